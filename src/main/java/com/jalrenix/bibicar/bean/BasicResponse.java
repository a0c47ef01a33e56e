package com.jalrenix.bibicar.bean;

/**
 * Envelope of every reply: code 0 is success and data carries the payload; any other code
 * comes with msg.
 */
public class BasicResponse<T> {

    /**
     * 0 means success; ProgressSubscriber routes each reply on this value.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
