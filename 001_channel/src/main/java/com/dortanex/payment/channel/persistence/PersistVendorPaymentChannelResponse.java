/*
 * Response type for the persist call, parameterised with PersistVendorPaymentChannelResult as
 * result and PersistVendorPaymentChannelPreCondition as precondition, with @InContextOf tying it
 * to PersistVendorPaymentChannelRequest.
 */
package com.dortanex.payment.channel.persistence;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(PersistVendorPaymentChannelRequest.class)
public class PersistVendorPaymentChannelResponse
		extends ServiceResponseEntry<PersistVendorPaymentChannelResult, PersistVendorPaymentChannelPreCondition> {

	private static final long serialVersionUID = -529859556954126985L;

	public PersistVendorPaymentChannelResponse() {

		super();

	}

	/**
	 * Prefixes the parent's rendering with the response label.
	 */
	@Override
	public String toString() {
		return "PERSIST VENDOR PAYMENT CHANNEL RESPONSE: {" + super.toString() + "}";
	}

}
