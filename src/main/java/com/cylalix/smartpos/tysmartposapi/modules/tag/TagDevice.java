package com.cylalix.smartpos.tysmartposapi.modules.tag;

import com.cylalix.smartpos.tysmartposapi.OperationResult;

/**
 * Tag memory reached through the secure processor.
 */
public interface TagDevice {

    boolean writeTagData(int address, byte[] data);

    OperationResult readTagData(int address, int len);

    boolean verifyTag();
}
