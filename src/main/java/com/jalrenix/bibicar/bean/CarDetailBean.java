/*
 * Data holder for one car's detail reply, read through getters. is_collect is the only field with
 * a setter, so it is the one value the page can change after the data arrives.
 */
package com.jalrenix.bibicar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The car page's data. is_collect is 1 when the user has collected the car and 2 when not.
 */
public class CarDetailBean extends BaseBean {

    private String car_id;
    private String car_name;
    private String version;
    private String exterior;
    private String interior;
    /**
     * A double, read as is; no scaling is done here.
     */
    private double price;
    private String car_intro;
    private int is_collect;
    /**
     * The car's media as CarFile entries, each holding one file URL.
     */
    private ArrayList<CarFile> files;
    /**
     * Reuses CarExtraInfo.BaseExtra, so each extra carries only a name.
     */
    private ArrayList<CarExtraInfo.BaseExtra> car_extra_info;
    /**
     * The specification tables, split into five string maps.
     */
    private ModelDetail model_detail;
    /**
     * These spec values are all kept as strings, so numeric ones need parsing before any
     * arithmetic.
     */
    private String Engine_ExhaustForFloat;
    private String Car_Level;
    private String UnderPan_ForwardGearNum;
    private String Engine_horsepower;
    private String Car_Structure;
    private String Engine_EnvirStandard;

    public String getCar_id() {
        return car_id;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getVersion() {
        return version;
    }

    public String getExterior() {
        return exterior;
    }

    public String getInterior() {
        return interior;
    }

    public double getPrice() {
        return price;
    }

    public String getCar_intro() {
        return car_intro;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public ArrayList<CarFile> getFiles() {
        return files;
    }

    public ArrayList<CarExtraInfo.BaseExtra> getCar_extra_info() {
        return car_extra_info;
    }

    public ModelDetail getModel_detail() {
        return model_detail;
    }

    public String getEngine_ExhaustForFloat() {
        return Engine_ExhaustForFloat;
    }

    public String getCar_Level() {
        return Car_Level;
    }

    public String getUnderPan_ForwardGearNum() {
        return UnderPan_ForwardGearNum;
    }

    public String getEngine_horsepower() {
        return Engine_horsepower;
    }

    public String getCar_Structure() {
        return Car_Structure;
    }

    public String getEngine_EnvirStandard() {
        return Engine_EnvirStandard;
    }

    /**
     * Serializable, so a list of them can be put in a Bundle or Intent.
     */
    public static class CarFile implements Serializable {
        private String file_url;

        public String getFile_url() {
            return file_url;
        }
    }

    /**
     * Each map is key-to-text for one spec group. HashMap keeps no key order, so a page that
     * iterates one lists its rows in no fixed order.
     */
    public static class ModelDetail implements Serializable {
        private HashMap<String, String> base;
        private HashMap<String, String> car;
        private HashMap<String, String> engine;
        private HashMap<String, String> trans;
        private HashMap<String, String> other;

        public HashMap<String, String> getBase() {
            return base;
        }

        public HashMap<String, String> getCar() {
            return car;
        }

        public HashMap<String, String> getEngine() {
            return engine;
        }

        public HashMap<String, String> getTrans() {
            return trans;
        }

        public HashMap<String, String> getOther() {
            return other;
        }
    }
}
