/*
 * Read-only holder for one entry of the collection list. collect_id identifies the collection
 * record and car_id the car itself, so they are two distinct ids.
 */
package com.jalrenix.bibicar.bean;

/**
 * A collected car.
 */
public class CollectionBean extends BaseBean {

    private int collect_id;
    private String car_id;
    private String image;
    private String car_name;
    private String exterior;
    private String interior;
    private String version;
    /**
     * Kept as a double, read as is.
     */
    private double price;

    public int getCollect_id() {
        return collect_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public String getImage() {
        return image;
    }

    public String getCar_name() {
        return car_name;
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

    public double getPrice() {
        return price;
    }
}
