/*
 * A JPA entity linking a vendor URI to a single PaymentChannel, also bound to XML through JAXB
 * field access. JOINED inheritance gives any subclass its own table, joined to this one on the
 * primary key. XmlSeeAlso registers EftPaymentChannel with the JAXB context built for this class,
 * so the paymentChannel field can be written and read as that subtype.
 */
package com.dortanex.payment.channel.impl.persistence.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Bridges a vendor Uri, with a payment channel instance.
 */
@XmlRootElement(name = "paymentChannel", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
@XmlType(name = "PaymentChannel", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({EftPaymentChannel.class})
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
public class VendorPaymentChannel implements Serializable {

    private static final long serialVersionUID = 5052456062561365203L;

    // Assigned by the persistence provider under strategy AUTO when the entity is first persisted,
    // so callers normally leave it unset.
    @NotNull
    @XmlElement(name = "id", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @NotNull
    @XmlElement(name = "vendorUri", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    private String vendorUri;

    // With cascade ALL, persisting, merging or removing this entity does the same to its channel.
    // Eager fetching loads the channel together with this row, and the foreign key is held in the
    // column named paymentChannel.
    @NotNull
    @XmlElement(name = "paymentChannel", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    @OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "paymentChannel")
    private PaymentChannel paymentChannel;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getVendorUri() {
        return vendorUri;
    }

    public void setVendorUri(final String vendorUri) {
        this.vendorUri = vendorUri;
    }

    public PaymentChannel getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(final PaymentChannel paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
