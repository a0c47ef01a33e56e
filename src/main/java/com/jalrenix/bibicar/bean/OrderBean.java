/*
 * Read-only holder for one row of an order list. order_status is the int that OrderType.getName
 * maps to a tab title for 1 to 4, any other value giving an empty string; order_amount stays text.
 */
package com.jalrenix.bibicar.bean;

import java.util.List;

/**
 * An order in a list; order_log is newest first.
 */
public class OrderBean extends BaseBean {

    private int order_id;
    private String order_sn;
    private int order_status;
    private String car_name;
    private String order_amount;
    private String image;
    /**
     * Reuses OrderDetailBean.OrderLogBean, so list rows and the detail page share one log entry
     * type; the first entry is the latest.
     */
    private List<OrderDetailBean.OrderLogBean> order_log;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getImage() {
        return image;
    }

    public List<OrderDetailBean.OrderLogBean> getOrder_log() {
        return order_log;
    }
}
