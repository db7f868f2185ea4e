/*
 * A JPA entity and JAXB-bound subtype of PaymentChannel that holds the details of an electronic
 * funds transfer account: the bank URI, the branch code, the account type and the account number.
 * Equality, hashing and the text form all draw on exactly these four fields and nothing from
 * PaymentChannel, so two rows with the same account details compare equal whatever their inherited
 * state.
 */
package com.dortanex.payment.channel.impl.persistence.entity;

import com.dortanex.payment.channel.AccountType;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "eftPaymentChannel", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
@XmlType(name = "EftPaymentChannel", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
@XmlAccessorType(XmlAccessType.FIELD)
@Entity
public class EftPaymentChannel extends PaymentChannel {

    private static final long serialVersionUID = 1998139519094326520L;

    @NotNull
    @XmlElement(name = "bankUri", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    private String bankUri;

    @NotNull
    @XmlElement(name = "branchCode", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    private String branchCode;

    /**
     * Stored by the enum constant's name rather than its ordinal, so reordering AccountType leaves
     * existing rows readable, but renaming a constant does not.
     */
    @NotNull
    @XmlElement(name = "accountType", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    @Enumerated(EnumType.STRING)
    private AccountType accountType;

    @NotNull
    @XmlElement(name = "accountNumber", namespace = "http://www.dortanex.com/payment/channel/impl/persistence")
    private String accountNumber;

    public String getBankUri() {
        return bankUri;
    }

    public void setBankUri(final String bankUri) {
        this.bankUri = bankUri;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(final String branchCode) {
        this.branchCode = branchCode;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(final AccountType accountType) {
        this.accountType = accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(final String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @Override
    public boolean equals(final Object object) {

        if (this == object) return true;
        // Comparing runtime classes means an instance of any subclass never equals a plain
        // EftPaymentChannel, even when all four fields match.
        if (object == null || getClass() != object.getClass()) return false;

        EftPaymentChannel eftDetails = (EftPaymentChannel) object;

        // Each check treats two nulls as equal and a single null as a mismatch. The fields are
        // compared in the same order that hashCode folds them.
        if (getBankUri() != null ? !getBankUri().equals(eftDetails.getBankUri()) : eftDetails.getBankUri() != null) {
            return false;
        }
        if (getBranchCode() != null ? !getBranchCode().equals(eftDetails.getBranchCode()) : eftDetails.getBranchCode() != null) {
            return false;
        }
        if (getAccountType() != null ? !getAccountType().equals(eftDetails.getAccountType()) : eftDetails.getAccountType() != null) {
            return false;
        }
        if (getAccountNumber() != null ? !getAccountNumber().equals(eftDetails.getAccountNumber()) : eftDetails.getAccountNumber() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals using the usual multiply-by-31 scheme, with null
        // counting as 0, so objects that are equal get equal hashes. For example, with all fields
        // null the result is 0.
        int result = bankUri != null ? bankUri.hashCode() : 0;
        result = 31 * result + (branchCode != null ? branchCode.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        result = 31 * result + (accountNumber != null ? accountNumber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        // Every field is followed by a space, and a null field prints "(not defined) ". With only
        // bankUri set to "b", the result begins "EFT PAYMENT CHANNEL: {bankUri: b branchCode: (not
        // defined) ".
        return "EFT PAYMENT CHANNEL: {" +
               "bankUri: " + (bankUri != null ? bankUri + " " : "(not defined) ") +
               "branchCode: " + (branchCode != null ? branchCode + " " : "(not defined) ") +
               "accountType: " + (accountType != null ? accountType + " " : "(not defined) ") +
               "accountNumber: " + (accountNumber != null ? accountNumber + " " : "(not defined) ") +
               "}";
    }
}
