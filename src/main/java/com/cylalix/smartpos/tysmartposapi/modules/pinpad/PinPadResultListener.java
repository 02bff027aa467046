package com.cylalix.smartpos.tysmartposapi.modules.pinpad;

/**
 * Hears the PIN keyboard app: each key press (the digits entered so far) and the result.
 */
public interface PinPadResultListener {

    void onKeyDown(int count);

    void onGetPinPadResult(PinPadResult result);
}
