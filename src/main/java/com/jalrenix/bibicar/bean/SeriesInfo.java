/*
 * Holds one car series with plain getters and setters and no checks, and is the fixed type of
 * PageDateBean's series_info field. Its fields overlap CarSeriesBean's but differ in type and
 * name: brand_id is an int here and a String there, and the video field is brand_series_video
 * rather than series_video.
 */
package com.jalrenix.bibicar.bean;

public  class  SeriesInfo extends BaseBean {

    /**
     * max_power is a String, so any number in it stays text and is never parsed here.
     */
    private String max_power;
    private int series_id;
    private String series_name;
    private String series_info;
    private String brand_series_video;
    /**
     * series_id and brand_id are ints, so both read as 0 when unset.
     */
    private int brand_id;
    private String brand_series_url1;
    private String brand_series_url2;



    public String getMax_power() {
        return max_power;
    }

    public void setMax_power(String max_power) {
        this.max_power = max_power;
    }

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

    public String getSeries_info() {
        return series_info;
    }

    public void setSeries_info(String series_info) {
        this.series_info = series_info;
    }

    public String getBrand_series_video() {
        return brand_series_video;
    }

    public void setBrand_series_video(String brand_series_video) {
        this.brand_series_video = brand_series_video;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }
}
