/*
 * Builds the card-reader module on the secure processor's card commands. It offers a timed search
 * that opens the card channels, waits for the service's card event and reports one card or a
 * timeout. It also passes IC, contactless, PSAM and Mifare calls straight through. Each search
 * installs a listener on the helper and may start a one-shot timer. A found card, the timer firing
 * or a cancel all end in closeAll, which drops the listener and closes every channel. Raw replies
 * become 0 for status word 9000, the raw word otherwise, and 1 when nothing came back.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.ccid.listener.TYCardSearchedListener;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.helper.CardReaderHelper;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardInfo;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderDevice;
import com.cylalix.smartpos.tysmartposapi.modules.cardreader.CardReaderListener;
import com.cylalix.smartpos.tysmartposapi.utils.TYLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 读卡器: opens the card channels, hears the terminal's card events and reaches the cards
 * through the secure processor.
 */
public class CardReaderDeviceImpl extends BasePos implements CardReaderDevice {

    private final String TAG = CardReaderDeviceImpl.class.getSimpleName();

    private static final int MIFARE_KEY_A = 0x60;
    private static final int MIFARE_KEY_B = 0x61;

    private static CardReaderDeviceImpl cardReaderDevice;

    /**
     * Built once with the APIs present when the singleton is created, so BasePos(Context) must run
     * before the first getInstance; a DeviceApi that is null at that moment is kept for good.
     */
    private final CardReaderHelper mCardReaderHelper;
    /**
     * The channels readCard opens; all three are on until setReadCardConfig changes them.
     */
    private boolean mMsr = true;
    private boolean mIc = true;
    private boolean mRf = true;
    /**
     * The pending search timer, if any; only the synchronized startTimer and stopTimer touch it.
     */
    private Timer mTimer;

    private CardReaderDeviceImpl() {
        mCardReaderHelper = CardReaderHelper.getInstance(getDeviceApi(), getTerminalApi());
    }

    public static CardReaderDeviceImpl getInstance() {
        if (cardReaderDevice == null) {
            synchronized (CardReaderDeviceImpl.class) {
                if (cardReaderDevice == null) {
                    cardReaderDevice = new CardReaderDeviceImpl();
                }
            }
        }
        return cardReaderDevice;
    }

    /**
     * Maps a reply to a module code: no reply gives 1, status 9000 gives 0, and any other status
     * word is returned as is, e.g. 0x6A82 comes back as 27266.
     */
    private static int code(CommandResponseData res) {
        if (res == null) {
            return 1;
        }
        return res.getStatusCode() == DeviceApi.SW_OK ? 0 : res.getStatusCode();
    }

    /**
     * Data is copied only on status 0, so a failed call carries none; res cannot be null there,
     * because code returns 1 for null.
     */
    private static OperationResult result(CommandResponseData res) {
        OperationResult result = new OperationResult();
        result.setStatusCode(code(res));
        if (result.getStatusCode() == 0) {
            result.setData((String) res.getData());
        }
        return result;
    }

    /**
     * The channels readCard opens.
     */
    @Override
    public void setReadCardConfig(boolean msr, boolean ic, boolean rf) {
        mMsr = msr;
        mIc = ic;
        mRf = rf;
    }

    /**
     * Opens the configured channels and waits up to swipeTimeout seconds for a card; the
     * listener hears the card, or the timeout.
     *
     * @return at once: status 0 while the search runs, -1 when the channels did not open
     */
    @Override
    public CardInfo readCard(String amount, String tradeTime, byte tradeType, byte swipeTimeout,
                             final CardReaderListener listener, Object... otherParams) {
        // The returned CardInfo only tells whether the search started; the card itself reaches the
        // listener.
        CardInfo started = new CardInfo();
        // Cancels an earlier search's timer so its timeout cannot end this search.
        stopTimer();
        if (!mCardReaderHelper.openReader(mMsr, mIc, mRf)) {
            started.setStatus(CardInfo.RESULT_FAILED);
            return started;
        }
        mCardReaderHelper.setCardSearchedListener(new TYCardSearchedListener() {
            @Override
            public void onMAGCardSearched(byte[] track) {
                // The tracks are read through getMagCardData rather than taken from the event's
                // bytes. They are read before found closes the channels, because the argument is
                // evaluated first.
                found(listener, getMagCardData());
            }

            @Override
            public void onICCardSearched(int status) {
                // chipCard reads the ATR before found closes the channels, for the same reason.
                found(listener, chipCard(CardInfo.TYPE_IC, status));
            }

            @Override
            public void onRFCardSearched(int status) {
                found(listener, chipCard(CardInfo.TYPE_RF, status));
            }
        });
        // swipeTimeout is a signed byte, so the longest wait is 127 seconds (127000 ms); 0 makes
        // the timer fire at once and report a timeout.
        startTimer(swipeTimeout * 1000L, new Runnable() {
            @Override
            public void run() {
                TYLog.d(TAG, "read card timeout");
                closeAll();
                if (listener != null) {
                    listener.onSearchEnd(CardInfo.RESULT_TIMEOUT);
                }
            }
        });
        return started;
    }

