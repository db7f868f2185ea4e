/*
 * Enumerates the two preconditions a channel-existence check declares, a structurally valid
 * request and a known vendor, each with a description that toString returns.
 */
package com.dortanex.payment.channel.existence;

public enum CheckVendorPaymentChannelExistsPreCondition {

	ValidRequest("Request is structurally valid"),

	KnownVendor("The indicated vendor must be known and supported");

	private final String description;

	private CheckVendorPaymentChannelExistsPreCondition(final String description) {

		this.description = description;

	}

	@Override
	public String toString() {

		return this.description;

	}
}
