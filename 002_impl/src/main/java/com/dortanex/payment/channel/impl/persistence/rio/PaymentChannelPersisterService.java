package com.dortanex.payment.channel.impl.persistence.rio;

import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;
import com.dortanex.payment.channel.impl.persistence.PaymentChannelPersister;

/**
 * Passes a newly built PaymentChannelPersister to SpaceComponentAdaptor, so that a no-argument
 * constructor is enough to create this adapted component.
 */
public class PaymentChannelPersisterService extends SpaceComponentAdaptor<PaymentChannelPersister> {

    public PaymentChannelPersisterService() {
        super(new PaymentChannelPersister());
    }
}
