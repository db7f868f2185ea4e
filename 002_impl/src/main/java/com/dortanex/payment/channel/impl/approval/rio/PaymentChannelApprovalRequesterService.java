/*
 * Exposes a single PaymentChannelApprovalRequester, built once in the constructor, through the
 * space component adaptor that this class extends.
 */
package com.dortanex.payment.channel.impl.approval.rio;

import com.dortanex.infrastructure.rio.space.component.SpaceComponentAdaptor;
import com.dortanex.payment.channel.impl.approval.PaymentChannelApprovalRequester;

public class PaymentChannelApprovalRequesterService
	extends SpaceComponentAdaptor<PaymentChannelApprovalRequester>
{
	public PaymentChannelApprovalRequesterService()
	{
		super(new PaymentChannelApprovalRequester());
	}
}
