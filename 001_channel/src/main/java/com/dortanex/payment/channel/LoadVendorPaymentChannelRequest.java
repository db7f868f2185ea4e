/*
 * Request entry asking for a vendor's payment channel to be loaded. It carries the vendor, the
 * channel details, the person submitting it and the time by which it must be concluded. The fields
 * are public and marshalled in that order in the payment channel namespace. All four are @NotNull,
 * and @Valid on the three nested objects makes validation check their own constraints too.
 */
package com.dortanex.payment.channel;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;

import java.util.Calendar;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A request to load a vendor's payment channel.
 */
@XmlRootElement(name = "loadVendorPaymentChannelRequest",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "LoadVendorPaymentChannelRequest",
        namespace = "http://www.dortanex.com/payment/channel",
        propOrder = {"vendor", "channel", "requestedBy", "requiredConclusionTime"})
@XmlAccessorType(XmlAccessType.FIELD)
public class LoadVendorPaymentChannelRequest extends ServiceRequestEntry {
    private static final long serialVersionUID = 4105985484107360760L;

    // Typed as the abstract LegalEntityInfo, so a concrete subclass such as CompanyInfo has to be
    // supplied.
    @Valid
    @NotNull
    @XmlElement(namespace = "http://www.dortanex.com/payment/channel")
    public LegalEntityInfo vendor;//the vendor who owns the payment channel

    // Typed as the abstract PaymentChannelDetails; EftPaymentChannelDetails is the subclass
    // registered for it.
    @Valid
    @NotNull
    @XmlElement(namespace = "http://www.dortanex.com/payment/channel")
    public PaymentChannelDetails channel;//details of the payment channel being added

    @Valid
    @NotNull
    @XmlElement(namespace = "http://www.dortanex.com/payment/channel")
    public PersonInfo requestedBy; //the person submitting the request on behalf of the vendor

    // Written as an XML attribute rather than an element; ObtainableConclusionTime is the
    // precondition whose description concerns this time.
    @NotNull
    @XmlAttribute
    public Calendar requiredConclusionTime;

    @Override
    public String toString() {
        return "LOAD VENDOR PAYMENT CHANNEL REQUEST: {" + "vendor: " + (vendor != null ? vendor + " " : "(not defined) ") +
                "channel: " + (channel != null ? channel + " " : "(not defined) ") +
                "requestedBy: " + (requestedBy != null ? requestedBy + " " : "(not defined) ") +
                "requiredConclusionTime: " + (requiredConclusionTime != null ? requiredConclusionTime + " " : "(not defined)") + "}";
    }
}
