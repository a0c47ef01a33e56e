/*
 * Holds one device record: five String fields and two long fields, created and updated, each
 * behind a plain getter and setter with no checks, alongside the inherited has_read and msg.
 */
package com.jalrenix.bibicar.bean;

public class DeviceInfoBean extends BaseBean {

    /**
     * device_id and device_identifier are separate fields, and setting one leaves the other
     * unchanged.
     */
    private  String device_id;
    private  String device_resolution;
    private  String device_sys_version;
    private  String device_type;
    private  String device_identifier;
    /**
     * created and updated are longs, so values beyond int range fit; unset they read as 0, while
     * unset strings read as null.
     */
    private  long created;
    private  long updated;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_resolution() {
        return device_resolution;
    }

    public void setDevice_resolution(String device_resolution) {
        this.device_resolution = device_resolution;
    }

    public String getDevice_sys_version() {
        return device_sys_version;
    }

    public void setDevice_sys_version(String device_sys_version) {
        this.device_sys_version = device_sys_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_identifier() {
        return device_identifier;
    }

    public void setDevice_identifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
