/*
 * Carries the vendor and the payment channel details to be stored in a persist request. JAXB maps
 * the two public fields directly under the persistence namespace. Bean Validation requires both
 * fields and cascades into each, so nested constraint failures also reject the request. toString
 * reports each part, or "(not defined)" where it is null.
 */
package com.dortanex.payment.channel.persistence;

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

@XmlType(name = "PersistVendorPaymentChannelRequest", namespace = "http://www.vendorpay.example/payment/channel/persistence")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "persistVendorPaymentChannelRequest", namespace = "http://www.vendorpay.example/payment/channel/persistence")
public class PersistVendorPaymentChannelRequest extends ServiceRequestEntry {

	private static final long serialVersionUID = -3117305441719973097L;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/persistence")
	public LegalEntityInfo vendor;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/persistence")
	public PaymentChannelDetails channel;

	/**
	 * With only a channel set, the output reads "...{vendor: (not defined) channel: <channel> }",
	 * so the missing part is visible in logs.
	 */
	@Override
	public String toString() {
		return "PERSIST VENDOR PAYMENT CHANNEL REQUEST: {vendor: " + (this.vendor != null ? this.vendor + " " : "(not defined) ") + "channel: "
				+ (this.channel != null ? this.channel + " " : "(not defined) ") + "}";
	}

}
