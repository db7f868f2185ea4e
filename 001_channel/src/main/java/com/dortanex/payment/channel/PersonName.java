/*
 * Models a person's name as a title, a first name, any number of middle names, a last name and a
 * commonly used name, mapped to XML in that element order. All values are plain strings with no
 * validation constraints, so any of them may be null. Middle names live in a list created with the
 * object and exposed only through its getter. The equality, hashing and text methods all rely on
 * that list being non-null.
 */
package com.dortanex.payment.channel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "personName", namespace = "http://www.vendorhub.example/payment/channel")
@XmlType(name = "PersonName", namespace = "http://www.vendorhub.example/payment/channel",
         propOrder = {
                     "title",
                     "firstName",
                     "middleNames",
                     "lastName",
                     "commonlyKnownAs"})
public class PersonName implements Serializable
{
    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    // There is no setter: callers add or remove middle names on the returned list, which is the
    // object's own list, so such changes alter its state directly.
    public List<String> getMiddleNames()
    {
        return middleNames;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getCommonlyKnownAs()
    {
        return commonlyKnownAs;
    }

    public void setCommonlyKnownAs(String commonlyKnownAs)
    {
        this.commonlyKnownAs = commonlyKnownAs;
    }

    @Override
    public boolean equals(Object object)
    {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        PersonName that = (PersonName) object;

        // Single strings use the null-tolerant comparison, but the middle names are compared with
        // equals directly, which depends on the list never being null; order matters, so the same
        // names in a different order are unequal.
        if (commonlyKnownAs != null ? !commonlyKnownAs.equals(that.commonlyKnownAs)
                                    : that.commonlyKnownAs != null) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null) return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null) return false;
        if (!middleNames.equals(that.middleNames)) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = title != null ? title.hashCode()
                                   : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode()
                                                  : 0);
        // An empty list hashes to 1, so a name with every string null and no middle names steps
        // through 0, 0, 1, 31 and finally 961.
        result = 31 * result + middleNames.hashCode();
        result = 31 * result + (lastName != null ? lastName.hashCode()
                                                 : 0);
        result = 31 * result + (commonlyKnownAs != null ? commonlyKnownAs.hashCode()
                                                        : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // An empty middle-name list is reported as "(not defined)", the same as a null string
        // field.
        return "PERSON NAME: {"
               + "title: " + (title != null ? title + " "
                                            : "(not defined) ")
               + "firstName: " + (firstName != null ? firstName + " "
                                                    : "(not defined) ")
               + "middleNames: " + (!middleNames.isEmpty() ? middleNames + " "
                                                           : "(not defined) ")
               + "lastName: " + (lastName != null ? lastName + " "
                                                  : "(not defined) ")
               + "commonlyKnownAs: " + (commonlyKnownAs != null ? commonlyKnownAs + " "
                                                                : "(not defined) ")
               + "}";
    }

    private static final long serialVersionUID = -7636727231981423926L;

    @XmlElement(name = "title", namespace = "http://www.vendorhub.example/payment/channel")
    private String       title;

    @XmlElement(name = "firstName", namespace = "http://www.vendorhub.example/payment/channel")
    private String       firstName;

    // Each middle name becomes its own repeated middleName element in the XML, while the Java
    // field holds them all as one list.
    @XmlElement(name = "middleName", namespace = "http://www.vendorhub.example/payment/channel")
    private List<String> middleNames = new ArrayList<String>();

    @XmlElement(name = "lastName", namespace = "http://www.vendorhub.example/payment/channel")
    private String       lastName;

    @XmlElement(name = "commonlyKnownAs", namespace = "http://www.vendorhub.example/payment/channel")
    private String       commonlyKnownAs;
}
