/*
 * Defines the message that asks for a vendor and its payment channel to be verified, bound to XML
 * through its public fields and checked with Bean Validation before use.
 */
package com.dortanex.payment.channel.verification;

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
 * A request to verify that a person or company is a valid vendor with the
 * indicated payment channel.
 */
@XmlType(name="VerifyVendorPaymentChannelRequest", namespace="http://www.dortanex.com/payment/channel/verification",
    propOrder={"vendor", "channel", "channelType"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="verifyVendorPaymentChannelRequest", namespace="http://www.dortanex.com/payment/channel/verification")
public class VerifyVendorPaymentChannelRequest extends ServiceRequestEntry
{
    // Fixed so that serialized requests stay compatible as long as the field layout is kept.
    private static final long serialVersionUID = 2944091775676428791L;

    // @Valid cascades validation into the LegalEntityInfo object, and @NotNull rejects a missing
    // vendor.
    @Valid
    @NotNull
    @XmlElement(namespace="http://www.dortanex.com/payment/channel/verification")
    public LegalEntityInfo vendor;

    @Valid
    @NotNull
    @XmlElement(namespace="http://www.dortanex.com/payment/channel/verification")
    public PaymentChannelDetails channel;

    // Only presence is enforced; any non-null string, including an empty one, passes.
    @NotNull
    @XmlElement(namespace="http://www.dortanex.com/payment/channel/validation")
    public String channelType;

    // ---------------------------
    // Public Methods
    // ---------------------------

    @Override
    public String toString()
    {
        // Null fields print "(not defined)" and present ones print their own toString followed by
        // a space, so with only channelType "EFT" set the output ends "channelType: EFT }".
        return "VERIFY VENDOR PAYMENT CHANNEL REQUEST: {"
            + "vendor: " + (vendor!=null?vendor + " ":"(not defined) ")
            + "channel: " + (channel!=null?channel + " ":"(not defined) ")
            + "channelType: " + (channelType!=null?channelType + " ":"(not defined) ")
            + "}";
    }

}
