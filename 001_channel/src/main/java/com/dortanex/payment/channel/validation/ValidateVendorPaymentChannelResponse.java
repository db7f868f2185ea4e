/*
 * Response type for channel validation, parameterised with ValidateVendorPaymentChannelResult as
 * result and ValidateVendorPaymentChannelPreCondition as precondition, with @InContextOf tying it
 * to ValidateVendorPaymentChannelRequest.
 */
package com.dortanex.payment.channel.validation;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(ValidateVendorPaymentChannelRequest.class)
public class ValidateVendorPaymentChannelResponse extends
		ServiceResponseEntry<ValidateVendorPaymentChannelResult, ValidateVendorPaymentChannelPreCondition> {

	private static final long serialVersionUID = 1785372718925297168L;

	public ValidateVendorPaymentChannelResponse() {
		super();
	}

	/**
	 * Prefixes the parent's rendering with the response label.
	 */
	@Override
	public String toString() {
		return "VALIDATE VENDOR PAYMENT CHANNEL RESPONSE: {" + super.toString() + "}";
	}

}
