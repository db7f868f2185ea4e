/*
 * Enumerates the single precondition a vendor-known check declares, ValidRequest, each constant
 * carrying a readable description.
 */
package com.dortanex.payment.channel.existence;

public enum CheckVendorKnownPreCondition {

	ValidRequest("Request is structurally valid");

	private final String description;

	private CheckVendorKnownPreCondition(final String description) {

		this.description = description;

	}

	/**
	 * Returns the description instead of the constant name, so logs show the sentence.
	 */
	@Override
	public String toString() {
		return this.description;
	}

}
