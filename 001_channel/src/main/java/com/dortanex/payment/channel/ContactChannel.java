/*
 * Holds one contact channel as a role and an address, written to XML in the channel namespace with
 * role first and then address. JAXB reads and writes the fields directly, so the accessors are
 * bypassed. The @NotNull constraints take effect only when a Bean Validation validator is run on
 * the object; the setters accept null, and equals, hashCode and toString all cope with null
 * fields.
 */
package com.dortanex.payment.channel;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A way of contacting a legal entity, such as an email address or a phone number, and the role it
 * serves.
 */
@XmlType(name = "ContactChannel",
        namespace = "http://www.dortanex.com/payment/channel",
        propOrder = {"role", "address"})
@XmlAccessorType(XmlAccessType.FIELD)
public class ContactChannel implements Serializable {
    private static final long serialVersionUID = -3504281761180372614L;

  //The role this contact channel serves.
    @NotNull
    @XmlElement(name = "role", namespace = "http://www.dortanex.com/payment/channel")
    private ContactRole role;

  //The address or number to contact on.
    @NotNull
    @XmlElement(name = "address", namespace = "http://www.dortanex.com/payment/channel")
    private String address;

    public ContactRole getRole() {
        return role;
    }

    public void setRole(ContactRole role) {
        this.role = role;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Comparing exact classes means an instance of a subclass never equals a plain
        // ContactChannel.
        if (object == null || getClass() != object.getClass()) return false;

        ContactChannel contactChannel = (ContactChannel) object;

        // Fields are compared null-safely: two channels with null roles and equal addresses are
        // equal, but a null role never equals a role that is set.
        if (role != null ? !role.equals(contactChannel.role) : contactChannel.role != null)
            return false;
        if (address != null ? !address.equals(contactChannel.address) : contactChannel.address != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = role != null ? role.hashCode() : 0;
        // Combines the same two fields that equals compares, so equal channels hash alike; a null
        // field counts as 0, and both null gives 0.
        result = 31 * result + (address != null ? address.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A missing field prints as "(not defined)"; for example, no role and address "x" gives
        // "CONTACT CHANNEL: {role: (not defined) address: x }".
        return "CONTACT CHANNEL: {" + "role: " + (role != null ? role + " " : "(not defined) ") +
                "address: " + (address != null ? address + " " : "(not defined) ") + "}";
    }
}
