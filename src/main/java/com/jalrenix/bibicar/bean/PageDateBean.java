/*
 * Wraps one response page whose payload type T fills whichever of the five list fields, or the
 * single car_info, the page carries, while brand_info and series_info have fixed types. total and
 * has_more are plain ints beside the lists. No setter copies its argument: the ArrayList handed in
 * is the one later returned, so a caller that changes it changes what every other reader sees.
 * AttentionFragment uses it with T as CarBrandBean and reads only the list field.
 */
package com.jalrenix.bibicar.bean;

import java.util.ArrayList;

public class PageDateBean<T> extends BaseBean {


    private int total;
    /**
     * Every list field starts null and stays null unless set, so getList() on a page that never
     * had it set returns null, not an empty list.
     */
    private ArrayList<T>    car_list;
    private ArrayList<T>    list;
    private ArrayList<T>    model_list;
    private T car_info;
    private CarBrandBean brand_info;


    ////分享字段

    private String share_title;
    private String share_url;
    private String share_txt;
    private String share_img;


    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_txt() {
        return share_txt;
    }

    public void setShare_txt(String share_txt) {
        this.share_txt = share_txt;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }




    public ArrayList<T> getCar_list() {
        return car_list;
    }

    public void setCar_list(ArrayList<T> car_list) {
        this.car_list = car_list;
    }

    public SeriesInfo getSeries_info() {
        return series_info;
    }

    public void setSeries_info(SeriesInfo series_info) {
        this.series_info = series_info;
    }

    /**
     * Declared after its accessors, which Java allows, and unlike car_info its type is fixed to
     * SeriesInfo rather than T.
     */
    private  SeriesInfo series_info;

    public ArrayList<T> getModel_list() {
        return model_list;
    }

    public void setModel_list(ArrayList<T> model_list) {
        this.model_list = model_list;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }



    private ArrayList<T> brand_list;
    private ArrayList<T> series_list;
    private int has_more;

    public ArrayList<T> getBrand_list() {
        return brand_list;
    }

    public ArrayList<T> getSeries_list() {
        return series_list;
    }

    public void setSeries_list(ArrayList<T> series_list) {
        this.series_list = series_list;
    }

    public void setBrand_list(ArrayList<T> brand_list) {
        this.brand_list = brand_list;
    }

    public int getHas_more() {
        return has_more;
    }

    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T getCar_info() {
        return car_info;
    }

    public void setCar_info(T car_info) {
        this.car_info = car_info;
    }

    public CarBrandBean getBrand_info() {
        return brand_info;
    }

    public void setBrand_info(CarBrandBean brand_info) {
        this.brand_info = brand_info;
    }
}
