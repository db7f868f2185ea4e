/*
 * Lists the conditions an approval request must meet, each carrying a readable description.
 */
package com.dortanex.payment.channel.approval;

public enum ApproveVendorPaymentChannelPreCondition
{
    ValidRequest("Request is structurally valid"),
    KnownVendor("The indicated vendor must be known and supported"),
    ObtainableConclusionTime("The specified required conclusion time is reasonably obtainable");

    /**
     * Returns that description instead of the constant's name, so printed output shows the
     * sentence.
     */
    @Override
    public String toString()
    {
        return description;
    }

    private ApproveVendorPaymentChannelPreCondition(String description)
    {
        this.description = description;
    }

    private final String description;
}
