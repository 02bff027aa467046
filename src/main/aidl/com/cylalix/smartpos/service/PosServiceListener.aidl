package com.cylalix.smartpos.service;

import com.cylalix.smartpos.service.PINResult;
import com.cylalix.smartpos.service.OnlineResult;

/** Events of the old-generation service: EMV decisions, card sources and the security chip. */
interface PosServiceListener {
    int onWaitAppSelect(in List<String> appNameList, boolean isFirstSelect);
    int onConfirmEC();
    int onConfirmCardNo(String cardNo);
    int onCertVerfiy(String certType, String certNo);
    PINResult onCardHolderPwd(boolean isOnlinePin, int pinTryCount);
    OnlineResult onOnlineProc();
    void onTransResult(int resultcode, String resultDes);
    void getChannelType(int type);
    void onPbocTerGetInputDisp(in byte[] varData);
    void onGetPinBlock(in byte[] pinBlockData);
    void onSearchMagCard(in byte[] track);
    void onSearchRFCard(in byte[] atr);
    void onSearchSmartCard(int status);
    void onSecurityChipStarted(in byte[] state);
}
