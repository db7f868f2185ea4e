/*
 * Enumerates account kinds, each carrying a readable label that can differ from its constant name.
 */
package com.dortanex.payment.channel;

import javax.xml.bind.annotation.XmlElement;

/**
 * Defines different types of accounts
 */
public enum AccountType {
    CURRENT("Current"),
    SAVINGS("Savings"),
    TRANSMISSION("Transmission"),
    BOND_ACCOUNT("Bond"),
    SUBSCRIPTION_SHARE("Subscription Share"),
    UNKNOWN("Unknown");

    private final String name;

    AccountType(String name) {
        this.name = name;
    }

    /**
     * Returns the label, for example "Bond" for BOND_ACCOUNT and "Subscription Share" for
     * SUBSCRIPTION_SHARE, not the constant's name().
     */
    @XmlElement
    public String getName() {
        return name;
    }
}
