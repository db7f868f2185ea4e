package com.dortanex.payment.channel.impl.existence.rio;

import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;
import com.dortanex.payment.channel.impl.existence.VendorExistenceEnquirer;

/**
 * A Rio service for working with {@link VendorExistenceEnquirer}s.
 * 
 */
public class VendorExistenceEnquirerService extends
		SpaceComponentAdaptor<VendorExistenceEnquirer> {

	/**
	 * Create a new instance.
	 */
	public VendorExistenceEnquirerService() {

		// Each service instance wraps its own new enquirer, which is passed straight to the
		// adaptor.
		super(new VendorExistenceEnquirer());
	}
}
