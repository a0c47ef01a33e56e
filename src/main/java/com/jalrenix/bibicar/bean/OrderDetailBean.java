/*
 * Data holder for the order page, in three parts: order_info with ids, status, times and the car's
 * options; car_info with the car's name and image; and order_log with the tracking entries. Each
 * nested class is Serializable, so any part can be put in a Bundle.
 */
package com.jalrenix.bibicar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order with its car and its log (newest first). Times are in seconds.
 */
public class OrderDetailBean extends BaseBean {

    private OrderInfo order_info;
    private CarInfo car_info;
    private List<OrderLogBean> order_log;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public CarInfo getCar_info() {
        return car_info;
    }

    public List<OrderLogBean> getOrder_log() {
        return order_log;
    }

    public static class OrderInfo implements Serializable {
        private int order_id;
        private String order_sn;
        private int order_status;
        /**
         * These three times are int seconds, but Date and Calendar take milliseconds. Multiply by
         * 1000L, not 1000: 1500000000 * 1000 in int arithmetic exceeds Integer.MAX_VALUE
         * (2147483647) and wraps.
         */
        private int created_at;
        private int arrival_time;
        private int finish_time;
        /**
         * log_num and car_vin_no are text, read as is.
         */
        private String log_num;
        private String car_vin_no;
        private String exterior;
        private String interior;
        private String version;
        /**
         * car_config is one string, read as is.
         */
        private String car_config;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getOrder_status() {
            return order_status;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getArrival_time() {
            return arrival_time;
        }

        public int getFinish_time() {
            return finish_time;
        }

        public String getLog_num() {
            return log_num;
        }

        public String getCar_vin_no() {
            return car_vin_no;
        }

        public String getExterior() {
            return exterior;
        }

        public String getInterior() {
            return interior;
        }

        public String getVersion() {
            return version;
        }

        public String getCar_config() {
            return car_config;
        }
    }

    public static class CarInfo implements Serializable {
        private String car_name;
        private String image;

        public String getCar_name() {
            return car_name;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * The only nested type with setters. address, created_at and resId can be set in code after
     * the entry is built; image can only be read.
     */
    public static class OrderLogBean implements Serializable {
        private String address;
        private int created_at;
        /**
         * An int with no server meaning here; only setResId and getResId touch it.
         */
        private int resId;
        private String image;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public String getImage() {
            return image;
        }
    }
}
