package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.service.v30.CcidListener;

/**
 * The CCID callback the v30 service calls; each subclass answers one message in onCcidReceived.
 */
public abstract class TYCcidDelegateV30 extends CcidListener.Stub {
}
