/*
 * Groups model-name strings that device checks compare against the model system property;
 * DeviceSupport uses P20L and P20LS.
 */
package com.cylalix.smartpos.support;

public class Config {
    public static class Model {
        public static final String P10 = "P10";

        /**
         * P20LS contains P20L, so a substring test for P20L must exclude it.
         */
        public static final String P20L = "P20L";
        public static final String P20LS = "P20LS";

        public static final String S30 = "S30";

        public static final String P30 = "P30";

        public static final String P40 = "P40";

        public static final String P50 = "P50";

        public static final String S40 = "S40";

    }

}
