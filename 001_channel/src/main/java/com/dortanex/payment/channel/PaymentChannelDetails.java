/*
 * Abstract, field-free base for payment channel descriptions. @XmlSeeAlso registers
 * EftPaymentChannelDetails with the JAXB context, so a field typed as this class, such as the
 * request's channel, can hold EFT details.
 */
package com.dortanex.payment.channel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines set of details of a payment channel, such as a bankAccount
 */
@XmlRootElement(name = "paymentChannelDetails",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "PaymentChannelDetails",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(EftPaymentChannelDetails.class)
public abstract class PaymentChannelDetails implements Serializable {
    private static final long serialVersionUID = 3169802772319086906L;
}
