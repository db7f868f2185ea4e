/*
 * Carries the answer to a VerifyVendorPaymentChannelRequest, typed to hold a
 * VerifyVendorPaymentChannelResult and failures drawn from VerifyVendorPaymentChannelPreCondition.
 */
package com.dortanex.payment.channel.verification;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

/**
 * The response for a {@link VerifyVendorPaymentChannelRequest}.
 */
@InContextOf(VerifyVendorPaymentChannelRequest.class)
public class VerifyVendorPaymentChannelResponse extends ServiceResponseEntry<VerifyVendorPaymentChannelResult, VerifyVendorPaymentChannelPreCondition>
{
    private static final long serialVersionUID = -7112355893812820484L;

    // ---------------------------
    // Public Methods
    // ---------------------------

    @Override
    public String toString()
    {
        // Wraps the inherited string form, which holds the result and condition details, in a
        // labelled brace pair.
        return "VERIFY VENDOR PAYMENT CHANNEL RESPONSE: {" + super.toString() + "}";
    }

}
