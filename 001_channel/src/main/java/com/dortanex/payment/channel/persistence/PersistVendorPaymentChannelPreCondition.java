/*
 * Enumerates the two preconditions a persist call declares, a structurally valid request and a
 * known vendor, each with a description that toString returns.
 */
package com.dortanex.payment.channel.persistence;

public enum PersistVendorPaymentChannelPreCondition {

	ValidRequest("Request is structurally valid"),

	KnownVendor("The indicated vendor must be known and supported");

	private final String description;

	private PersistVendorPaymentChannelPreCondition(final String description) {

		this.description = description;

	}

	@Override
	public String toString() {

		return this.description;

	}
}
