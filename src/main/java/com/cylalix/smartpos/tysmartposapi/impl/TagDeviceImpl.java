/*
 * Wraps the tag commands of DeviceApi. Without a secure element there is no DeviceApi, so the
 * methods return false or leave the result's status unset.
 */
package com.cylalix.smartpos.tysmartposapi.impl;

import com.cylalix.smartpos.tysmartposapi.OperationResult;
import com.cylalix.smartpos.tysmartposapi.base.BasePos;
import com.cylalix.smartpos.tysmartposapi.inner.api.DeviceApi;
import com.cylalix.smartpos.tysmartposapi.inner.model.CommandResponseData;
import com.cylalix.smartpos.tysmartposapi.modules.tag.TagDevice;

/**
 * The terminal's tag: its memory and its authenticity check, reached through the secure
 * processor.
 */
public class TagDeviceImpl extends BasePos implements TagDevice {

    private static TagDeviceImpl tagDevice;

    private TagDeviceImpl() {
    }

    public static TagDeviceImpl getInstance() {
        if (tagDevice == null) {
            synchronized (TagDeviceImpl.class) {
                if (tagDevice == null) {
                    tagDevice = new TagDeviceImpl();
                }
            }
        }
        return tagDevice;
    }

    @Override
    public boolean writeTagData(int address, byte[] data) {
        // Empty data is refused before any command is sent; success means status word 9000
        // exactly.
        if (getDeviceApi() == null || data == null || data.length == 0) {
            return false;
        }
        CommandResponseData res = getDeviceApi().writeTag(address, data);
        return res != null && res.getStatusCode() == DeviceApi.SW_OK;
    }

    /**
     * Status 0 with the bytes as hex; 2 for a bad length; otherwise the status word.
     */
    @Override
    public OperationResult readTagData(int address, int len) {
        OperationResult result = new OperationResult();
        // The length goes to the processor as one byte, so it must be 1 to 255; 256 would wrap to
        // 0.
        if (len <= 0 || len > 255) {
            result.setStatusCode(2);
            return result;
        }
        // Without a DeviceApi or a reply, the result goes back with no status set here.
        CommandResponseData res = getDeviceApi() == null ? null : getDeviceApi().readTag(address, len);
        if (res != null) {
            if (res.getStatusCode() == DeviceApi.SW_OK) {
                result.setStatusCode(0);
                result.setData((String) res.getData());
            } else {
                result.setStatusCode(res.getStatusCode());
            }
        }
        return result;
    }

    @Override
    public boolean verifyTag() {
        // False both when the signature check fails and when there is no secure element.
        return getDeviceApi() != null && getDeviceApi().verifyTag();
    }
}
