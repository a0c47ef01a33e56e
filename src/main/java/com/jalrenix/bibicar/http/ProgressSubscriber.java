/*
 * Hand it to subscribe. onStart runs before the request and onNext receives each BasicResponse.
 * onCompleted or onError ends the stream, and either one hides the dialog. The class extends raw
 * Subscriber, so T is never checked and data reaches the listener through an unchecked call.
 */
package com.jalrenix.bibicar.http;

import android.content.Context;

import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BasicResponse;

import rx.Observable;
import rx.Subscriber;

/**
 * Unwraps the BasicResponse envelope: a success hands data to the listener, an error answer goes
 * to onServerError and a failed request to onConnectError. With showProgress the host's loading
 * dialog shows while the request runs.
 */
public class ProgressSubscriber<T> extends Subscriber {

    private final SubscriberOnNextListener mListener;
    private final Context mContext;
    private final boolean mShowProgress;
    private final OnHttpErrorListener mErrorListener;
    private Observable mObservable;

    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, boolean showProgress,
                              OnHttpErrorListener errorListener) {
        mListener = listener;
        mContext = context;
        mShowProgress = showProgress;
        mErrorListener = errorListener;
    }

    /**
     * Same as the main constructor with showProgress false.
     */
    public ProgressSubscriber(SubscriberOnNextListener listener, Context context, OnHttpErrorListener errorListener) {
        this(listener, context, false, errorListener);
    }

    public void setObservable(Observable observable) {
        mObservable = observable;
    }

    @Override
    public void onStart() {
        // The dialog needs a BaseActivity context; any other Context, or showProgress false, skips
        // it.
        if (mShowProgress && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
        }
    }

    @Override
    public void onCompleted() {
        hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        // The dialog is hidden before the listener runs, so it closes even if the listener throws.
        hideProgress();
        if (mErrorListener != null) {
            // Every Throwable from the stream, including parse or listener errors, arrives as
            // onConnectError.
            mErrorListener.onConnectError(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object o) {
        // Each item must be a BasicResponse; anything else throws ClassCastException.
        BasicResponse response = (BasicResponse) o;
        // Only code 0 reaches the listener. A reply with code 1 instead goes to onServerError with
        // its msg.
        if (response.getCode() == 0) {
            if (mListener != null) {
                mListener.onNext(response.getData());
            }
        } else if (mErrorListener != null) {
            // With no error listener, a non-zero reply is dropped without notice.
            mErrorListener.onServerError(response.getCode(), response.getMsg());
        }
    }

    private void hideProgress() {
        if (mShowProgress && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideLoadingDialog();
        }
    }
}
