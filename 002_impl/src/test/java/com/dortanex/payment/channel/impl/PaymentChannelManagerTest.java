/*
 * Tests the vendor payment channel load, end to end and at the handler level. Most tests deploy
 * the services on their own database, submit a load request, and check the response's classifier,
 * result, or refusal precondition and message; the stubbed bank and approval services decide
 * validity and approval. The last test calls PaymentChannelManager's response handlers directly.
 * It builds request, process state, step request and step response with Contextually.create, so
 * each answer can be traced back to the load request's id.
 */
package com.dortanex.payment.channel.impl;

import static com.dortanex.util.creation.contextual.Contextually.create;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.LoadVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.LoadVendorPaymentChannelRequest;
import com.dortanex.payment.channel.LoadVendorPaymentChannelResponse;
import com.dortanex.payment.channel.LoadVendorPaymentChannelResult;
import com.dortanex.payment.channel.PaymentChannelDetails;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.impl.state.LoadVendorPaymentChannelProcessStateEntry;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResponse;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelRequest;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelResponse;
import com.dortanex.stubs.host.Host;

import java.io.File;
import java.io.StringReader;
import java.time.Duration;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import net.jini.core.entry.Entry;

import org.junit.Test;

public class PaymentChannelManagerTest {

	@Test
	public void theExampleRequestLoadsANewChannelOnce() throws Exception {
		// Passing true deploys the bank and approval services, without which a load cannot finish.
		try (Deployment deployment = new Deployment(true)) {
			LoadVendorPaymentChannelResponse loaded = (LoadVendorPaymentChannelResponse) deployment.submit(example());
			assertEquals(ResponseClassifier.Success, loaded.classifier);
			LoadVendorPaymentChannelResult result = (LoadVendorPaymentChannelResult) loaded.result;
			assertTrue(result.getPaymentChannelUri().matches("http://www\\.payments\\.example/payment/channel/\\d+"));
			assertNotNull(result.getConclusionTime());

			// A second submission of the same example proves the first one was stored: it is
			// refused as not unique, with no message.
			assertRefused(deployment.submit(example()), LoadVendorPaymentChannelPreCondition.UniqueVendorPaymentChannel, null);
		}
	}

	@Test
	public void invalidUnapprovedAndUntimelyLoadsAreRefused() throws Exception {
		try (Deployment deployment = new Deployment(true)) {
			// The bank check comes first, so an unknown bank is reported even though account
			// number 1 would also be checked.
			assertRefused(deployment.submit(load("Finance", Deployment.channel("http://www.nobank.example", "250655", "1"), 30)),
				LoadVendorPaymentChannelPreCondition.ValidVendorPaymentChannel, "Bank does not exist");
			// The test expects branch 198765 to exist but under a different bank.
			assertRefused(deployment.submit(load("Finance", Deployment.channel("http://www.firstbank.example", "198765", "1"), 30)),
				LoadVendorPaymentChannelPreCondition.ValidVendorPaymentChannel, "Branch does not belong to bank");
			// The channel is valid, but a requester from Procurement gets a rejection, which the
			// load reports as unapproved.
			assertRefused(deployment.submit(load("Procurement", Deployment.channel(), 30)),
				LoadVendorPaymentChannelPreCondition.ApprovedVendorPaymentChannel, null);
			// A null channel is refused as an invalid request before any step runs.
			assertRefused(deployment.submit(load("Finance", null, 30)), LoadVendorPaymentChannelPreCondition.ValidRequest, null);
			// A deadline 1 s ahead is inside the two-second offset set by Deployment, so it is
			// refused as unobtainable.
			assertRefused(deployment.submit(load("Finance", Deployment.channel(), 1)),
				LoadVendorPaymentChannelPreCondition.ObtainableConclusionTime, null);
		}
	}

	@Test
	public void aLoadStillActiveAtItsRequiredConclusionTimeExpires() throws Exception {
		// Without the bank side the load waits for its validation until the deadline.
		try (Deployment deployment = new Deployment(false)) {
			LoadVendorPaymentChannelRequest request = load("Finance", Deployment.channel(), 4);
			// submit returns only when a response exists, so this call blocks until the deadline
			// passes.
			ServiceResponseEntry<?, ?> expired = deployment.submit(request);
			assertEquals(ResponseClassifier.Failed, expired.classifier);
			// The failure reason is passed as the assertion message so that an unexpected text
			// shows up in the test report.
			assertTrue(expired.failureReason, expired.failureReason.endsWith("has expired"));
			// Shows that the expiry was not sent before the required conclusion time.
			assertTrue(System.currentTimeMillis() >= request.requiredConclusionTime.getTimeInMillis());
		}
	}

	@Test
	public void theDeadlineOfAConcludedLoadChangesNothing() throws Exception {
		try (Deployment deployment = new Deployment(true)) {
			LoadVendorPaymentChannelRequest request = load("Finance", Deployment.channel(), 3);
			assertEquals(ResponseClassifier.Success, deployment.submit(request).classifier);
			// Waits 6 s, well past the 3 s deadline, for any second response to the same request
			// id; null means the passing deadline produced no expiry after the success.
			assertNull(deployment.host.take(ServiceResponseEntry.class, response -> request.id.equals(response.responseTo),
				Duration.ofSeconds(6)));
		}
	}

