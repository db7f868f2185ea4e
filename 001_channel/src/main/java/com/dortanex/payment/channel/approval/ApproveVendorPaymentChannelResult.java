/*
 * Carries one Boolean approval flag in a Serializable object; the flag is null until setApproved
 * runs, which is distinct from false.
 */
package com.dortanex.payment.channel.approval;

import java.io.Serializable;

public class ApproveVendorPaymentChannelResult implements Serializable {

	private static final long serialVersionUID = -2306183574923510932L;

	private Boolean approved;

	public Boolean getApproved() {
		return this.approved;
	}

	public void setApproved(
			final Boolean approved) {
		this.approved = approved;
	}

}
