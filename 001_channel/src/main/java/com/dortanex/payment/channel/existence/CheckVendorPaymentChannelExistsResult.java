/*
 * Serializable holder for whether the requested vendor payment channel exists.
 */
package com.dortanex.payment.channel.existence;

import java.io.Serializable;

public class CheckVendorPaymentChannelExistsResult implements Serializable {

	private static final long serialVersionUID = 1689002930471896004L;

	/**
	 * Boxed Boolean that stays null until set, so readers must handle null as well as true and
	 * false.
	 */
	private Boolean vendorPaymentChannelExists;

	public Boolean getVendorPaymentChannelExists() {
		return this.vendorPaymentChannelExists;
	}

	public void setVendorPaymentChannelExists(
			final Boolean vendorPaymentChannelExists) {
		this.vendorPaymentChannelExists = vendorPaymentChannelExists;
	}

}
