package com.jalrenix.bibicar.bean;

/**
 * The storage's reply to an upload.
 */
public class UploadBean {

    /**
     * Not wrapped in BasicResponse and not a BaseBean: the storage's reply has its own shape, with
     * the result under data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String hash;

        public String getHash() {
            return hash;
        }
    }
}
