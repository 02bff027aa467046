package com.cylalix.smartpos.tysmartposapi.modules.emv;

import java.util.List;

/**
 * The decisions the EMV kernel asks of the app during a transaction, in the order it asks them,
 * and the transaction's result.
 */
public interface EMVTransListener {

    /**
     * @return the index of the chosen application, or -1 to cancel
     */
    int onWaitAppSelect(List<String> appNameList, boolean isFirstSelect);

    /**
     * @return 0 when the cardholder confirms the card number, anything else cancels
     */
    int onConfirmCardNo(String cardNo);

    /**
     * @return 0 when the PIN was entered, 1 to go on without a PIN, -1 to cancel
     */
    int onCardHolderPwd(boolean isOnlinePin, int pinTryCount);

    /**
     * The transaction must go online: send it to the host, then answer with tradeResponse.
     */
    void onOnlineProc();

    /**
     * @param resultCode one of the EMVDevice RESULT_ codes
     */
    void onTransResult(int resultCode, String resultDes);
}
