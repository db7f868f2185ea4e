/*
 * Process-state entry for the approval of a vendor payment channel, typed to
 * ApproveVendorPaymentChannelRequest and marked as created in the context of such a request.
 */
package com.dortanex.payment.channel.impl.approval.state;

import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelRequest;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(ApproveVendorPaymentChannelRequest.class)
public class ApproveVendorPaymentChannelProcessStateEntry extends ProcessEntry<ApproveVendorPaymentChannelRequest>
{
	private static final long serialVersionUID = 3269441742140126939L;
}
