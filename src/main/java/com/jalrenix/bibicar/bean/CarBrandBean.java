package com.jalrenix.bibicar.bean;

/**
 * A brand. is_focus is 1 when the user follows it and 2 when not; selected is list state only.
 */
public class CarBrandBean extends BaseBean {

    private int brand_id;
    private String brand_name;
    private String brand_url;
    private String brand_url2;
    /**
     * 1 followed, 2 not followed.
     */
    private int is_focus;
    /**
     * Not part of the reply. Gson writes every non-transient field, so this flag is also stored
     * when DataManager saves the brand list.
     */
    private boolean selected;

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getBrand_url() {
        return brand_url;
    }

    public String getBrand_url2() {
        return brand_url2;
    }

    public int getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
