/*
 * Holds one list of image URL strings, returned by getUrl as the same list.
 */
package com.jalrenix.bibicar.bean;

import java.util.ArrayList;

/**
 * The start images' URLs.
 */
public class StartImgBean extends BaseBean {

    private ArrayList<String> url;

    public ArrayList<String> getUrl() {
        return url;
    }
}
