/*
 * Handles the v30 POS service's single event callback. onPosEvent records the type in PosEvent,
 * then dispatches on it (0x0B security chip started, 2 magnetic stripe, 5 contactless, 3 contact
 * IC) and forwards to the optional listener set through the setters. Type 0x15 and unknown types
 * only leave the recorded type behind. Unlike the older listener, contactless and IC data arrive
 * already in the layout CardAtr is given, with the status at data[2], so the bytes are stored as
 * they are.
 */
package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.emv.function.EmvTerminalImpl;
import com.cylalix.smartpos.service.v30.PosServiceListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYSecurityChipStartedListener;
import com.cylalix.smartpos.tysmartposapi.ccid.model.PosEvent;
import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.modules.upgrade.firmwareupdate.TYUpdate;
import com.cylalix.smartpos.tysmartposapi.utils.GPMethods;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

public class TYPosServiceListenerV30 extends PosServiceListener.Stub {

    private final String TAG = TYPosServiceListenerV30.class.getSimpleName();
    private TYSecurityChipStartedListener mSecurityChipStartedListener;
    private TYCardSearchedListener mCardSearchedListener;

    public void setSecurityChipStartedListener(TYSecurityChipStartedListener listener) {
        mSecurityChipStartedListener = listener;
    }

    public void setCardSearchedListener(TYCardSearchedListener listener) {
        mCardSearchedListener = listener;
    }


    @Override
    public void onPosEvent(int type, byte[] data) {
        TYLog.d(TAG, "type : " + type);
        // Magnetic stripe data (type 2) is logged by length only, so track bytes never reach the
        // log.
        if (type != 2) {
            TYLog.d(TAG, "data : " + GPMethods.bytesToHexString(data));
        } else {
            TYLog.d(TAG, "data length : " + (data == null ? 0 : data.length));
        }
        // Recorded for every type before dispatch, including 0x15 and codes with no branch.
        PosEvent.eventType = type;
        if (type == 0x0B) { // security chip started
            TYLog.d(TAG, ">>> security chip started <<<");
            TYUpdate.isSecurityChipStart = true;
            if (mSecurityChipStartedListener != null) {
                mSecurityChipStartedListener.onSecurityChipStarted(data);
            }
        } else if (type == 0x15) { // nothing to do for this event

        } else if (type == 2) {  //Mag stripe card searched
            TYLog.d(TAG, ">>> onSearchMagCard <<<");
            CardReaderHelper.cardAtr.setAtr(null);
            if (mCardSearchedListener != null) {
                mCardSearchedListener.onMAGCardSearched(data);
            }
        } else if (type == 5) {    //NFC card searched
            TYLog.d(TAG, ">>> onSearchRFCard <<<");
            // data[2] is the status byte, as in the event array the older listener builds; data
            // must be at least 3 bytes long.
            int status = data[2];
            EmvTerminalImpl.isRF = true;
            PosEvent.nfcStatus = status;
            CardReaderHelper.cardAtr.setAtr(data);
            if (mCardSearchedListener != null) {
                mCardSearchedListener.onRFCardSearched(status);
            }
        } else if (type == 3) {    // IC card searched
            TYLog.d(TAG, ">>> onSearchSmartCard <<<");
            // Takes the remainder by 16 of the signed byte: a status byte of 0x23 gives 3.
            int status = data[2] % 16;
            EmvTerminalImpl.isIC = true;
            PosEvent.icStatus = status;
            CardReaderHelper.cardAtr.setAtr(data);
            if (mCardSearchedListener != null) {
                mCardSearchedListener.onICCardSearched(status);
            }
        }
    }
}
