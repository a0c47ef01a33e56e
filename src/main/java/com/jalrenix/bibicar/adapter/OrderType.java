package com.jalrenix.bibicar.adapter;

/**
 * Order status names, as the order tabs title them.
 */
public class OrderType {

    /**
     * Statuses 1 to 4 have a name; any other value yields an empty string.
     */
    public static String getName(int orderStatus) {
        switch (orderStatus) {
            case 1:
                return "待签约";
            case 2:
                return "运输中";
            case 3:
                return "已到店";
            case 4:
                return "订单关闭";
            default:
                return "";
        }
    }
}
