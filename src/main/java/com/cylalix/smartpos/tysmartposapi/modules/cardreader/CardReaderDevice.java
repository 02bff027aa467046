/*
 * Declares the card reader's operations in four groups: searching for a card, reading magnetic
 * stripe data, exchanging command bytes with contact, contactless and PSAM cards, and Mifare block
 * and value access. A search can run through readCard with a CardReaderListener, or through
 * startSearchCard and stopSearchCard. Calls that carry data back return OperationResult, CardInfo
 * or String, and the rest return a boolean, an int code or nothing.
 */
package com.cylalix.smartpos.tysmartposapi.modules.cardreader;

import com.cylalix.smartpos.tysmartposapi.OperationResult;

/**
 * 读卡器: card search, magnetic stripe, IC, contactless, PSAM and Mifare cards.
 */
public interface CardReaderDevice {

    void setReadCardConfig(boolean msr, boolean ic, boolean rf);

    /**
     * The listener hears either the card that was found or the end of the search, with
     * RESULT_TIMEOUT or RESULT_FAILED. Extra settings go through the untyped otherParams, so a
     * wrong argument type is not caught at compile time.
     */
    CardInfo readCard(String amount, String tradeTime, byte tradeType, byte swipeTimeout, CardReaderListener listener, Object... otherParams);

    boolean cancelReadCard();

    int startSearchCard(boolean msr, boolean ic, boolean rf, int timeout);

    String getAtr();

    int stopSearchCard();

    CardInfo getMagCardData();

    CardInfo getMagCardData(int keyIndex);

    boolean isTrackEncrypt(boolean isEncrypt);

    OperationResult powerOn();

    int powerOff();

    int halt();

    int active();

    int isCardExists();

    int isRfCardExists();

    OperationResult transmitIC(byte[] data);

    OperationResult transmitRF(byte[] data);

    int openPSAMCard(int id);

    int closePSAMCard(int id);

    OperationResult transmitPSAM(int id, byte[] data);

    int verifyKeyA(int sectorIndex, byte[] key);

    int verifyKeyB(int sectorIndex, byte[] key);

    /**
     * Classic Mifare calls address a block by its sector and by its index inside that sector. The
     * Ultralight calls below take one flat blockIndex instead.
     */
    OperationResult readBlock(int sectorIndex, int blockOfSector);

    int writeBlock(int sectorIndex, int blockOfSector, byte[] buffer);

    int writeValue(int sectorIndex, int blockOfSector, byte[] money);

    OperationResult readValue(int sectorIndex, int blockOfSector);

    int increaseValue(int sectorIndex, int blockOfSector, int value);

    int decreaseValue(int sectorIndex, int blockOfSector, int value);

    OperationResult readMifareUltralightCard(int blockIndex);

    int writeMifareUltralightCard(int blockIndex, byte[] data);
}
