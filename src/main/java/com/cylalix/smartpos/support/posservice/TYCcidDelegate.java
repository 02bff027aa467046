package com.cylalix.smartpos.support.posservice;

import com.cylalix.smartpos.service.CcidListener;

/**
 * The CCID callback the old service calls; each subclass answers one message in onCcidReceived.
 */
public abstract class TYCcidDelegate extends CcidListener.Stub {
}
