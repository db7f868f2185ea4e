package com.dortanex.payment.channel;

import javax.xml.bind.annotation.XmlType;

/**
 * Defines the genders of a person
 */
@XmlType(name ="Gender",namespace = "http://www.dortanex.com/payments/channel")
public enum  Gender {
  /**
   * Display text comes from getName; toString gives the constant name, for example MALE, not Male.
   */
  MALE("Male"),
  FEMALE("Female");

    private final String name;

    Gender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
