package com.jalrenix.bibicar.http;

/**
 * Receives the payload of a successful reply.
 */
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
}
