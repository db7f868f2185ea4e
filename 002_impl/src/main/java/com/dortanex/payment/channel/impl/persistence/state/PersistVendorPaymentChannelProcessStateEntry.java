/*
 * A process-state entry for requests to persist a vendor payment channel. It adds nothing to
 * ProcessEntry beyond fixing its type parameter to PersistVendorPaymentChannelRequest and naming
 * that request type through InContextOf.
 */
package com.dortanex.payment.channel.impl.persistence.state;

import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(value = PersistVendorPaymentChannelRequest.class)
public class PersistVendorPaymentChannelProcessStateEntry extends ProcessEntry<PersistVendorPaymentChannelRequest> {

    private static final long serialVersionUID = 7719205885334860067L;
}
