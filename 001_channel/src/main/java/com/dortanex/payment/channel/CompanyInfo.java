/*
 * Carries a company's name and registration number on top of the uri, country, tax reference and
 * contact set inherited from LegalEntityInfo. It maps them to XML in the payment channel
 * namespace, with name written before registrationNumber. Both of its own fields are @NotNull for
 * bean validation. Equality checks the inherited contact, tax reference and country and then the
 * two own fields. hashCode builds on the superclass hash over those same inherited fields, so
 * equal objects hash alike, and the inherited uri takes no part in either.
 */
package com.dortanex.payment.channel;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Defines information related a company
 */
@XmlRootElement(name = "companyInfo",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "CompanyInfo",
        namespace = "http://www.dortanex.com/payment/channel",
        propOrder = {"name", "registrationNumber"})
@XmlAccessorType(XmlAccessType.FIELD)
public class CompanyInfo extends LegalEntityInfo {
    private static final long serialVersionUID = 8872186507061433489L;

   //The name of a company
    @XmlElement(name = "name", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private String name;

   //Company's unique registration number.
    @XmlElement(name = "registrationNumber", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private String registrationNumber;

    // JAXB needs this no-argument constructor to create instances when unmarshalling.
    public CompanyInfo(){
    }

     // Sets only the two company fields through the setters; country, tax reference and uri stay
     // null and contact stays an empty set until set separately.
     public CompanyInfo(String name,String registrationNumber){
       setName(name);
       setRegistrationNumber(registrationNumber);
     }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Comparing getClass rather than using instanceof means a CompanyInfo never equals an
        // instance of any other LegalEntityInfo subclass, even with identical field values.
        if (object == null || getClass() != object.getClass()) return false;

        CompanyInfo companyInfo = (CompanyInfo) object;

        //From super
        if (super.getContact() != null ? !super.getContact().equals(companyInfo.getContact()) : companyInfo.getContact() != null)
            return false;

        //From super
        if (super.getTaxReferenceNumber() != null ? !super.getTaxReferenceNumber().equals(companyInfo.getTaxReferenceNumber()) : companyInfo.getTaxReferenceNumber() != null)
            return false;

        //From super
        if (super.getCountry() != null ? !super.getCountry().equals(companyInfo.getCountry()) : companyInfo.getCountry() != null)
            return false;

        // The company's own fields are checked only after all three inherited fields have matched.
        if (getName() != null ? !getName().equals(companyInfo.getName()) : companyInfo.getName() != null)
            return false;
        if (getRegistrationNumber() != null ? !getRegistrationNumber().equals(companyInfo.getRegistrationNumber()) : companyInfo.getRegistrationNumber() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from LegalEntityInfo.hashCode over country, tax reference and contact, matching
        // the inherited fields equals compares, then folds in name and registration number with
        // the usual 31 multiplier.
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (registrationNumber != null ? registrationNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Missing fields print as "(not defined)", and the superclass text, including uri, is
        // appended inside the braces.
        return "COMPANY INFO: {" + "name: " + (name != null ? name + " " : "(not defined) ") +
                "registrationNumber: " + (registrationNumber != null ? registrationNumber + " " : "(not defined) ") +
                super.toString() + "}";
    }

}
