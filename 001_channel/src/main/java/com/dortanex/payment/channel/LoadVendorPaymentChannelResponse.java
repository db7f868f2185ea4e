/*
 * Response to LoadVendorPaymentChannelRequest. Its generic arguments fix the success payload to
 * LoadVendorPaymentChannelResult and the failure reasons to LoadVendorPaymentChannelPreCondition.
 */
package com.dortanex.payment.channel;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

/**
 * Response containing the result of executing
 * the {@link LoadVendorPaymentChannelRequest} request
 */
@InContextOf(LoadVendorPaymentChannelRequest.class)
public class LoadVendorPaymentChannelResponse extends ServiceResponseEntry
   <LoadVendorPaymentChannelResult,LoadVendorPaymentChannelPreCondition> {
    private static final long serialVersionUID = 5760602137460171988L;

    @Override
    public String toString() {
        // Wraps the parent entry's text in a labelled brace pair.
        return "LOAD VENDOR PAYMENT CHANNEL RESPONSE: {"+super.toString()+"}";
    }
}
