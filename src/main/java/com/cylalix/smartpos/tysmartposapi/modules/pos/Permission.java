/*
 * Maps each constant to its Android permission string, which is kept in value and returned by
 * getValue. setPermissions takes a list of these constants rather than raw strings, so only these
 * seven permissions can be named through it.
 */
package com.cylalix.smartpos.tysmartposapi.modules.pos;

/**
 * Android runtime permissions an app can be granted with setPermissions.
 */
public enum Permission {
    CAMERA("android.permission.CAMERA"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION"),
    ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION"),
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE");

    /**
     * The full Android permission name, fixed when the constant is created.
     */
    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
