package com.cylalix.smartpos.tysmartposapi.utils;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF), as the secure processor checks it.
 */
public class CRC16Util {

    /**
     * @return the CRC of the first len bytes as four upper-case hex characters
     */
    public static String getCrc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return GPMethods.Int2HexStr(crc & 0xFFFF, 4);
    }
}
