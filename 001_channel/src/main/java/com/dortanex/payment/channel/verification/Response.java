package com.dortanex.payment.channel.verification;

/**
 * An enumeration to wrap a yes/no question and its answer.
 **/
public enum Response {
    /**
     * NOT_CHECKED marks a check that was never made, distinct from one answered NO.
     */
    YES("Yes"), NO("No"), NOT_CHECKED("Not Checked");

    private final String description;

    private Response(String description)
    {
        this.description = description;
    }

    // ---------------------------
    // Public Methods
    // ---------------------------

    public String getDescription()
    {
        return description;
    }

}
