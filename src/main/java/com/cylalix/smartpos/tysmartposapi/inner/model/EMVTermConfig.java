/*
 * Bundles the terminal's EMV settings as mutable fields. The four tag values start from fixed
 * hex-string defaults and keep them until a setter replaces them. The merchant name starts null
 * and the floor limit starts at 0. Setters do no validation, so any string, including null, is
 * stored as given and then printed by toString.
 */
package com.cylalix.smartpos.tysmartposapi.inner.model;

/**
 * The terminal's EMV configuration: the tags 9F35 (terminal type), 9F33 (capabilities),
 * 9F1A (country), 5F2A (currency), the merchant's name and the floor limit in minor units.
 */
public class EMVTermConfig {

    private String terminalType = "22";
    /**
     * Six hex digits, so three bytes of capability flags.
     */
    private String capability = "E0F8C8";
    /**
     * Country and currency share the same default, but setting one does not change the other.
     */
    private String countryCode = "0156";
    private String currencyCode = "0156";
    private String merchantName;
    /**
     * In minor units, so 5000 sets a limit of 50.00.
     */
    private long floorLimit;

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public long getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    @Override
    public String toString() {
        // All six fields are printed, so a missing merchant name shows as "null".
        return "EMVTermConfig{terminalType='" + terminalType + "', capability='" + capability
                + "', countryCode='" + countryCode + "', currencyCode='" + currencyCode
                + "', merchantName='" + merchantName
                + "', floorLimit=" + floorLimit + "}";
    }
}
