package com.jalrenix.bibicar.bean;

/**
 * The profile fields that v1/User/updateProfile edits, by the key it is posted with.
 */
public enum EditType {
    /**
     * Each constant carries the key posted for that field. getName returns this key, not the
     * constant's name(): NICKNAME gives nickname.
     */
    NICKNAME("nickname"), AVATAR("avatar");

    private final String name;

    EditType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