    private CardInfo chipCard(int type, int status) {
        CardInfo info = new CardInfo();
        info.setCardType(type);
        info.setStatus(status);
        info.setAtr(mCardReaderHelper.getAtr());
        return info;
    }

    /**
     * Stops the timer first so no timeout follows the card. Then it closes all channels and clears
     * the listener before the caller hears of the card.
     */
    private void found(CardReaderListener listener, CardInfo info) {
        stopTimer();
        closeAll();
        if (listener != null) {
            listener.onCardFound(info);
        }
    }

    private synchronized void startTimer(long delay, final Runnable task) {
        // Uses a daemon thread, so a pending search does not keep the process alive. This replaces
        // mTimer without cancelling it, so callers stop any earlier timer first.
        mTimer = new Timer("card-search", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay);
    }

    private synchronized void stopTimer() {
        if (mTimer != null) {
            // Cancelling drops the scheduled task; a task already running is not interrupted.
            mTimer.cancel();
            mTimer = null;
        }
    }

    private boolean closeAll() {
        mCardReaderHelper.setCardSearchedListener(null);
        // Closes all three channels whatever the search opened; the result is the helper's answer
        // for that close.
        return mCardReaderHelper.closeReader(true, true, true);
    }

    @Override
    public boolean cancelReadCard() {
        stopTimer();
        return closeAll();
    }

    /**
     * Opens the chosen channels for timeout seconds (0: until stopSearchCard); a card that comes
     * is kept for getAtr and getMagCardData.
     */
    @Override
    public int startSearchCard(boolean msr, boolean ic, boolean rf, int timeout) {
        // As in readCard, a new search first drops the previous search's timer.
        stopTimer();
        if (!mCardReaderHelper.openReader(msr, ic, rf)) {
            return 1;
        }
        // The service's card events reach the SDK only through a registered listener.
        mCardReaderHelper.setCardSearchedListener(new TYCardSearchedListener() {
            @Override
            public void onMAGCardSearched(byte[] track) {
            }

            @Override
            public void onICCardSearched(int status) {
            }

            @Override
            public void onRFCardSearched(int status) {
            }
        });
        // Unlike readCard, a timeout of 0 here starts no timer, so the channels stay open until
        // stopSearchCard or another close.
        if (timeout > 0) {
            startTimer(timeout * 1000L, new Runnable() {
                @Override
                public void run() {
                    closeAll();
                }
            });
        }
        return 0;
    }

    @Override
    public String getAtr() {
        return mCardReaderHelper.getAtr();
    }

    @Override
    public int stopSearchCard() {
        stopTimer();
        // Returns 0 when the helper reports the channels closed, else 1.
        return closeAll() ? 0 : 1;
    }

    @Override
    public CardInfo getMagCardData() {
        return magCard(mCardReaderHelper.subCommonGetMscData());
    }

    @Override
    public CardInfo getMagCardData(int keyIndex) {
        return magCard(mCardReaderHelper.subCommonGetMscData(keyIndex));
    }

    /**
     * Status -1 when no magnetic card was read. The card number is read from clear track 2.
     */
    private CardInfo magCard(com.cylalix.smartpos.tysmartposapi.inner.model.CardInfo tracks) {
        CardInfo info = new CardInfo();
        info.setCardType(CardInfo.TYPE_MAG);
        if (tracks == null) {
            info.setStatus(CardInfo.RESULT_FAILED);
            return info;
        }
        info.setTrack1(tracks.getTrack1());
        info.setTrack2(tracks.getTrack2());
        info.setTrack3(tracks.getTrack3());
        String track2 = tracks.getTrack2();
        // Needs an '=' that is not the first character. E.g. ';6200000000000000=2512' skips the
        // leading ';' and yields '6200000000000000'.
        if (track2 != null && track2.indexOf('=') > 0) {
            info.setCardNo(track2.substring(track2.startsWith(";") ? 1 : 0, track2.indexOf('=')));
        }
        return info;
    }

