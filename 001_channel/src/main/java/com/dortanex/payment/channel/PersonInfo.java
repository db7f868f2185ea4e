/*
 * Holds the personal details of an individual legal entity, adding a name, identity and passport
 * numbers, birth date, gender and employment details to the contact, tax reference and country
 * kept by LegalEntityInfo. JAXB reads and writes the private fields directly, in the element order
 * fixed by propOrder. Bean Validation checks the annotated fields and cascades into the name.
 * Equality, hashing and the text form each combine these fields with the parent's state, so a new
 * field must be added to all three and to propOrder.
 */
package com.dortanex.payment.channel;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the annotated private fields rather than the getters and setters,
 * and each propOrder entry must match one of those field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "personInfo", namespace = "http://www.vendorhub.example/payment/channel")
@XmlType(name = "PersonInfo", namespace = "http://www.vendorhub.example/payment/channel",
         propOrder = {
                     "name",
                     "identityNumber",
                     "passportNumber",
                     "dateOfBirth",
                     "gender",
                     "employmentInfo"})
public class PersonInfo extends LegalEntityInfo
{
    public PersonName getName()
    {
        return name;
    }

    public void setName(PersonName name)
    {
        this.name = name;
    }

    public String getIdentityNumber()
    {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber)
    {
        this.identityNumber = identityNumber;
    }

    public String getPassportNumber()
    {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber)
    {
        this.passportNumber = passportNumber;
    }

    public Date getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth(Date dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public Gender getGender()
    {
        return gender;
    }

    public void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public EmploymentInfo getEmploymentInfo()
    {
        return employmentInfo;
    }

    public void setEmploymentInfo(EmploymentInfo employmentInfo)
    {
        this.employmentInfo = employmentInfo;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        // Comparing classes exactly, rather than with instanceof, means an instance of a subclass
        // never equals a plain PersonInfo, which keeps the check symmetric.
        if (object == null || getClass() != object.getClass()) return false;

        PersonInfo personInfo = (PersonInfo) object;

        // The parent's contact, tax reference and country are compared here through its getters;
        // each check treats two nulls as equal and a null against a non-null as different.
        if (super.getContact() != null ? !super.getContact().equals(personInfo.getContact())
                                       : personInfo.getContact() != null) return false;
        if (super.getTaxReferenceNumber() != null ? !super.getTaxReferenceNumber().equals(personInfo.getTaxReferenceNumber())
                                                  : personInfo.getTaxReferenceNumber() != null) return false;
        if (super.getCountry() != null ? !super.getCountry().equals(personInfo.getCountry()) : personInfo.getCountry() != null)
        {
            return false;
        }
        // The person's own fields follow the same null-tolerant pattern, and the first mismatch
        // returns false without checking the rest.
        if (getName() != null ? !getName().equals(personInfo.getName()) : personInfo.getName() != null) return false;
        if (getIdentityNumber() != null ? !getIdentityNumber().equals(personInfo.getIdentityNumber())
                                        : personInfo.getIdentityNumber() != null) return false;
        if (getPassportNumber() != null ? !getPassportNumber().equals(personInfo.getPassportNumber())
                                        : personInfo.getPassportNumber() != null) return false;
        if (getDateOfBirth() != null ? !getDateOfBirth().equals(personInfo.getDateOfBirth())
                                     : personInfo.getDateOfBirth() != null) return false;
        if (getGender() != null ? !getGender().equals(personInfo.getGender()) : personInfo.getGender() != null) return false;
        if (getEmploymentInfo() != null ? !getEmploymentInfo().equals(personInfo.getEmploymentInfo())
                                        : personInfo.getEmploymentInfo() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Starting from the parent's hash folds in whatever state LegalEntityInfo hashes; each own
        // field then multiplies by 31 and adds its hash, with null counting as 0. For a parent
        // hash of 1 and only a gender with hash 5 set, the steps give 31, 961, 29791, 923521,
        // 28629156 and finally 887503836.
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode()
                                                   : 0);
        result = 31 * result + (identityNumber != null ? identityNumber.hashCode()
                                                       : 0);
        result = 31 * result + (passportNumber != null ? passportNumber.hashCode()
                                                       : 0);
        result = 31 * result + (dateOfBirth != null ? dateOfBirth.hashCode()
                                                    : 0);
        result = 31 * result + (gender != null ? gender.hashCode()
                                               : 0);
        result = 31 * result + (employmentInfo != null ? employmentInfo.hashCode()
                                                       : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Null fields print as "(not defined)", so the output names every field, and the parent's
        // own text is appended last, inside the braces.
        return "PERSON INFO: {"
               + "name: " + (name != null ? name + " "
                                          : "(not defined) ")
               + "identityNumber: " + (identityNumber != null ? identityNumber + " "
                                                              : "(not defined) ")
               + "passportNumber: " + (passportNumber != null ? passportNumber + " "
                                                              : "(not defined) ")
               + "dateOfBirth: " + (dateOfBirth != null ? dateOfBirth + " "
                                                        : "(not defined) ")
               + "gender: " + (gender != null ? gender + " "
                                              : "(not defined) ")
               + "employmentInfo: " + (employmentInfo != null ? employmentInfo + " "
                                                              : "(not defined) ")
               + super.toString() + "}";
    }

    private static final long serialVersionUID = 4025596769524338256L;

    // @Valid makes validation descend into PersonName's own constraints, while @NotNull rejects a
    // missing name; neither takes effect on objects built in code until a validator is run on
    // them.
    @Valid
    @NotNull
    @XmlElement(name = "name", namespace = "http://www.vendorhub.example/payment/channel")
    private PersonName     name;

    // Without @NotNull, the identity and passport numbers are both optional and may be absent from
    // the XML.
    @XmlElement(name = "identityNumber", namespace = "http://www.vendorhub.example/payment/channel")
    private String         identityNumber;

    @XmlElement(name = "passportNumber", namespace = "http://www.vendorhub.example/payment/channel")
    private String         passportNumber;

    // Date of birth, gender and employment details are required for validation to pass, but only
    // the name is validated in depth, since employmentInfo carries no @Valid.
    @NotNull
    @XmlElement(name = "dateOfBirth", namespace = "http://www.vendorhub.example/payment/channel")
    private Date           dateOfBirth;

    @NotNull
    @XmlElement(name = "gender", namespace = "http://www.vendorhub.example/payment/channel")
    private Gender         gender;

    @NotNull
    @XmlElement(name = "employmentInfo", namespace = "http://www.vendorhub.example/payment/channel")
    private EmploymentInfo employmentInfo;
}
