package com.dortanex.payment.channel.approval;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.payment.channel.LegalEntityInfo;
import com.dortanex.payment.channel.PaymentChannelDetails;
import com.dortanex.payment.channel.PersonInfo;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelResult;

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
 * <code>{@link ApproveVendorPaymentChannelRequest}</code> define the request for approving
 * a payment channel by an external vendor. The {@link VerifyVendorPaymentChannelResult}
 * field carries the result of the verification process for this request.
 *
 * <b>Pre-conditions:</b>
 *                        <b>1.</b> Request is structurally valid
 *                        <b>2.</b> The indicated vendor must be known and supported
 *                        <b>3.</b> The specified required conclusion time is reasonably obtainable
 **/
@XmlType(name = "ApproveVendorPaymentChannelRequest",
         namespace = "http://www.vendorhub.example/payment/channel/approval",
         propOrder = {
                     "vendor",
                     "channel",
                     "requestedBy",
                     "verifyVendorPaymentChannelResult",
                     "requiredConclusionTime"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "approveVendorPaymentChannelRequest", namespace = "http://www.vendorhub.example/payment/channel/approval")
public class ApproveVendorPaymentChannelRequest extends ServiceRequestEntry
{
    // The fields appear in propOrder sequence. Calendar's own toString is used for the conclusion
    // time, so it prints the raw calendar fields rather than a formatted date.
    @Override
    public String toString()
    {
        // All five fields are public and marked @NotNull, but this may run before validation, so
        // each one is null-checked. The last fallback has no trailing space.
        return "APPROVE VENDOR PAYMENT CHANNEL REQUEST: {"
               + "vendor: " + (vendor != null ? vendor + " "
                                              : "(not defined) ")
               + "channel: " + (channel != null ? channel + " "
                                                : "(not defined) ")
               + "requestedBy: " + (requestedBy != null ? requestedBy + " "
                                                        : "(not defined) ")
               + "verifyVendorPaymentChannelResult: " + (verifyVendorPaymentChannelResult != null
                                                         ? verifyVendorPaymentChannelResult + " "
                                                         : "(not defined) ")
               + "requiredConclusionTime: " + (requiredConclusionTime != null ? requiredConclusionTime + " "
                                                                              : "(not defined)")
               + "}";
    }

    // Changing this value makes previously serialized instances fail to deserialize.
    private static final long   serialVersionUID = 8910815745780774363L;

    /**
     * Information on the vendor requiring approval.
     **/
    @XmlElement(namespace = "http://www.vendorhub.example/payment/channel/approval")
    @Valid
    @NotNull
    public LegalEntityInfo      vendor;

    /**
     * The payment channel for approval.
     **/
    @XmlElement(namespace = "http://www.vendorhub.example/payment/channel/approval")
    @Valid
    @NotNull
    public PaymentChannelDetails channel;

    /**
     * Information on who is requesting the approval.
     **/
    @XmlElement(namespace = "http://www.vendorhub.example/payment/channel/approval")
    @Valid
    @NotNull
    public PersonInfo           requestedBy;

    /**
     * The result from the verification process for the contents of this request.
     **/
    @XmlElement(namespace = "http://www.vendorhub.example/payment/channel/approval")
    @Valid
    @NotNull
    public VerifyVendorPaymentChannelResult verifyVendorPaymentChannelResult;

    /**
     * The required conclusion time for obtaining a result from the approval process.
     **/
    @NotNull
    @XmlAttribute
    public Calendar             requiredConclusionTime;
}
