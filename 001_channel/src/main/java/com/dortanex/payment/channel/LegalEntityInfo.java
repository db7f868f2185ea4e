/*
 * Abstract base holding what every legal entity shares: a uri attribute, a country, an optional
 * tax reference attribute and a set of contact channels. @XmlSeeAlso registers PersonInfo and
 * CompanyInfo with the JAXB context, so a field typed as this class can carry either subclass.
 * Bean validation requires a non-empty uri and a non-null country and cascades into each contact.
 * equals and hashCode both use country, tax reference and contact. Subclasses such as CompanyInfo
 * fold these into their own equality through hashCode and the getters.
 */
package com.dortanex.payment.channel;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Defines Information common to all legalEntities in the system.
 */
@XmlRootElement(name= "legalEntityInfo", namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "LegalEntityInfo", namespace = "http://www.dortanex.com/payment/channel",
        propOrder = {"country", "taxReferenceNumber", "contact"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({PersonInfo.class, CompanyInfo.class})
public abstract class LegalEntityInfo implements Serializable {

    private static final long serialVersionUID = -2053691295355024817L;

   //Unique identification for a representation of a LegalEntity allocated at source upon which
   //we can get more information
    @XmlAttribute(name = "uri",required = false, namespace = "http://www.dortanex.com/payment/channel")
    @NotEmpty
    private String uri;

   //Country of residence.
    @XmlElement(name = "country", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private Country country;

   //Tax reference number. Optional.
    @XmlAttribute(name = "taxReferenceNumber",required = false, namespace = "http://www.dortanex.com/payment/channel")
    private String taxReferenceNumber;

    // @Valid makes validation descend into every ContactChannel in the set. The field starts as an
    // empty HashSet, so it is non-null unless setContact(null) is called.
    @Valid
    @XmlElement(name = "contact", namespace="http://www.dortanex.com/payment/channel")
    private Set<ContactChannel>contact = new HashSet<ContactChannel>();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public String getTaxReferenceNumber() {
        return taxReferenceNumber;
    }

    public void setTaxReferenceNumber(String taxReferenceNumber) {
        this.taxReferenceNumber = taxReferenceNumber;
    }

    // Returns the stored set itself, so callers adding or removing contacts change this entity and
    // its hash code.
    public Set<ContactChannel> getContact() {
        return contact;
    }

    // Keeps the given reference as is; null is accepted and then handled by the null checks in
    // equals, hashCode and toString.
    public void setContact(Set<ContactChannel> contact) {
        this.contact = contact;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Only objects of exactly the same runtime class can be equal, so a PersonInfo and a
        // CompanyInfo never compare equal.
        if (object == null || getClass() != object.getClass()) return false;

        LegalEntityInfo legalEntityInfo = (LegalEntityInfo) object;

        // Set equality ignores element order; two sets holding equal ContactChannel elements match
        // whichever HashSet ordering they have.
        if (contact != null ? !contact.equals(legalEntityInfo.contact) : legalEntityInfo.contact != null) return false;
        if (taxReferenceNumber != null ? !taxReferenceNumber.equals(legalEntityInfo.taxReferenceNumber) : legalEntityInfo.taxReferenceNumber != null)
            return false;
        if (country != null ? !country.equals(legalEntityInfo.country) : legalEntityInfo.country != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // uri is left out, as equals does not compare it
        int result = country != null ? country.hashCode() : 0;
        result = 31 * result + (taxReferenceNumber != null ? taxReferenceNumber.hashCode() : 0);
        // A Set's hash code is the sum of its elements' hashes, so it stays consistent with the
        // order-free equality above.
        result = 31 * result + (contact != null ? contact.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes uri for diagnostics even though uri is not part of equality.
        return "LEGAL ENTITY INFO: {" +
                "uri: "+(uri!= null ? uri+" ":"(not defined) ")+
                "country: " + (country != null ? country + " " : "(not defined) ") +
                "taxReferenceNumber: " + (taxReferenceNumber != null ? taxReferenceNumber + " " : "(not defined) ") +
                "contact: " + (contact != null ? contact + " " : "(not defined) ") + "}";
    }

}
