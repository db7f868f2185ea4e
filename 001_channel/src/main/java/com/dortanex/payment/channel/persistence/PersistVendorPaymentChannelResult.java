/*
 * Serializable holder for the outcome of a persist call, reduced to one string.
 */
package com.dortanex.payment.channel.persistence;

import java.io.Serializable;

public class PersistVendorPaymentChannelResult implements Serializable {

	private static final long serialVersionUID = 7325234109639249544L;
	
	/**
	 * Kept as a plain String with no format check here, and null until the setter is called.
	 */
	private String paymentChannelUri;
	
	public String getPaymentChannelUri() {
		return this.paymentChannelUri;
	}
	
	public void setPaymentChannelUri(
			final String paymentChannelUri) {
		this.paymentChannelUri = paymentChannelUri;
	}

}
