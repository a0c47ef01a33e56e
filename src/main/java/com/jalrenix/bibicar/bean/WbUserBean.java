package com.jalrenix.bibicar.bean;

/**
 * Weibo account as the sign-in service hands it over.
 */
public class WbUserBean {

    /**
     * Field names must match the keys of the sign-in result, since Gson maps them by name.
     */
    private String uid;
    private String screen_name;
    private String iconurl;

    public String getUid() {
        return uid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getIconurl() {
        return iconurl;
    }
}
