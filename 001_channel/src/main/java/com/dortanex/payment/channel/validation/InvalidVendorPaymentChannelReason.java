package com.dortanex.payment.channel.validation;

/**
 * Lets a validation result carry a reason from any channel-specific enum.
 */
public interface InvalidVendorPaymentChannelReason {

	/**
	 * Gets an obvious, human-readable value explaining why the vendor's payment channel is invalid.
	 * 
	 * @return The human-readable vendor payment channel invalid reason.
	 */
	String getReason();
}
