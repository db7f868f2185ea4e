/*
 * Tests that the vendor existence enquirer knows a vendor given with a URI and refuses a vendor
 * whose URI is null. It runs without the stubs, so the answer comes from the project's own
 * services.
 */
package com.dortanex.payment.channel.impl.existence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.PersonInfo;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.impl.Deployment;

import org.junit.Test;

public class VendorExistenceEnquirerTest {

	@Test
	public void aValidVendorIsKnownAndOneWithoutUriIsRefused() throws Exception {
		try (Deployment deployment = new Deployment(false)) {
			CheckVendorKnownRequest request = new CheckVendorKnownRequest();
			request.vendor = Deployment.person("Finance");
			ServiceResponseEntry<?, ?> known = deployment.submit(request);
			assertEquals(ResponseClassifier.Success, known.classifier);
			// assertTrue unboxes the result, so a null answer throws instead of passing.
			assertTrue(((CheckVendorKnownResult) known.result).getVendorKnown());

			request = new CheckVendorKnownRequest();
			request.vendor = Deployment.person("Finance");
			((PersonInfo) request.vendor).setUri(null);
			// With only the URI cleared, the request is refused as invalid, so the URI is
			// required.
			CheckVendorKnownResponse refused = (CheckVendorKnownResponse) deployment.submit(request);
			assertTrue(refused.isRefusedWith(CheckVendorKnownPreCondition.ValidRequest));
		}
	}
}
