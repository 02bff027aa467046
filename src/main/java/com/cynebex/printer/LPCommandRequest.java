/*
 * Maps each printer command to the single byte that identifies it on the wire, and resolves a
 * received byte back to its command.
 */
package com.cynebex.printer;

enum LPCommandRequest {

    LP_PRINTER_APPEND_LINE ((byte) 0x30),
    LP_PRINTER_START_PRINT((byte) 0x31),
    LP_PRINTER_GET_STATUS((byte) 0x32),
    LP_PRINTER_ADJUST_LEVEL ((byte) 0x33),
    LP_PRINTER_GET_FW_VERSION((byte) 0x34);

    private byte requestCommand;

    LPCommandRequest(byte value) {
        this.requestCommand = value;
    }

    public byte getValue() {
        return requestCommand;
    }

    /**
     * Scans the commands in order, so any byte outside 0x30 to 0x34, such as 0x35, reaches the
     * unchecked exception below.
     */
    public static LPCommandRequest fromValue(byte value)
    {
        for (LPCommandRequest e : values()) {
            if (e.requestCommand == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("Error code Not Found");
    }
}
