/*
 * Serializable holder for the answer of a vendor-known check.
 */
package com.dortanex.payment.channel.existence;

import java.io.Serializable;

public class CheckVendorKnownResult implements Serializable {

	private static final long serialVersionUID = -464718897818665181L;

	/**
	 * Boxed Boolean, so an unset answer stays null, distinct from false.
	 */
	private Boolean vendorKnown;

	public Boolean getVendorKnown() {
		return this.vendorKnown;
	}

	public void setVendorKnown(
			final Boolean vendorKnown) {
		this.vendorKnown = vendorKnown;
	}

}