	@Test
	public void theRequestsALoadSendsAreReadFromDocumentsInTheirOwnNamespaces() throws Exception {
		Unmarshaller unmarshaller = JAXBContext.newInstance(Host.xmlTypes()).createUnmarshaller();
		// Each pair is a root element name and its namespace; the namespaces differ from step to
		// step.
		String[][] documents = {
			{ "checkVendorPaymentChannelExistsRequest", "http://www.vendorpay.example/payment/channel" },
			{ "validateVendorPaymentChannelRequest", "http://www.vendorpay.example/payment/channel/validation" },
			{ "verifyVendorPaymentChannelRequest", "http://www.dortanex.com/payment/channel/verification" },
			{ "approveVendorPaymentChannelRequest", "http://www.vendorhub.example/payment/channel/approval" },
			{ "persistVendorPaymentChannelRequest", "http://www.vendorpay.example/payment/channel/persistence" } };
		for (String[] document : documents)
			assertTrue(document[0], unmarshaller.unmarshal(
				new StringReader("<r:" + document[0] + " xmlns:r=\"" + document[1] + "\"/>")) instanceof ServiceRequestEntry);
	}

	@Test
	public void outcomesForTheLoadAreRefusalsAndAStepsRefusalOrFailureFailsTheLoad() {
		// No deployment is involved here; the handlers are plain method calls that return the
		// entries they would write.
		PaymentChannelManager manager = new PaymentChannelManager();
		LoadVendorPaymentChannelRequest request = create(LoadVendorPaymentChannelRequest.class, null);
		LoadVendorPaymentChannelProcessStateEntry state = create(LoadVendorPaymentChannelProcessStateEntry.class, request);

		CheckVendorKnownResponse unknown = create(CheckVendorKnownResponse.class, create(CheckVendorKnownRequest.class, state));
		CheckVendorKnownResult checkVendorKnownResult = new CheckVendorKnownResult();
		// A successful check that answers "not known" becomes a refusal of the load with
		// KnownVendor and no message.
		checkVendorKnownResult.setVendorKnown(false);
		unknown.succeededWith(checkVendorKnownResult);
		assertRefused(only(manager.handleCheckVendorKnownResponse(unknown, state), request),
			LoadVendorPaymentChannelPreCondition.KnownVendor, null);

		VerifyVendorPaymentChannelResponse refused =
				create(VerifyVendorPaymentChannelResponse.class, create(VerifyVendorPaymentChannelRequest.class, state));
		// A refusal by the verification step does not become a refusal of the load; it fails the
		// load, with the step's precondition name as the reason.
		refused.refusedWith(null, VerifyVendorPaymentChannelPreCondition.ValidVendorPaymentChannel);
		ServiceResponseEntry<?, ?> failure = only(manager.handleVerifyVendorPaymentChannelResponse(refused, state), request);
		assertEquals(ResponseClassifier.Failed, failure.classifier);
		assertEquals(VerifyVendorPaymentChannelPreCondition.ValidVendorPaymentChannel.toString(), failure.failureReason);

		PersistVendorPaymentChannelResponse failed =
				create(PersistVendorPaymentChannelResponse.class, create(PersistVendorPaymentChannelRequest.class, state));
		// The failure text of the persist step is carried over verbatim as the load's failure
		// reason.
		failed.failedWith("Unable to persist payment channel. Disk full");
		failure = only(manager.handlePersistVendorPaymentChannelResponse(failed, state), request);
		assertEquals(ResponseClassifier.Failed, failure.classifier);
		assertEquals("Unable to persist payment channel. Disk full", failure.failureReason);
	}

	/** The single output, which answers the load request and so ends the process. */
	private static ServiceResponseEntry<?, ?> only(Set<Entry> outputs, LoadVendorPaymentChannelRequest request) {
		// The set is printed on failure; exactly one entry must come out.
		assertEquals(outputs.toString(), 1, outputs.size());
		LoadVendorPaymentChannelResponse response = (LoadVendorPaymentChannelResponse) outputs.iterator().next();
		// The answer must point back to the load request through responseTo.
		assertEquals(request.id, response.responseTo);
		return response;
	}

	private static void assertRefused(ServiceResponseEntry<?, ?> response, LoadVendorPaymentChannelPreCondition preCondition,
			String message) {
		assertTrue(String.valueOf(response), ((LoadVendorPaymentChannelResponse) response).isRefusedWith(preCondition));
		// assertEquals here means that an expected null message requires the response to carry no
		// message at all.
		assertEquals(message, response.refusalMessage);
	}

	/**
	 * The example document is read from ../examples, relative to the module directory.
	 */
	private static LoadVendorPaymentChannelRequest example() throws Exception {
		return (LoadVendorPaymentChannelRequest) JAXBContext.newInstance(Host.xmlTypes()).createUnmarshaller()
			.unmarshal(new File("../examples/load-vendor-payment-channel.xml"));
	}

	private static LoadVendorPaymentChannelRequest load(String organisation,
			PaymentChannelDetails channel, int secondsToConclude) {
		LoadVendorPaymentChannelRequest request = new LoadVendorPaymentChannelRequest();
		// The vendor is always employed by Finance; only the requester's organisation changes the
		// approval outcome.
		request.vendor = Deployment.person("Finance");
		request.channel = channel;
		request.requestedBy = Deployment.person(organisation);
		request.requiredConclusionTime = Deployment.inSeconds(secondsToConclude);
		return request;
	}
}