    @Override
    public boolean isTrackEncrypt(boolean isEncrypt) {
        return mCardReaderHelper.isTrackEncrypt(isEncrypt);
    }

    @Override
    public OperationResult powerOn() {
        return result(mCardReaderHelper.powerOn());
    }

    @Override
    public int powerOff() {
        return code(mCardReaderHelper.powerOff());
    }

    @Override
    public int halt() {
        return code(mCardReaderHelper.halt());
    }

    @Override
    public int active() {
        return code(mCardReaderHelper.active());
    }

    /**
     * 0 when a card is in the slot, 1 when none is.
     */
    @Override
    public int isCardExists() {
        CommandResponseData res = mCardReaderHelper.isCardExists();
        int code = code(res);
        // Status 9000 alone is not enough: the reply data must be '01'. '00' or any other data
        // gives 1, and a failing code is returned unchanged.
        if (code == 0 && !"01".equals(res.getData())) {
            return 1;
        }
        return code;
    }

    /**
     * 0 when a contactless card is in the field.
     */
    @Override
    public int isRfCardExists() {
        // A card counts as present when asking for its ATR succeeds; otherwise the code is the raw
        // status word, or 1 when nothing came back.
        return code(mCardReaderHelper.getRfCardATR());
    }

    @Override
    public OperationResult transmitIC(byte[] data) {
        return result(mCardReaderHelper.transmitIC(data));
    }

    @Override
    public OperationResult transmitRF(byte[] data) {
        return result(mCardReaderHelper.transmitRF(data));
    }

    @Override
    public int openPSAMCard(int id) {
        return code(mCardReaderHelper.openPSAMCard(id));
    }

    @Override
    public int closePSAMCard(int id) {
        return code(mCardReaderHelper.closePSAMCard(id));
    }

    @Override
    public OperationResult transmitPSAM(int id, byte[] data) {
        return result(mCardReaderHelper.transmitPSAM(id, data));
    }

    @Override
    public int verifyKeyA(int sectorIndex, byte[] key) {
        return code(mCardReaderHelper.verifyKey(sectorIndex, key, MIFARE_KEY_A));
    }

    @Override
    public int verifyKeyB(int sectorIndex, byte[] key) {
        return code(mCardReaderHelper.verifyKey(sectorIndex, key, MIFARE_KEY_B));
    }

    /**
     * The Mifare and Ultralight calls only convert the helper's reply: those that return data go
     * through result, the rest through code.
     */
    @Override
    public OperationResult readBlock(int sectorIndex, int blockOfSector) {
        return result(mCardReaderHelper.readBlock(sectorIndex, blockOfSector));
    }

    @Override
    public int writeBlock(int sectorIndex, int blockOfSector, byte[] buffer) {
        return code(mCardReaderHelper.writeBlock(sectorIndex, blockOfSector, buffer));
    }

    @Override
    public int writeValue(int sectorIndex, int blockOfSector, byte[] money) {
        return code(mCardReaderHelper.writeValue(sectorIndex, blockOfSector, money));
    }

    @Override
    public OperationResult readValue(int sectorIndex, int blockOfSector) {
        return result(mCardReaderHelper.readValue(sectorIndex, blockOfSector));
    }

    @Override
    public int increaseValue(int sectorIndex, int blockOfSector, int value) {
        return code(mCardReaderHelper.increaseValue(sectorIndex, blockOfSector, value));
    }

    @Override
    public int decreaseValue(int sectorIndex, int blockOfSector, int value) {
        return code(mCardReaderHelper.decreaseValue(sectorIndex, blockOfSector, value));
    }

    @Override
    public OperationResult readMifareUltralightCard(int blockIndex) {
        return result(mCardReaderHelper.readMifareUltralightCard(blockIndex));
    }

    @Override
    public int writeMifareUltralightCard(int blockIndex, byte[] data) {
        return code(mCardReaderHelper.writeMifareUltralightCard(blockIndex, data));
    }
}
