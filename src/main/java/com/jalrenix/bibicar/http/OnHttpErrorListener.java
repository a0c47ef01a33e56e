package com.jalrenix.bibicar.http;

/**
 * Receives a request's failure: an error answer from the server, or a failed connection.
 */
public interface OnHttpErrorListener {
    /**
     * code is the envelope's nonzero code and msg its text.
     */
    void onServerError(int code, String msg);

    void onConnectError(Throwable e);
}
