/*
 * Tests the approval requester through a deployment that includes the stubbed approval engine. The
 * requester's organisation decides the outcome: Finance is approved, Procurement is rejected, and
 * Marketing is unknown to the engine. The tests also check the requester's own refusals for a
 * missing requester and a deadline that is too near.
 */
package com.dortanex.payment.channel.impl.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortanex.approval.engine.ApprovalPreCondition;
import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelRequest;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResponse;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResult;
import com.dortanex.payment.channel.impl.Deployment;
import com.dortanex.payment.channel.verification.VerifyVendorEftPaymentChannelResult;

import org.junit.Test;

public class PaymentChannelApprovalRequesterTest {

	@Test
	public void theRequestersOrganisationApprovesOrRejects() throws Exception {
		try (Deployment deployment = new Deployment(true)) {
			// assertEquals against true compares with a Boolean, so a null approval, meaning no
			// answer was set, fails the test rather than passing as false.
			assertEquals(true, ((ApproveVendorPaymentChannelResult) approve(deployment, request("Finance", 30)).result).getApproved());
			assertEquals(false, ((ApproveVendorPaymentChannelResult) approve(deployment, request("Procurement", 30)).result).getApproved());
		}
	}

	@Test
	public void anEngineRefusalFailsTheApprovalAndInvalidRequestsAreRefused() throws Exception {
		try (Deployment deployment = new Deployment(true)) {
			// The stubbed engine refuses organisations it has no evaluator for; the requester
			// turns that refusal into a failure whose reason is the engine precondition's name.
			ApproveVendorPaymentChannelResponse failed = approve(deployment, request("Marketing", 30));
			assertEquals(ResponseClassifier.Failed, failed.classifier);
			assertEquals(ApprovalPreCondition.KnownOrganisation.toString(), failed.failureReason);

			ApproveVendorPaymentChannelRequest withoutRequester = request("Finance", 30);
			// Without a requester, the requester service itself refuses the request as invalid.
			withoutRequester.requestedBy = null;
			assertTrue(approve(deployment, withoutRequester).isRefusedWith(ApproveVendorPaymentChannelPreCondition.ValidRequest));

			// One second is inside the two-second offset that Deployment sets for the approval
			// requester.
			assertTrue(approve(deployment, request("Finance", 1))
				.isRefusedWith(ApproveVendorPaymentChannelPreCondition.ObtainableConclusionTime));
		}
	}

	private static ApproveVendorPaymentChannelRequest request(String organisation, int secondsToConclude) {
		ApproveVendorPaymentChannelRequest request = new ApproveVendorPaymentChannelRequest();
		request.vendor = Deployment.person("Finance");
		request.channel = Deployment.channel();
		request.requestedBy = Deployment.person(organisation);
		// An empty verification result is enough here; the tests only need the field to be
		// present.
		request.verifyVendorPaymentChannelResult = new VerifyVendorEftPaymentChannelResult();
		request.requiredConclusionTime = Deployment.inSeconds(secondsToConclude);
		return request;
	}

	private static ApproveVendorPaymentChannelResponse approve(Deployment deployment, ApproveVendorPaymentChannelRequest request)
			throws Exception {
		return (ApproveVendorPaymentChannelResponse) deployment.submit(request);
	}
}
