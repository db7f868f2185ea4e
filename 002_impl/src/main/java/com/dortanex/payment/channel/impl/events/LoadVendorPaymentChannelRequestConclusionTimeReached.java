/*
 * Event entry carrying the conclusion time required of a load-vendor-payment-channel request; bean
 * validation rejects the event when that time is null.
 */
package com.dortanex.payment.channel.impl.events;

import com.dortanex.infrastructure.jini.space.EventEntry;

import java.util.Calendar;

import javax.validation.constraints.NotNull;

public class LoadVendorPaymentChannelRequestConclusionTimeReached extends EventEntry
{
	private static final long serialVersionUID = 4014250260072660454L;

	@NotNull
	public Calendar requiredConclusionTime;

	@Override
	public String toString()
	{
		// A null time prints as "(not defined)" rather than as the word null.
		return "LOAD VENDOR PAYMENT CHANNEL REQUEST CONCLUSION TIME REACHED: {" 
			+ "Required Conclusion Time: "
			+ ((requiredConclusionTime != null) ? requiredConclusionTime + " " : "(not defined)")
			+ "}";
	}
}
