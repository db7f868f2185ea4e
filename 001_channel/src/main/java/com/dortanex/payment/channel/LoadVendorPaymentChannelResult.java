/*
 * Success payload of the load response: the uri given to the loaded payment channel and the time
 * the load was concluded. It is a plain serializable bean with no validation or XML annotations.
 */
package com.dortanex.payment.channel;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Defines the result of successfully processing a {@link LoadVendorPaymentChannelRequest}
 */
public class LoadVendorPaymentChannelResult implements Serializable {
    private static final long serialVersionUID = 6779943852463571725L;

    private String paymentChannelUri;
    private Calendar conclusionTime;

    public String getPaymentChannelUri() {
        return paymentChannelUri;
    }

    public void setPaymentChannelUri(String paymentChannelUri) {
        this.paymentChannelUri = paymentChannelUri;
    }

    public Calendar getConclusionTime() {
        return conclusionTime;
    }

    public void setConclusionTime(Calendar conclusionTime) {
        this.conclusionTime = conclusionTime;
    }
}
