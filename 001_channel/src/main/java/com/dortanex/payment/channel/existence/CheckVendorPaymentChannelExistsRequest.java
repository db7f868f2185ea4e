/*
 * Carries a vendor and the payment channel details to look for in a channel-existence request.
 * JAXB reads and writes the two public fields directly, with propOrder fixing the element order as
 * vendor then channel. Both fields are @NotNull with @Valid cascading, so a request lacking either
 * fails Bean Validation, as does one whose nested objects break their own constraints. toString
 * prints each part, or "(not defined)" where it is null.
 */
package com.dortanex.payment.channel.existence;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.payment.channel.LegalEntityInfo;
import com.dortanex.payment.channel.PaymentChannelDetails;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB expects propOrder to name every mapped field, so renaming or adding a field means updating
 * this list too.
 */
@XmlType(name = "CheckVendorPaymentChannelExistsRequest", namespace = "http://www.vendorpay.example/payment/channel", propOrder = { "vendor",
		"channel" })
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "checkVendorPaymentChannelExistsRequest", namespace = "http://www.vendorpay.example/payment/channel")
public class CheckVendorPaymentChannelExistsRequest extends ServiceRequestEntry {

	private static final long serialVersionUID = 1224737559080748534L;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel")
	public LegalEntityInfo vendor;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel")
	public PaymentChannelDetails channel;

	// With only a vendor set, the output reads "...{vendor: <vendor> channel: (not defined) }".
	@Override
	public String toString() {
		return "CHECK VENDOR PAYMENT EXISTS REQUEST: {vendor: " + (this.vendor != null ? this.vendor + " " : "(not defined) ") + "channel: "
				+ (this.channel != null ? this.channel + " " : "(not defined) ") + "}";
	}

}
