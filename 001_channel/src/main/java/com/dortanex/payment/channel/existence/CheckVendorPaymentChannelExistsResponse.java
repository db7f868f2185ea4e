/*
 * Response type for the channel-existence check, parameterised with
 * CheckVendorPaymentChannelExistsResult as result and CheckVendorPaymentChannelExistsPreCondition
 * as precondition, with @InContextOf tying it to CheckVendorPaymentChannelExistsRequest.
 */
package com.dortanex.payment.channel.existence;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(CheckVendorPaymentChannelExistsRequest.class)
public class CheckVendorPaymentChannelExistsResponse extends
		ServiceResponseEntry<CheckVendorPaymentChannelExistsResult, CheckVendorPaymentChannelExistsPreCondition> {

	private static final long serialVersionUID = -9211965089367233943L;

	public CheckVendorPaymentChannelExistsResponse() {
		super();
	}

	/**
	 * Prefixes the parent's rendering with the response label.
	 */
	@Override
	public String toString() {
		return "CHECK VENDOR PAYMENT CHANNEL EXISTS RESPONSE: {" + super.toString() + "}";
	}

}
