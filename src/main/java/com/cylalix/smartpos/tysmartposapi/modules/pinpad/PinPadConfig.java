/*
 * Builds the PIN keyboard's options as one Bundle. create() gives an empty config, and each setter
 * stores its value under a fixed key and returns the same object, so calls chain. Setting an
 * option twice keeps the last value, and an option that is never set is absent from the Bundle.
 */
package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

import android.os.Bundle;

/**
 * The PIN keyboard app's options, sent as the extras of its intent.
 */
public class PinPadConfig {

    /**
     * These are the Bundle keys the values are stored under. The Bundle from getConfig carries
     * each option under exactly these names.
     */
    private static final String KEY_INDEX = "keyIndex";
    private static final String PAN = "pan";
    private static final String MIN_LENGTH = "minLength";
    private static final String MAX_LENGTH = "maxLength";
    private static final String TIMEOUT = "timeout";
    private static final String AMOUNT = "amount";
    private static final String TITLE = "title";
    private static final String IS_RANDOM = "isRandom";
    private static final String PIN_FORMAT = "pinFormat";

    private final Bundle config = new Bundle();

    /**
     * Private, so instances come only from create().
     */
    private PinPadConfig() {
    }

    public static PinPadConfig create() {
        return new PinPadConfig();
    }

    /**
     * The PIN key's index in the secure processor.
     */
    public PinPadConfig setKeyIndex(int keyIndex) {
        config.putInt(KEY_INDEX, keyIndex);
        return this;
    }

    /**
     * The PAN is stored as given, with no length or digit check here.
     */
    public PinPadConfig setPan(String pan) {
        config.putString(PAN, pan);
        return this;
    }

    /**
     * minLength and maxLength are stored separately, and nothing here checks that the minimum is
     * at most the maximum.
     */
    public PinPadConfig setMinLength(int minLength) {
        config.putInt(MIN_LENGTH, minLength);
        return this;
    }

    public PinPadConfig setMaxLength(int maxLength) {
        config.putInt(MAX_LENGTH, maxLength);
        return this;
    }

    /**
     * In seconds.
     */
    public PinPadConfig setTimeout(int timeout) {
        config.putInt(TIMEOUT, timeout);
        return this;
    }

    public PinPadConfig setAmount(String amount) {
        config.putString(AMOUNT, amount);
        return this;
    }

    public PinPadConfig setTitle(String title) {
        config.putString(TITLE, title);
        return this;
    }

    /**
     * Whether the digits are placed at random.
     */
    public PinPadConfig isRandom(boolean isRandom) {
        // Stored as a boolean, whereas the other options are ints or strings.
        config.putBoolean(IS_RANDOM, isRandom);
        return this;
    }

    public PinPadConfig setPinFormat(int pinFormat) {
        config.putInt(PIN_FORMAT, pinFormat);
        return this;
    }

    /**
     * Returns the Bundle itself, so values set later through this config still show in a Bundle a
     * caller already holds.
     */
    public Bundle getConfig() {
        return config;
    }
}
