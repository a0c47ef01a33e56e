/*
 * Holds only the nested BaseExtra, a serializable named item that CarDetailBean lists as
 * car_extra_info.
 */
package com.jalrenix.bibicar.bean;

import java.io.Serializable;

/**
 * Extra equipment of a car.
 */
public class CarExtraInfo extends BaseBean {



    public static class BaseExtra implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
