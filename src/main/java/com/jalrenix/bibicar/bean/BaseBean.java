/*
 * Base for the beans in this package: an int has_read and a String msg, plus Serializable, which
 * every subclass inherits.
 */
package com.jalrenix.bibicar.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    private int has_read;
    private String msg;

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
