package com.dortanex.payment.channel.verification;

import java.io.Serializable;

/**
 * A result is an abstract type. The concrete type describes details about
 * success for the different supported payment types.
 */
public abstract class VerifyVendorPaymentChannelResult implements Serializable
{
    /**
     * Concrete results are carried inside responses, so the base must be Serializable.
     */
    private static final long serialVersionUID = -930552366420357560L;

}
