/*
 * Response type for the vendor-known check, parameterised with CheckVendorKnownResult as result
 * and CheckVendorKnownPreCondition as precondition, with @InContextOf tying it to
 * CheckVendorKnownRequest.
 */
package com.dortanex.payment.channel.existence;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(CheckVendorKnownRequest.class)
public class CheckVendorKnownResponse
		extends ServiceResponseEntry<CheckVendorKnownResult, CheckVendorKnownPreCondition> {

	private static final long serialVersionUID = 2752303994305725592L;

	public CheckVendorKnownResponse() {

		super();

	}

	/**
	 * Wraps the parent's rendering in a labelled brace pair.
	 */
	@Override
	public String toString() {
		return "CHECK VENDOR KNOWN RESPONSE: {" + super.toString() + "}";
	}

}
