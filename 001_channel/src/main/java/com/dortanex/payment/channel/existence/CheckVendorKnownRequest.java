/*
 * Carries the vendor whose status a vendor-known check asks about, mapped to and from XML by
 * direct field access under the existence namespace. Bean Validation rejects a request with no
 * vendor and cascades into the vendor's own constraints. toString builds a log line that stays
 * readable when the vendor is missing.
 */
package com.dortanex.payment.channel.existence;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.payment.channel.LegalEntityInfo;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CheckVendorKnownRequest", namespace = "http://www.vendorpay.example/payment/channel/existence")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "checkVendorKnownRequest", namespace = "http://www.vendorpay.example/payment/channel/existence")
public class CheckVendorKnownRequest extends ServiceRequestEntry {

	private static final long serialVersionUID = 1L;

	@Valid
	@NotNull
	@XmlElement(namespace = "http://www.vendorpay.example/payment/channel/existence")
	public LegalEntityInfo vendor;

	/**
	 * A null vendor prints as "(not defined)" rather than "null", giving "CHECK VENDOR KNOWN
	 * REQUEST: {vendor: (not defined) }".
	 */
	@Override
	public String toString() {
		return "CHECK VENDOR KNOWN REQUEST: {" 
				+ "vendor: "
				+ (this.vendor != null ? this.vendor + " " : "(not defined) ") 
				+ "}";
	}

}
