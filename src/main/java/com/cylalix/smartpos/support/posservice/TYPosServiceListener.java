/*
 * Receives the POS service's callbacks over Binder and turns card-search and security-chip events
 * into static state in PosEvent, CardReaderHelper.cardAtr and TYUpdate.isSecurityChipStart. It
 * then forwards each event to a listener if one is set. Listeners come from the two setters and
 * may be null, in which case only the shared state changes. State is written before the listener
 * is called, so a listener can read it. The EMV transaction callbacks do nothing and return 0 or
 * null.
 */
package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.service.OnlineResult;
import com.cylalix.smartpos.service.PINResult;
import com.cylalix.smartpos.service.PosServiceListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.List;

public class TYPosServiceListener extends PosServiceListener.Stub {

    private final String TAG = TYPosServiceListener.class.getSimpleName();
    /**
     * Both listeners are optional: a later setter call replaces the earlier one, and null turns
     * forwarding off.
     */
    private TYSecurityChipStartedListener mSecurityChipStartedListener;
    private TYCardSearchedListener mCardSearchedListener;

    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {
        mSecurityChipStartedListener = listener;
    }

    public void setCardSearchedListener(TYCardSearchedListener listener) {
        mCardSearchedListener = listener;
    }


    @Override
    public int onWaitAppSelect(List<String> appNameList, boolean isFirstSelect) {
        return 0;
    }

    @Override
    public int onConfirmEC() {
        return 0;
    }

    @Override
    public int onConfirmCardNo(String cardNo) {
        return 0;
    }

    @Override
    public int onCertVerfiy(String certType, String certNo) {
        return 0;
    }

    @Override
    public PINResult onCardHolderPwd(boolean isOnlinePin, int pinTryCount) {
        return null;
    }


    @Override
    public OnlineResult onOnlineProc() {
        return null;
    }

    @Override
    public void onTransResult(int resultcode, String resultDes) {


    }

    @Override
    public void getChannelType(int type) {
    }

    @Override
    public void onPbocTerGetInputDisp(byte[] varData) {
    }

    @Override
    public void onGetPinBlock(byte[] pinBlockData) {
    }

    @Override
    public void onSearchMagCard(final byte[] track) {
        TYLog.i(TAG, ">>> onSearchMagCard <<<");
        // Only the track length is logged, never its bytes; a null track logs 0 and is still
        // passed on.
        TYLog.i(TAG, "track length : " + (track == null ? 0 : track.length));
        // Clears any ATR kept from an earlier contactless card.
        CardReaderHelper.cardAtr.setAtr(null);
        if (mCardSearchedListener != null) {
            mCardSearchedListener.onMAGCardSearched(track);
        }
    }

    @Override
    public void onSearchRFCard(final byte[] atr) {
        TYLog.d(TAG, ">>> onSearchRFCard <<<");
        TYLog.i(TAG, "status : " + GPMethods.bytesToHexString(atr));
        // Type 5 is the same code the V30 listener records for a contactless card.
        PosEvent.eventType = 5;
        // atr must hold at least the status byte, since atr[0] is read without a check.
        PosEvent.nfcStatus = atr[0];
        // The ATR after the status is kept in the event layout that CardAtr reads: two reserved
        // bytes, the status, a reserved byte, the ATR's length, the ATR.
        byte[] event = new byte[4 + atr.length];
        // For atr {s, a, b, c, d}: event is 9 bytes, event[2] = s, event[4] = 4, event[5..8] =
        // a..d, and event[0], event[1] and event[3] stay 0.
        event[2] = atr[0];
        event[4] = (byte) (atr.length - 1);
        System.arraycopy(atr, 1, event, 5, atr.length - 1);
        CardReaderHelper.cardAtr.setAtr(event);
        if (mCardSearchedListener != null) {
            mCardSearchedListener.onRFCardSearched(atr[0]);
        }
    }

    @Override
    public void onSearchSmartCard(int status) {
        TYLog.i(TAG, ">>> onSearchSmartCard <<<");
        TYLog.i(TAG, "status : " + status);
        // Stores type 3 with the raw status; unlike the contactless path, the stored ATR is left
        // untouched.
        PosEvent.eventType = 3;
        PosEvent.icStatus = status;
        if (mCardSearchedListener != null) {
            mCardSearchedListener.onICCardSearched(status);
        }
    }

    @Override
    public void onSecurityChipStarted(byte[] state) {
        TYLog.i(TAG, ">>> onSecurityChipStarted <<<");
        TYLog.i(TAG, "state : " + GPMethods.bytesToHexString(state));
        // The flag is set before the listener runs, so it already reads true inside the callback.
        TYUpdate.isSecurityChipStart = true;
        if (mSecurityChipStartedListener != null) {
            mSecurityChipStartedListener.onSecurityChipStarted(state);
        }
    }
}
