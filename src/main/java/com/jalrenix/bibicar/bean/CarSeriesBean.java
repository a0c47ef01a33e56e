/*
 * Holds one car series as plain fields with getters and setters, next to the has_read and msg
 * fields inherited from BaseBean. No method validates or converts its input, so strings stay null
 * and series_id stays 0 until set. It carries much of what SeriesInfo carries, but under partly
 * different names and types, so code moving data between the two must map each field by hand.
 */
package com.jalrenix.bibicar.bean;

public class CarSeriesBean  extends BaseBean {

    private String makename;
    private String series_name;
    /**
     * brand_id is a String here while SeriesInfo keeps brand_id as an int, so moving a value
     * across needs parsing, such as "12" to 12.
     */
    private String brand_id;
    private String series_url;

    /**
     * An int, so an unset id reads as 0 rather than null.
     */
    private int series_id;
    private String series_video;
    private String series_video_img;
    private String series_info;
    /**
     * Kept as a String, and nothing here parses it as a number.
     */
    private String max_power;

    private String brand_series_url1;
    private String brand_series_url2;

    public String getBrand_series_url1() {
        return brand_series_url1;
    }

    public void setBrand_series_url1(String brand_series_url1) {
        this.brand_series_url1 = brand_series_url1;
    }

    public String getBrand_series_url2() {
        return brand_series_url2;
    }

    public void setBrand_series_url2(String brand_series_url2) {
        this.brand_series_url2 = brand_series_url2;
    }

    public String getMax_power() {
        return max_power;
    }

    public void setMax_power(String max_power) {
        this.max_power = max_power;
    }

    public String getSeries_info() {
        return series_info;
    }

    public void setSeries_info(String series_info) {
        this.series_info = series_info;
    }

    public String getSeries_video_img() {
        return series_video_img;
    }

    public void setSeries_video_img(String series_video_img) {
        this.series_video_img = series_video_img;
    }

    public String getSeries_video() {
        return series_video;
    }

    public void setSeries_video(String series_video) {
        this.series_video = series_video;
    }

    public int getSeries_id() {
        return series_id;
    }

    public void setSeries_id(int series_id) {
        this.series_id = series_id;
    }



    public String getSeries_name() {
        return series_name;
    }

    public void setSeries_name(String series_name) {
        this.series_name = series_name;
    }

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }



    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getSeries_url() {
        return series_url;
    }

    public void setSeries_url(String series_url) {
        this.series_url = series_url;
    }
}
