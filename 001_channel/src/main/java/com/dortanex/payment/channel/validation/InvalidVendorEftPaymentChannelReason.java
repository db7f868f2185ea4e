/*
 * Lists the reasons an EFT payment channel can fail validation, from bank and branch lookups to
 * account number and holder checks, each constant implementing InvalidVendorPaymentChannelReason
 * by returning its fixed text.
 */
package com.dortanex.payment.channel.validation;

public enum InvalidVendorEftPaymentChannelReason implements InvalidVendorPaymentChannelReason{

	BANK_DOES_NOT_EXIST("Bank does not exist"),
	BRANCH_DOES_NOT_EXIST("Branch does not exist"),
	BRANCH_DOES_NOT_BELONG_TO_BANK("Branch does not belong to bank"),
	ACCOUNT_NUMBER_IS_INVALID("Account number is invalid"),
	ACCOUNT_HOLDER_IS_INVALID("Account holder is invalid");
	
	private String reason;
	
	private InvalidVendorEftPaymentChannelReason(final String reason){
		this.reason = reason;
	}
	
	@Override
	public String getReason(){
		return this.reason;
	}

}
