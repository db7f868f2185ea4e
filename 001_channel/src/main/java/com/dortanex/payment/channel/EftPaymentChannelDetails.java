/*
 * Describes an EFT bank account as a payment channel: bank uri, branch code, account type and
 * account number. Each field is a @NotNull XML element in the payment channel namespace. The
 * abstract parent declares no fields, so equals, hashCode and toString cover the whole state using
 * these four values.
 */
package com.dortanex.payment.channel;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Details of a bankAccount
 */
@XmlRootElement(name = "eftPaymentChannelDetails",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlType(name = "EftPaymentChannelDetails",
        namespace = "http://www.dortanex.com/payment/channel")
@XmlAccessorType(XmlAccessType.FIELD)
public class EftPaymentChannelDetails extends PaymentChannelDetails {

    private static final long serialVersionUID = 983648838501154732L;

    /**
     * Identifies the bank holding the account; like the other three fields it must be non-null to
     * pass validation.
     */
    @XmlElement(name = "bankUri", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private String bankUri;

    @XmlElement(name = "branchCode", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private String branchCode;

    /**
     * An AccountType constant, so only the listed kinds such as CURRENT or SAVINGS can be held.
     */
    @XmlElement(name = "accountType", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private AccountType accountType;

    @XmlElement(name = "accountNumber", namespace = "http://www.dortanex.com/payment/channel")
    @NotNull
    private String accountNumber;

    public String getBankUri() {
        return bankUri;
    }

    public void setBankUri(String bankUri) {
        this.bankUri = bankUri;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Exact-class check, then a null-safe comparison of bank uri, branch code, account type and
     * account number in that order; the first mismatch returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        EftPaymentChannelDetails eftPaymentChannelDetails = (EftPaymentChannelDetails) object;

        if (getBankUri() != null ? !getBankUri().equals(eftPaymentChannelDetails.getBankUri()) : eftPaymentChannelDetails.getBankUri() != null)
            return false;
        if (getBranchCode() != null ? !getBranchCode().equals(eftPaymentChannelDetails.getBranchCode()) : eftPaymentChannelDetails.getBranchCode() != null)
            return false;
        // AccountType is an enum, so equals here amounts to identity of the constant.
        if (getAccountType() != null ? !getAccountType().equals(eftPaymentChannelDetails.getAccountType()) : eftPaymentChannelDetails.getAccountType() != null)
            return false;
        if (getAccountNumber() != null ? !getAccountNumber().equals(eftPaymentChannelDetails.getAccountNumber()) : eftPaymentChannelDetails.getAccountNumber() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with the bank uri hash and mixes in the other three fields in the same order
        // equals checks them; with every field null the result is 0.
        int result = bankUri != null ? bankUri.hashCode() : 0;
        result = 31 * result + (branchCode != null ? branchCode.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        result = 31 * result + (accountNumber != null ? accountNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints accountType through the enum's default toString, which gives the constant name
        // such as BOND_ACCOUNT rather than its label "Bond".
        return "EFT PAYMENT CHANNEL DETAILS: {" + "bankUri: " + (bankUri != null ? bankUri + " " : "(not defined) ") +
                "branchCode: " + (branchCode != null ? branchCode + " " : "(not defined) ") +
                "accountType: " + (accountType != null ? accountType + " " : "(not defined) ") +
                "accountNumber: " + (accountNumber != null ? accountNumber + " " : "(not defined) ") + "}";
    }
}
