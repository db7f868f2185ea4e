package com.dortanex.payment.channel.impl.state;

import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.payment.channel.LoadVendorPaymentChannelRequest;
import com.dortanex.util.creation.contextual.InContextOf;

/**
 * Defines the process state entity instance for the load vendor payment channel requests.
 */
@InContextOf(value = LoadVendorPaymentChannelRequest.class)
public class LoadVendorPaymentChannelProcessStateEntry extends ProcessEntry<LoadVendorPaymentChannelRequest> {

    /**
     * Keep this fixed. Changing it stops entries serialized before the change from deserializing.
     */
    private static final long serialVersionUID = -779931637444980468L;
}
