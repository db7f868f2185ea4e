/*
 * Enumerates the roles a contact can have, each with a readable label returned by getName.
 */
package com.dortanex.payment.channel;

import javax.xml.bind.annotation.XmlType;

/**
 * Defines a roles of a contact
 */
@XmlType(name ="ContactRole",namespace = "http://www.dortanex.com/payments/channel")
public enum  ContactRole {
  WORK("Work"),
  PERSONAL("Personal");

    private final String name;

    ContactRole(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
