/*
 * Carries the answer to an approval request, binding the generic service response to
 * ApproveVendorPaymentChannelResult as its result type and to the approval preconditions enum; its
 * text form wraps the parent's output in a labelled brace.
 */
package com.dortanex.payment.channel.approval;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

/**
 * <code>{@link ApproveVendorPaymentChannelResponse}</code> defines the response to an
 * {@link ApproveVendorPaymentChannelRequest}.
 **/
@InContextOf(ApproveVendorPaymentChannelRequest.class)
public class ApproveVendorPaymentChannelResponse extends ServiceResponseEntry<ApproveVendorPaymentChannelResult, ApproveVendorPaymentChannelPreCondition>
{
    @Override
    public String toString()
    {
        return "APPROVE VENDOR PAYMENT CHANNEL RESPONSE: {" + super.toString() + "}";
    }

    private static final long serialVersionUID = 2972552525410847055L;
}
