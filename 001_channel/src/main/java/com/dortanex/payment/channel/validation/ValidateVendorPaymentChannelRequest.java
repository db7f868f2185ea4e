/*
 * Carries the vendor, the channel details and a channel type string for a validation request. JAXB
 * maps the three public fields by field access, with propOrder fixing element order as vendor,
 * channel, channelType. Bean Validation requires all three to be non-null and cascades into vendor
 * and channel. channelType gets only the null check, so any string, even an empty one, passes.
 */
package com.dortanex.payment.channel.validation;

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

@XmlType(name = "ValidateVendorPaymentChannelRequest", namespace = "http://www.vendorpay.example/payment/channel/validation", propOrder = { "vendor",
		"channel", "channelType" })
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "validateVendorPaymentChannelRequest", namespace = "http://www.vendorpay.example/payment/channel/validation")
public class ValidateVendorPaymentChannelRequest extends ServiceRequestEntry {

	private static final long serialVersionUID = 1L;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/validation")
	public LegalEntityInfo vendor;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/validation")
	public PaymentChannelDetails channel;

	// Has no pattern or size constraint, so any non-null value passes validation at this level.
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/validation")
	public String channelType;

	// Each null part prints as "(not defined)", so the line stays readable for a partly filled
	// request.
	@Override
	public String toString() {
		return "VALIDATE VENDOR PAYMENT CHANNEL REQUEST: {vendor: " + (this.vendor != null ? this.vendor + " " : "(not defined) ") + "channel: "
				+ (this.channel != null ? this.channel + " " : "(not defined) ") + "channelType: " + (this.channelType != null ? this.channelType + " " : "(not defined) ") + "}";
	}

}
