package com.dortanex.payment.channel.impl.rio;

import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;
import com.dortanex.payment.channel.impl.PaymentChannelManager;

/**
 * Passes a newly built PaymentChannelManager to SpaceComponentAdaptor, so that a no-argument
 * constructor creates the adapted manager component.
 */
public class PaymentChannelManagerService extends SpaceComponentAdaptor<PaymentChannelManager> {

    public PaymentChannelManagerService() {
        super(new PaymentChannelManager());
    }
}
