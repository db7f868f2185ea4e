/*
 * Names the conditions a verify call needs before it can run, each constant carrying a
 * human-readable description.
 */
package com.dortanex.payment.channel.verification;

/** An enumeration of pre-conditions for calling the verify service. **/
public enum VerifyVendorPaymentChannelPreCondition
{
    ValidRequest("Request is structurally valid"),
    KnownVendor("The indicated vendor must be known and supported"),
    ValidVendorPaymentChannel("The vendor payment channel is valid.");

    private final String description;

    private VerifyVendorPaymentChannelPreCondition(String description)
    {
        this.description = description;
    }

    // ---------------------------
    // Public Methods
    // ---------------------------

    @Override
    public String toString()
    {
        // Returns the description, so string output shows the sentence while name() still returns
        // the constant identifier.
        return description;
    }
}
