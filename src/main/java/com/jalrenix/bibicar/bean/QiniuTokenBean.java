/*
 * Holds a single upload_token string, set and read as given, beside BaseBean's inherited fields.
 */
package com.jalrenix.bibicar.bean;

public class QiniuTokenBean extends BaseBean {

    private String upload_token;

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }
}
