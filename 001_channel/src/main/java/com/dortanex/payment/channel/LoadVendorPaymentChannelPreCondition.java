/*
 * Names the conditions a load-vendor-payment-channel request has to meet, and it serves as the
 * precondition type of LoadVendorPaymentChannelResponse.
 */
package com.dortanex.payment.channel;

/**
 * An enumeration of pre-conditions for loading a vendor payment channel
 */
public enum LoadVendorPaymentChannelPreCondition {
     ValidRequest("Request is structurally valid"),
     KnownVendor("The indicated vendor must be known and supported"),
     ObtainableConclusionTime("The specified required conclusion time is reasonably obtainable"),
     UniqueVendorPaymentChannel("The vendor payment channel is not a duplicate"),
     ValidVendorPaymentChannel("The vendor payment channel is valid."),
     ApprovedVendorPaymentChannel("The vendor payment channel must be approved before it can be concluded.");
   
     private final String description;

    private LoadVendorPaymentChannelPreCondition(String description){
         this.description = description;
    }

    /**
     * Prints the description instead of the constant name, for example "The indicated vendor must
     * be known and supported" for KnownVendor; valueOf still needs the constant name.
     */
    @Override
    public String toString(){
        return description;
    }

}
