/*
 * Serializable holder for a validation outcome: a validity flag and, when given, the reason the
 * channel was rejected. The reason is typed as the InvalidVendorPaymentChannelReason interface, so
 * any implementation, such as an InvalidVendorEftPaymentChannelReason constant, can be stored.
 */
package com.dortanex.payment.channel.validation;

import java.io.Serializable;

public class ValidateVendorPaymentChannelResult implements Serializable {

	private static final long serialVersionUID = 5227690514146613803L;
	
	/**
	 * Boxed Boolean, null until set, so callers must treat null separately from true and false.
	 */
	private Boolean vendorPaymentChannelValid;
	
	/**
	 * Nothing here keeps this in step with the flag, since the two setters are independent and
	 * either may be left null.
	 */
	private InvalidVendorPaymentChannelReason invalidVendorPaymentChannelReason;
	
	public Boolean getVendorPaymentChannelValid() {
		return this.vendorPaymentChannelValid;
	}
	
	public void setVendorPaymentChannelValid(
			final Boolean vendorPaymentChannelValid) {
		this.vendorPaymentChannelValid = vendorPaymentChannelValid;
	}
	
	public  InvalidVendorPaymentChannelReason getInvalidVendorPaymentChannelReason(){
		return this.invalidVendorPaymentChannelReason;
	}
	
	public void setInvalidVendorPaymentChannelReason(final InvalidVendorPaymentChannelReason invalidVendorPaymentChannelReason){
		this.invalidVendorPaymentChannelReason = invalidVendorPaymentChannelReason;
	}

}
