package com.jalrenix.bibicar.bean;

/**
 * A push message. type 1 is about a car (related_id is its car id), any other type about an
 * order (related_id is its order id). created_at is in seconds.
 */
public class MessageBean extends BaseBean {

    private String title;
    private String content;
    /**
     * Seconds as an int. Multiply by 1000L for millisecond APIs, e.g. 1500000000 becomes
     * 1500000000000L.
     */
    private int created_at;
    private String from;
    private String image_url;
    private String related_id;
    /**
     * 1 means related_id is a car id; every other value means an order id.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getFrom() {
        return from;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRelated_id() {
        return related_id;
    }

    public int getType() {
        return type;
    }
}
