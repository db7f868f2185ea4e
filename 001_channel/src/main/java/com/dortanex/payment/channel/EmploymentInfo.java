package com.dortanex.payment.channel;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds information related to employment of a person. Whether this info is provided is entirely dependent
 * on the nature of the person and whether he is an employee or  contractor.
 */
@XmlRootElement(name = "employmentInfo",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "EmploymentInfo",
        namespace = "http://www.dortanex.com/payment/channel",
        propOrder = {"staffCode", "employerUri", "organisation"})
@XmlAccessorType(XmlAccessType.FIELD)
public class EmploymentInfo implements Serializable {
    private static final long serialVersionUID = 6880244715815152084L;

  //An identification associated with a person at a particular place of employment.
    @XmlElement(name = "staffCode", namespace = "http://www.dortanex.com/payment/channel")
    private String staffCode;

  //Unique identification for a representation of a LegalEntity that this person is employed by.
  //It is not validated.
    @XmlElement(name = "employerUri", namespace = "http://www.dortanex.com/payment/channel")
    private String employerUri;

  //Defines the organisation that this person is primarily employed by.
    @NotNull
    @XmlElement(name = "organisation", namespace = "http://www.dortanex.com/payment/channel")
    private String organisation;

    // JAXB needs a no-argument constructor to unmarshal; every field starts null, so organisation
    // fails @NotNull until it is set.
    public EmploymentInfo(){

    }
    // Arguments run employerUri then staffCode, the reverse of propOrder; organisation stays null
    // and fails @NotNull until set.
    public EmploymentInfo(String employerUri ,String staffCode){
       setEmployerUri(employerUri);
       setStaffCode(staffCode);
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getEmployerUri() {
        return employerUri;
    }

    public void setEmployerUri(String employerUri) {
        this.employerUri = employerUri;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    // Only employerUri and staffCode decide equality; two records differing only in organisation
    // are equal.
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        EmploymentInfo employmentInfo = (EmploymentInfo) object;

        if (employerUri != null ? !employerUri.equals(employmentInfo.employerUri) : employmentInfo.employerUri != null)
            return false;
        if (staffCode != null ? !staffCode.equals(employmentInfo.staffCode) : employmentInfo.staffCode != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals uses, so organisation never affects the hash. With
        // both fields null the hash is 0.
        int result = staffCode != null ? staffCode.hashCode() : 0;
        result = 31 * result + (employerUri != null ? employerUri.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals, toString includes organisation, so two equal objects can print
        // differently.
        return "EMPLOYMENT INFO: {" + "staffCode: " + (staffCode != null ? staffCode + " " : "(not defined) ") +
                "employerUri: " + (employerUri != null ? employerUri + " " : "(not defined) ") +
                "organisation: " + (organisation != null ? organisation + " " : "(not defined) ") + "}";
    }
}
