package com.dortanex.payment.channel.impl.existence.rio;

import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;
import com.dortanex.payment.channel.impl.existence.PaymentChannelExistenceEnquirer;

/**
 * A Rio service for working with {@link PaymentChannelExistenceEnquirer}s.
 * 
 */
public class PaymentChannelExistenceEnquirerService extends
		SpaceComponentAdaptor<PaymentChannelExistenceEnquirer> {

	/**
	 * Create a new instance.
	 */
	public PaymentChannelExistenceEnquirerService() {

		// The enquirer is created here, once per service instance, and handed to the adaptor to
		// wrap.
		super(new PaymentChannelExistenceEnquirer());
	}
}
