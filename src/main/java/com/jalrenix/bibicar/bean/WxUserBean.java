package com.jalrenix.bibicar.bean;

/**
 * WeChat account as the sign-in service hands it over.
 */
public class WxUserBean {

    /**
     * Field names must match the keys of the sign-in result, since Gson maps them by name.
     */
    private String openid;
    private String screen_name;
    private String iconurl;

    public String getOpenid() {
        return openid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getIconurl() {
        return iconurl;
    }
}
