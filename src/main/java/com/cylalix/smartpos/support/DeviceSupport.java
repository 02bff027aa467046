/*
 * Reads system properties through GPMethods.getProperty to answer two device questions, logging
 * each value read.
 */
package com.cylalix.smartpos.support;

import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class DeviceSupport {
    /**
     * 是否为老版本P20
     *
     * @return true 老版本   false 新版本
     */
    public static boolean isOldVersion() {
        String model = GPMethods.getProperty("ro.config.ty_model", Config.Model.P20L);
        TYLog.i("DeviceSupport", "model : " + model);
        // Uses substring checks: "P20L" gives true and "P20LS" gives false. A missing property
        // falls back to P20L and gives true.
        return model.contains(Config.Model.P20L) && !model.contains(Config.Model.P20LS);
    }

    public static boolean isSeExist() {
        String seExist = GPMethods.getProperty("ro.config.se_exists", "true");
        TYLog.i("DeviceSupport", "is SE exist : " + seExist);
        // A missing property counts as "true"; any value other than a case-insensitive "true"
        // gives false.
        return Boolean.parseBoolean(seExist);
    }
}
