/*
 * Checks how ProgressSubscriber sorts what an Observable emits: a reply with code 0 goes to the
 * next-listener as its data, a reply with another code to the error listener's onServerError, and
 * a thrown error to onConnectError. Each listener appends a tagged string to heard, so one list
 * records the order of all callbacks.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ProgressSubscriberTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * Passes no context, and withErrorListener decides whether an error listener is attached at
     * all.
     */
    private ProgressSubscriber<String> subscriber(boolean withErrorListener) {
        return new ProgressSubscriber<String>((SubscriberOnNextListener<String>) data -> heard.add("data:" + data), null,
                false, withErrorListener ? new OnHttpErrorListener() {
            @Override
            public void onServerError(int code, String msg) {
                heard.add("server:" + code + ":" + msg);
            }

            @Override
            public void onConnectError(Throwable e) {
                heard.add("connect:" + e.getMessage());
            }
        } : null);
    }

    private static BasicResponse reply(String json) {
        return new Gson().fromJson(json, BasicResponse.class);
    }

    @Test
    public void successHandsTheDataOnAndErrorsGoToTheirListener() {
        Observable.just(reply("{\"code\":0,\"msg\":\"ok\",\"data\":\"car\"}")).subscribe(subscriber(true));
        Observable.just(reply("{\"code\":1002,\"msg\":\"登录已失效\"}")).subscribe(subscriber(true));
        Observable.error(new IOException("refused")).subscribe(subscriber(true));
        // Observable.just and Observable.error deliver synchronously on subscribe, so the three
        // results arrive in the order of subscription.
        assertEquals("[data:car, server:1002:登录已失效, connect:refused]", heard.toString());
    }

    @Test
    public void withoutAnErrorListenerOrContextFailuresAreDropped() {
        Observable.just(reply("{\"code\":1001,\"msg\":\"bad\"}")).subscribe(subscriber(false));
        Observable.error(new IOException("refused")).subscribe(subscriber(false));
        // With neither a listener nor a context, both a server error and a connect error leave
        // heard empty.
        assertSame(0, heard.size());
    }
}
