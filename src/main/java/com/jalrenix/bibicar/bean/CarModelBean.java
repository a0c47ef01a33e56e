/*
 * Data holder for one model entry of a series list; car_id is the only field with a setter.
 */
package com.jalrenix.bibicar.bean;

/**
 * One car (model) of a series. price is in units of 10,000 yuan.
 */
public class CarModelBean extends BaseBean {

    private String car_id;
    private String model_name;
    /**
     * A double in 10,000-yuan units, so 25.8 means 258,000 yuan.
     */
    private double price;
    private String exterior;
    private String interior;
    private String version;
    private String image;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public double getPrice() {
        return price;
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

    public String getImage() {
        return image;
    }
}
