/*
 * Tests that the existence enquirer answers true only for a channel that the persister has stored
 * for the vendor. Both services run without the stubs and share the deployment's database, so a
 * request submitted to the persister changes what the enquirer reports. A request without a
 * channel is refused.
 */
package com.dortanex.payment.channel.impl.existence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.payment.channel.EftPaymentChannelDetails;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsRequest;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResponse;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResult;
import com.dortanex.payment.channel.impl.Deployment;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;

import org.junit.Test;

public class PaymentChannelExistenceEnquirerTest {

	@Test
	public void onlyAStoredChannelOfTheVendorExists() throws Exception {
		try (Deployment deployment = new Deployment(false)) {
			// On a fresh database, nothing exists yet.
			assertEquals(false, exists(deployment, Deployment.channel()));

			PersistVendorPaymentChannelRequest persist = new PersistVendorPaymentChannelRequest();
			persist.vendor = Deployment.person("Finance");
			persist.channel = Deployment.channel();
			// Stores the default channel through the persister service, not directly in the
			// database.
			assertEquals(ResponseClassifier.Success, deployment.submit(persist).classifier);

			assertEquals(true, exists(deployment, Deployment.channel()));
			// A different account number at the same bank and branch does not match, so the
			// account number is part of the match.
			assertEquals(false, exists(deployment, Deployment.channel("http://www.firstbank.example", "250655", "999")));

			CheckVendorPaymentChannelExistsRequest request = new CheckVendorPaymentChannelExistsRequest();
			request.vendor = Deployment.person("Finance");
			CheckVendorPaymentChannelExistsResponse refused = (CheckVendorPaymentChannelExistsResponse) deployment.submit(request);
			// Without a channel, the request is refused as invalid instead of being answered
			// false.
			assertTrue(refused.isRefusedWith(CheckVendorPaymentChannelExistsPreCondition.ValidRequest));
		}
	}

	private static Boolean exists(Deployment deployment, EftPaymentChannelDetails channel) throws Exception {
		CheckVendorPaymentChannelExistsRequest request = new CheckVendorPaymentChannelExistsRequest();
		request.vendor = Deployment.person("Finance");
		request.channel = channel;
		// On a refused response the result is null and this cast-and-call would throw, so the
		// helper is used only for valid requests.
		return ((CheckVendorPaymentChannelExistsResult) deployment.submit(request).result).getVendorPaymentChannelExists();
	}
}
