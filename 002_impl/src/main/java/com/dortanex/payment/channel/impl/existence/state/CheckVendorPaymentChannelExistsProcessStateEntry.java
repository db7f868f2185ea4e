package com.dortanex.payment.channel.impl.existence.state;

import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsRequest;
import com.dortanex.util.creation.contextual.InContextOf;

/**
 * A state entry capturing the state of a check to see if a vendor payment
 * channel exists.
 * 
 */
@InContextOf(CheckVendorPaymentChannelExistsRequest.class)
public class CheckVendorPaymentChannelExistsProcessStateEntry extends
		ProcessEntry<CheckVendorPaymentChannelExistsRequest> {

	/**
	 * Keep this value fixed, because changing it makes previously serialized state entries fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 7335062498993653674L;

}
