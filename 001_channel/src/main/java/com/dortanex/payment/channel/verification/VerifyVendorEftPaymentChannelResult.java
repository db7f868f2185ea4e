/*
 * Carries the outcome of an EFT vendor payment channel check as twelve independent Response
 * answers: six about the account's state and six about whether the supplied person, company or tax
 * details match. Each answer is held in a private field behind a plain getter/setter pair with no
 * validation, so a field stays null until it is set. Because it extends
 * VerifyVendorPaymentChannelResult, it can be returned as the result of a
 * VerifyVendorPaymentChannelResponse.
 */
package com.dortanex.payment.channel.verification;

import javax.xml.bind.annotation.XmlType;

/**
 * JAXB matches these propOrder entries to bean properties derived from the getter/setter pairs
 * below, so renaming an accessor pair without updating this list breaks binding.
 */
@XmlType(name = "VerifyVendorEftPaymentChannelResult", namespace = "http://www.dortanex.com/payment/channel/verification", propOrder = {
    "accountExists",
    "accountOpen",
    "accountOpenForAtLeastThreeMonths",
    "accountDormant",
    "accountAcceptsDebits",
    "accountAcceptsCredits",
    "personInitialsMatches",
    "personSurnameMatches",
    "personIdentificationMatches",
    "companyNameMatches",
    "companyIdentificationMatches",
    "taxReferenceNumberMatches"
})
public class VerifyVendorEftPaymentChannelResult extends VerifyVendorPaymentChannelResult
{
    // Keeping this fixed lets streams written before fields were added still deserialize, with any
    // new field read back as null.
    private static final long serialVersionUID = -8487113249089498832L;

    // Null means no answer was recorded, which is distinct from NOT_CHECKED, so readers must
    // handle all four states.
    private Response accountExists;

    private Response accountOpen;

    private Response accountOpenForAtLeastThreeMonths;

    // Unlike most of its neighbours, a YES here reports an unfavourable account condition.
    private Response accountDormant;

    private Response accountAcceptsDebits;

    private Response accountAcceptsCredits;

    // The person fields and the company fields are independent; nothing here stops both groups
    // being set together.
    private Response personInitialsMatches;

    private Response personSurnameMatches;

    private Response personIdentificationMatches;

    private Response companyNameMatches;

    private Response companyIdentificationMatches;

    // Like every other field, this has no default value and is never filled in by this class
    // itself.
    private Response taxReferenceNumberMatches;

    // ---------------------------
    // Public Methods
    // ---------------------------

    public Response getAccountExists()
    {
        return accountExists;
    }

    public void setAccountExists(Response accountExists)
    {
        this.accountExists = accountExists;
    }

    public Response getAccountOpen()
    {
        return accountOpen;
    }

    public void setAccountOpen(Response accountOpen)
    {
        this.accountOpen = accountOpen;
    }

    public Response getAccountOpenForAtLeastThreeMonths()
    {
        return accountOpenForAtLeastThreeMonths;
    }

    public void setAccountOpenForAtLeastThreeMonths(Response accountOpenForAtLeastThreeMonths)
    {
        this.accountOpenForAtLeastThreeMonths = accountOpenForAtLeastThreeMonths;
    }

    public Response getAccountDormant()
    {
        return accountDormant;
    }

    public void setAccountDormant(Response accountDormant)
    {
        this.accountDormant = accountDormant;
    }

    public Response getAccountAcceptsDebits()
    {
        return accountAcceptsDebits;
    }

    public void setAccountAcceptsDebits(Response accountAcceptsDebits)
    {
        this.accountAcceptsDebits = accountAcceptsDebits;
    }

    public Response getAccountAcceptsCredits()
    {
        return accountAcceptsCredits;
    }

    public void setAccountAcceptsCredits(Response accountAcceptsCredits)
    {
        this.accountAcceptsCredits = accountAcceptsCredits;
    }

    public Response getPersonInitialsMatches()
    {
        return personInitialsMatches;
    }

    public void setPersonInitialsMatches(Response personInitialsMatches)
    {
        this.personInitialsMatches = personInitialsMatches;
    }

    public Response getPersonSurnameMatches()
    {
        return personSurnameMatches;
    }

    public void setPersonSurnameMatches(Response personSurnameMatches)
    {
        this.personSurnameMatches = personSurnameMatches;
    }

    public Response getPersonIdentificationMatches()
    {
        return personIdentificationMatches;
    }

    public void setPersonIdentificationMatches(Response personIdentificationMatches)
    {
        this.personIdentificationMatches = personIdentificationMatches;
    }

    public Response getCompanyNameMatches()
    {
        return companyNameMatches;
    }

    public void setCompanyNameMatches(Response companyNameMatches)
    {
        this.companyNameMatches = companyNameMatches;
    }

    public Response getCompanyIdentificationMatches()
    {
        return companyIdentificationMatches;
    }

    public void setCompanyIdentificationMatches(Response companyIdentificationMatches)
    {
        this.companyIdentificationMatches = companyIdentificationMatches;
    }

    public Response getTaxReferenceNumberMatches()
    {
        return taxReferenceNumberMatches;
    }

    // Accepts null and overwrites any earlier answer without a check.
    public void setTaxReferenceNumberMatches(Response taxReferenceNumberMatches)
    {
        this.taxReferenceNumberMatches = taxReferenceNumberMatches;
    }

}
