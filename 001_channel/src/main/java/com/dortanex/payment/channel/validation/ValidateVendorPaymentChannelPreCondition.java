/*
 * Enumerates the two preconditions a channel validation declares, a structurally valid request and
 * a known vendor, each with a description that toString returns.
 */
package com.dortanex.payment.channel.validation;

public enum ValidateVendorPaymentChannelPreCondition {

	ValidRequest("Request is structurally valid"),

	KnownVendor("The indicated vendor must be known and supported");

	private final String description;

	private ValidateVendorPaymentChannelPreCondition(final String description) {

		this.description = description;

	}

	@Override
	public String toString() {

		return this.description;

	}
}
