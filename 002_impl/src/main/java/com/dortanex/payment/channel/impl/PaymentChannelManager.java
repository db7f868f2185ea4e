/*
 * Runs a multi-step process that admits a vendor's payment channel. An incoming load request is
 * checked, and a process state entry and a deferred timeout are issued. Six service requests then
 * go out in turn: vendor known, channel exists, validate, verify, approve and persist. Each
 * handler reacts to the previous step's response by issuing the next request, or by ending the
 * process with a refusal or failure response to the caller. The handlers share one process state
 * entry, which each takes in and puts back among its outputs only when the process continues. The
 * conclusion-time offset must be set before any request arrives.
 */
package com.dortanex.payment.channel.impl;

import static com.dortanex.util.creation.contextual.Contextually.create;

import com.dortanex.infrastructure.jini.space.component.annotations.Parameter;
import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.scheduling.PublishLaterRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessState;
import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.LoadVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.LoadVendorPaymentChannelRequest;
import com.dortanex.payment.channel.LoadVendorPaymentChannelResponse;
import com.dortanex.payment.channel.LoadVendorPaymentChannelResult;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelRequest;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResponse;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResult;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsRequest;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResponse;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResult;
import com.dortanex.payment.channel.impl.events.LoadVendorPaymentChannelRequestConclusionTimeReached;
import com.dortanex.payment.channel.impl.state.LoadVendorPaymentChannelProcessStateEntry;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResponse;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResult;
import com.dortanex.payment.channel.validation.InvalidVendorPaymentChannelReason;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelRequest;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelResponse;
import com.dortanex.payment.channel.validation.ValidateVendorPaymentChannelResult;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelRequest;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelResponse;
import com.dortanex.payment.channel.verification.VerifyVendorPaymentChannelResult;

import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import net.jini.core.entry.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each public method takes its trigger entry and returns the set of entries it produces. No
 * per-process data is kept in fields. It all travels in the state entry, whose startedBy holds the
 * caller's original request.
 */
public class PaymentChannelManager {

	/**
	 * Entry point for a new process. The request is refused at once if bean validation fails or
	 * its conclusion time is too close. Otherwise three entries are returned: the new state entry,
	 * a publish-later wrapper holding the timeout event, and the first service request. The checks
	 * run in this order, so a request that is both invalid and late is refused with ValidRequest
	 * only.
	 */
	public Set<Entry> loadVendorPaymentChannel(
			@Take 
			final LoadVendorPaymentChannelRequest loadVendorPaymentChannelRequest) {
		
		// Logged before any check, so refused requests also leave this trace with their id.
		logger.info("Received a LoadVendorPaymentChannelRequest with ID '" + loadVendorPaymentChannelRequest.id
				+ "'.");
		// pre-condition validation pattern step #1 - check entry's annotation-based validations
		if (haveBeanValidationsBeenViolated(loadVendorPaymentChannelRequest)) {
			logger.error("Refusing processing of: " + loadVendorPaymentChannelRequest
					+ " ('ValidRequest' " + "pre-condition violated).");
			// No state entry exists yet, so the refusal response is built straight from the
			// request and returned alone, in the ordered set from createReturnEntries.
			return createReturnEntries(
				createRefusalResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelRequest,
					LoadVendorPaymentChannelPreCondition.ValidRequest));
		}
		// pre-condition validation pattern step #2 - create refusal response if given custom validation fails
		if (!isRequiredConclusionTimeObtainable(loadVendorPaymentChannelRequest.requiredConclusionTime)) {
			logger.error("Refusing processing of: " + loadVendorPaymentChannelRequest
					+ " ('ObtainableConclusionTime' pre-condition violated).");
			return createReturnEntries(
				createRefusalResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelRequest,
					LoadVendorPaymentChannelPreCondition.ObtainableConclusionTime));
		}
		
		// Unlike the refusal paths above, which use the ordered set from createReturnEntries, the
		// entries of a started process go into an unordered HashSet.
		Set<Entry> outputs = new HashSet<Entry>();
		
		// Later handlers read the caller's vendor, channel, requestedBy and requiredConclusionTime
		// from this entry's startedBy, and build every final response from it.
		final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry = create(
			LoadVendorPaymentChannelProcessStateEntry.class, loadVendorPaymentChannelRequest);
		outputs.add(loadVendorPaymentChannelProcessStateEntry);
		
		// schedule a timeout event for the required conclusion time
		final LoadVendorPaymentChannelRequestConclusionTimeReached loadVendorPaymentChannelRequestConclusionTimeReached =
				create(LoadVendorPaymentChannelRequestConclusionTimeReached.class, loadVendorPaymentChannelProcessStateEntry);
        // The event carries the deadline as a field as well as being scheduled for it. It is
        // created from the state entry, and the timeout handler binds that entry through the
        // event's inContextOf.
        loadVendorPaymentChannelRequestConclusionTimeReached.requiredConclusionTime = loadVendorPaymentChannelRequest.requiredConclusionTime;
        // The publish-later entry holds the event with writeAt set to the same deadline that
        // passed the ObtainableConclusionTime check above.
        outputs.add(createPublishLaterRequestEntry(loadVendorPaymentChannelProcessStateEntry,
        	loadVendorPaymentChannelRequestConclusionTimeReached, loadVendorPaymentChannelRequest.requiredConclusionTime));
		
		// First service call of the chain. It is created from the state entry, and its response is
		// handled by handleCheckVendorKnownResponse, which binds the state entry by the response's
		// destinationProcess.
		final CheckVendorKnownRequest checkVendorKnownRequest = create(CheckVendorKnownRequest.class,
				loadVendorPaymentChannelProcessStateEntry);
		checkVendorKnownRequest.vendor = loadVendorPaymentChannelRequest.vendor;
		outputs.add(checkVendorKnownRequest);
		// The request itself is not among the outputs. Its data lives on only through the state
		// entry.
		return outputs;
		
	}

	/**
	 * Ends a process that has not concluded by its required conclusion time. The event is taken
	 * together with the state entry whose id equals the event's inContextOf, waiting up to one
	 * second (PT1S) for it. If the process has already ended, or its state is set and not Active,
	 * nothing is produced. Otherwise a failure response goes to the caller. The state entry is not
	 * returned, so any step response that arrives later finds no state entry.
	 */
	public Set<Entry> handleLoadVendorPaymentChannelRequestConclusionTimeReached(
			@Take(id = "timeout")
			final LoadVendorPaymentChannelRequestConclusionTimeReached loadVendorPaymentChannelRequestConclusionTimeReached,
			@Take(bind = "id = timeout.inContextOf", waitUpTo = "PT1S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		// Every guard branch below returns this set empty, so a stale trigger produces no entries
		// at all.
		Set<Entry> outputs = new HashSet<Entry>();
		
		// A null entry means no state entry with that id could be taken. This is the case once a
		// terminal branch of any handler has left the entry out of its outputs.
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A LoadVendorPaymentChannelRequestConclusionTimeReached was received for "
				+ "LoadVendorPaymentChannelRequest with ID '"
				+ loadVendorPaymentChannelRequestConclusionTimeReached.inContextOf + "'. "
				+ "The process has already completed and no further action is required.");
			return outputs;
		}
		
		// A null state counts as active. Only a set value other than Active stops processing here,
		// and every response handler repeats this guard.
		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A LoadVendorPaymentChannelRequestConclusionTimeReached was received for "
				+ "LoadVendorPaymentChannelRequest with ID '"
				+ loadVendorPaymentChannelRequestConclusionTimeReached.inContextOf + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		// Both this log line and the failure reason quote startedBy.id, the id of the caller's
		// original request, rather than the event's own fields.
		logger.warn("The LoadVendorPaymentChannelRequest with ID '"
				+ loadVendorPaymentChannelProcessStateEntry.startedBy.id + "' was not concluded within "
				+ "the allocated time period and has expired");
		// createFailureResponse builds the response from startedBy, so it answers the original
		// load request, not the timeout event.
		outputs.add(
			createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
				"The LoadVendorPaymentChannelRequest with ID '"
					+ loadVendorPaymentChannelProcessStateEntry.startedBy.id + "' was not concluded within the "
					+ "allocated time period and has expired"));
        // The state entry is absent from the outputs, and that is what ends the process here.
        return outputs;

	}

	/**
	 * Handles the vendor check. The response is bound to its process by destinationProcess,
	 * waiting up to ten seconds (PT10S) for the state entry. A success saying the vendor is
	 * unknown refuses the load request with KnownVendor, and a known vendor moves on to the
	 * channel-exists check. A downstream refusal or failure becomes a failure of the load request,
	 * as does any classifier other than Success, Refused or Failed.
	 */
	@SuppressWarnings("rawtypes")
	public Set<Entry> handleCheckVendorKnownResponse(
			@Take(id = "response")
			final CheckVendorKnownResponse checkVendorKnownResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		// A vendor check answered after the timeout has already failed the process ends here with
		// no output.
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A CheckVendorKnownResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ checkVendorKnownResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A CheckVendorKnownResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + checkVendorKnownResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		// The classifier is tested as Success, Refused, then Failed. Each test calls equals on the
		// classifier, so the response must carry a non-null classifier.
		if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' CheckVendorKnownResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorKnownResponse.destinationProcess + "'.");

			// The result is read as the type this step expects, so a success carrying a result of
			// another type throws ClassCastException.
			final CheckVendorKnownResult checkVendorKnownResult =
					checkVendorKnownResponse.result;
			
			// A negative answer here is a result, not an error. It becomes a refusal of the
			// caller's request under the load process's own KnownVendor precondition. The state
			// entry is not returned, so the process ends.
			if (!checkVendorKnownResult.getVendorKnown()) {
				logger.error("Refusing processing of: " + loadVendorPaymentChannelProcessStateEntry.startedBy + " "
					+ "('KnownVendor' pre-condition violated).");
				// Built through the overload without a message, so the refusal carries a null
				// message and only the precondition.
				outputs.add(
					createRefusalResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry.startedBy,
						LoadVendorPaymentChannelPreCondition.KnownVendor));
				return outputs;
			}

			// The next request copies vendor and channel from the original request. It is created
			// from the state entry so its response can bind back to this process.
			final CheckVendorPaymentChannelExistsRequest checkVendorPaymentChannelExistsRequest =
					create(CheckVendorPaymentChannelExistsRequest.class, loadVendorPaymentChannelProcessStateEntry);
			checkVendorPaymentChannelExistsRequest.vendor = loadVendorPaymentChannelProcessStateEntry.startedBy.vendor;
			checkVendorPaymentChannelExistsRequest.channel = loadVendorPaymentChannelProcessStateEntry.startedBy.channel;
			outputs.add(checkVendorPaymentChannelExistsRequest);
			
			// Returning the taken state entry keeps the process alive for the next handler and for
			// the timeout. Every other branch of this method leaves it out, which ends the
			// process.
			outputs.add(loadVendorPaymentChannelProcessStateEntry);

		} else if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' CheckVendorKnownResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorKnownResponse.destinationProcess + "'.");
			// A refusal from the vendor check concerns the sub-request this process sent, not the
			// caller's request. The caller therefore gets a failure whose reason is the
			// precondition's name, for example the text of ValidRequest.
			if (checkVendorKnownResponse.isRefusedWith(CheckVendorKnownPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo + " ('ValidRequest' "
					+ "pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, CheckVendorKnownPreCondition.ValidRequest.toString()));
			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo
					+ " (Unknown pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));
			}

		} else if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' CheckVendorKnownResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorKnownResponse.destinationProcess + "'.");
			// The downstream failureReason is passed on unchanged as the load request's failure
			// reason.
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					checkVendorKnownResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		return outputs;
	
	}

	/**
	 * Handles the channel-exists check. A success reporting an existing channel refuses the load
	 * request under UniqueVendorPaymentChannel, and otherwise a validation request follows.
	 * Downstream refusals for ValidRequest, KnownVendor or any other precondition, downstream
	 * failures and unknown classifiers all become failures of the load request.
	 */
	@SuppressWarnings("rawtypes")
	public Set<Entry> handleCheckVendorPaymentChannelExistsResponse(
			@Take(id = "response")
			final CheckVendorPaymentChannelExistsResponse checkVendorPaymentChannelExistsResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		// Same guards as the other handlers: nothing is produced once the state entry is gone or
		// no longer active.
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A CheckVendorPaymentChannelExistsResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ checkVendorPaymentChannelExistsResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A CheckVendorPaymentChannelExistsResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + checkVendorPaymentChannelExistsResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		if (checkVendorPaymentChannelExistsResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' CheckVendorPaymentChannelExistsResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorPaymentChannelExistsResponse.destinationProcess + "'.");

			final CheckVendorPaymentChannelExistsResult checkVendorPaymentChannelExistsResult =
					checkVendorPaymentChannelExistsResponse.result;
			
			// The test is the reverse of the vendor check. Here a true result, the channel already
			// existing, is the case that violates UniqueVendorPaymentChannel.
			if (checkVendorPaymentChannelExistsResult.getVendorPaymentChannelExists()) {
				logger.error("Refusing processing of: " + loadVendorPaymentChannelProcessStateEntry.startedBy + " "
					+ "('UniqueVendorPaymentChannel' pre-condition violated).");
				outputs.add(
					createRefusalResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry.startedBy,
						LoadVendorPaymentChannelPreCondition.UniqueVendorPaymentChannel));
				return outputs;
			}

			final ValidateVendorPaymentChannelRequest validateVendorPaymentChannelRequest =
					create(ValidateVendorPaymentChannelRequest.class, loadVendorPaymentChannelProcessStateEntry);
			validateVendorPaymentChannelRequest.vendor = loadVendorPaymentChannelProcessStateEntry.startedBy.vendor;
			validateVendorPaymentChannelRequest.channel = loadVendorPaymentChannelProcessStateEntry.startedBy.channel;
			// channelType is the canonical class name of the channel object, so startedBy.channel
			// must be non-null. For an anonymous or local channel class, getCanonicalName yields
			// null.
			validateVendorPaymentChannelRequest.channelType = loadVendorPaymentChannelProcessStateEntry.startedBy.channel
					.getClass().getCanonicalName();
			outputs.add(validateVendorPaymentChannelRequest);
			
			// State entry returned so the validation response can bind to it by
			// destinationProcess.
			outputs.add(loadVendorPaymentChannelProcessStateEntry);

		} else if (checkVendorPaymentChannelExistsResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' CheckVendorPaymentChannelExistsResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorPaymentChannelExistsResponse.destinationProcess + "'.");
			// KnownVendor can still be refused here after the vendor check passed. Like
			// ValidRequest, it is reported to the caller as a failure carrying the precondition's
			// name.
			if (checkVendorPaymentChannelExistsResponse.isRefusedWith(CheckVendorPaymentChannelExistsPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + checkVendorPaymentChannelExistsResponse.responseTo + " "
					+ "('ValidRequest' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						CheckVendorPaymentChannelExistsPreCondition.ValidRequest.toString()));

			} else if (checkVendorPaymentChannelExistsResponse.isRefusedWith(CheckVendorPaymentChannelExistsPreCondition.KnownVendor)) {
				logger.error("Refusing processing of: " + checkVendorPaymentChannelExistsResponse.responseTo + " "
					+ "('KnownVendor' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						CheckVendorPaymentChannelExistsPreCondition.KnownVendor.toString()));

			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + checkVendorPaymentChannelExistsResponse.responseTo + " "
					+ "(Unknown pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));

			}

		} else if (checkVendorPaymentChannelExistsResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' CheckVendorPaymentChannelExistsResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + checkVendorPaymentChannelExistsResponse.destinationProcess + "'.");
			// The downstream failure reason is forwarded as is, so the caller sees the existence
			// service's own text.
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					checkVendorPaymentChannelExistsResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		return outputs;

	}

	/**
	 * Handles validation. An invalid result refuses the load request under
	 * ValidVendorPaymentChannel, carrying the validator's reason text when one is given. A valid
	 * result issues the verification request. Refusals and failures from the validation service
	 * become failures of the load request, with the same precondition mapping as the earlier
	 * stages.
	 */
	@SuppressWarnings("rawtypes")
	public Set<Entry> handleValidateVendorPaymentChannelResponse(
			@Take(id = "response")
			final ValidateVendorPaymentChannelResponse validateVendorPaymentChannelResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A ValidateVendorPaymentChannelResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ validateVendorPaymentChannelResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A ValidateVendorPaymentChannelResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + validateVendorPaymentChannelResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		if (validateVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' ValidateVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + validateVendorPaymentChannelResponse.destinationProcess + "'.");

			final ValidateVendorPaymentChannelResult validateVendorPaymentChannelResult =
					validateVendorPaymentChannelResponse.result;
			
			// Only an explicit false stops the process here. The reason object is optional and
			// decides which refusal overload is used.
			if (!validateVendorPaymentChannelResult.getVendorPaymentChannelValid()) {
				logger.error("Refusing processing of: " + loadVendorPaymentChannelProcessStateEntry.startedBy + " "
					+ "('ValidVendorPaymentChannel' pre-condition violated).");
				InvalidVendorPaymentChannelReason invalidVendorPaymentChannelReason =
						validateVendorPaymentChannelResult.getInvalidVendorPaymentChannelReason();
				// Without a reason, the overload that passes a null message is used. With one, its
				// getReason text becomes the refusal message, and the precondition is the same in
				// both cases.
				if (invalidVendorPaymentChannelReason == null)
					outputs.add(
						createRefusalResponse(LoadVendorPaymentChannelResponse.class,
							loadVendorPaymentChannelProcessStateEntry.startedBy,
							LoadVendorPaymentChannelPreCondition.ValidVendorPaymentChannel));
				else
					outputs.add(
						createRefusalResponse(LoadVendorPaymentChannelResponse.class,
							loadVendorPaymentChannelProcessStateEntry.startedBy, invalidVendorPaymentChannelReason.getReason(),
							LoadVendorPaymentChannelPreCondition.ValidVendorPaymentChannel));
				return outputs;
			}

			// Verification gets the same vendor, channel and channelType fields as validation, all
			// taken from startedBy rather than from the validation response.
			final VerifyVendorPaymentChannelRequest verifyVendorPaymentChannelRequest =
					create(VerifyVendorPaymentChannelRequest.class, loadVendorPaymentChannelProcessStateEntry);
			verifyVendorPaymentChannelRequest.vendor = loadVendorPaymentChannelProcessStateEntry.startedBy.vendor;
			verifyVendorPaymentChannelRequest.channel = loadVendorPaymentChannelProcessStateEntry.startedBy.channel;
			verifyVendorPaymentChannelRequest.channelType = loadVendorPaymentChannelProcessStateEntry.startedBy.channel
					.getClass().getCanonicalName();
			outputs.add(verifyVendorPaymentChannelRequest);
			
			// State entry returned so the verification response can bind to it.
			outputs.add(loadVendorPaymentChannelProcessStateEntry);

		} else if (validateVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' ValidateVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + validateVendorPaymentChannelResponse.destinationProcess + "'.");
			// ValidRequest and KnownVendor are the downstream refusals named here. Any other
			// precondition falls to the generic reason below.
			if (validateVendorPaymentChannelResponse.isRefusedWith(ValidateVendorPaymentChannelPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + validateVendorPaymentChannelResponse.responseTo + " "
					+ "('ValidRequest' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						ValidateVendorPaymentChannelPreCondition.ValidRequest.toString()));

			} else if (validateVendorPaymentChannelResponse.isRefusedWith(ValidateVendorPaymentChannelPreCondition.KnownVendor)) {
				logger.error("Refusing processing of: " + validateVendorPaymentChannelResponse.responseTo + " "
					+ "('KnownVendor' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						ValidateVendorPaymentChannelPreCondition.KnownVendor.toString()));

			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + validateVendorPaymentChannelResponse.responseTo + " "
					+ "(Unknown pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));

			}

		} else if (validateVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' ValidateVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + validateVendorPaymentChannelResponse.destinationProcess + "'.");
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					validateVendorPaymentChannelResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		// The single returned set holds either the next request plus the state entry, or one final
		// response to the caller.
		return outputs;

	}

	/**
	 * Handles verification. Unlike the other stages, a successful result is not inspected: it is
	 * handed whole to the approval request, together with the caller's requestedBy and
	 * requiredConclusionTime. Refusals for ValidRequest, KnownVendor, ValidVendorPaymentChannel or
	 * any other precondition, failures and unknown classifiers become failures of the load
	 * request.
	 */
	@SuppressWarnings("rawtypes")
	public Set<Entry> handleVerifyVendorPaymentChannelResponse(
			@Take(id = "response")
			final VerifyVendorPaymentChannelResponse verifyVendorPaymentChannelResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A VerifyVendorPaymentChannelResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ verifyVendorPaymentChannelResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A VerifyVendorPaymentChannelResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + verifyVendorPaymentChannelResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		if (verifyVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' VerifyVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + verifyVendorPaymentChannelResponse.destinationProcess + "'.");

			final ApproveVendorPaymentChannelRequest approveVendorPaymentChannelRequest =
					create(ApproveVendorPaymentChannelRequest.class, loadVendorPaymentChannelProcessStateEntry);
			approveVendorPaymentChannelRequest.vendor = loadVendorPaymentChannelProcessStateEntry.startedBy.vendor;
			approveVendorPaymentChannelRequest.channel = loadVendorPaymentChannelProcessStateEntry.startedBy.channel;
			approveVendorPaymentChannelRequest.requestedBy = loadVendorPaymentChannelProcessStateEntry.startedBy.requestedBy;
			// The verification result is passed through unread, so this manager never tests it
			// itself.
			approveVendorPaymentChannelRequest.verifyVendorPaymentChannelResult =
					verifyVendorPaymentChannelResponse.result;
			// The approval request carries the caller's original deadline, and the next handler
			// maps the approval service's ObtainableConclusionTime refusal for it.
			approveVendorPaymentChannelRequest.requiredConclusionTime =
				loadVendorPaymentChannelProcessStateEntry.startedBy.requiredConclusionTime;
			outputs.add(approveVendorPaymentChannelRequest);
			
			// State entry returned so the approval response can bind to it.
			outputs.add(loadVendorPaymentChannelProcessStateEntry);

		} else if (verifyVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' VerifyVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + verifyVendorPaymentChannelResponse.destinationProcess + "'.");
			if (verifyVendorPaymentChannelResponse.isRefusedWith(VerifyVendorPaymentChannelPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + verifyVendorPaymentChannelResponse.responseTo + " "
					+ "('ValidRequest' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						VerifyVendorPaymentChannelPreCondition.ValidRequest.toString()));

			} else if (verifyVendorPaymentChannelResponse.isRefusedWith(VerifyVendorPaymentChannelPreCondition.KnownVendor)) {
				logger.error("Refusing processing of: " + verifyVendorPaymentChannelResponse.responseTo + " "
					+ "('KnownVendor' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						VerifyVendorPaymentChannelPreCondition.KnownVendor.toString()));

			} else if (verifyVendorPaymentChannelResponse.isRefusedWith(VerifyVendorPaymentChannelPreCondition.ValidVendorPaymentChannel)) {
				logger.error("Refusing processing of: " + verifyVendorPaymentChannelResponse.responseTo + " "
					+ "('ValidVendorPaymentChannel' pre-condition violated).");
				// Validation passed earlier, but verification can still refuse
				// ValidVendorPaymentChannel. The caller then gets a failure with that
				// precondition's name, not a refusal.
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						VerifyVendorPaymentChannelPreCondition.ValidVendorPaymentChannel.toString()));

			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + verifyVendorPaymentChannelResponse.responseTo + " "
					+ "(Unknown pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));

			}

		} else if (verifyVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' VerifyVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + verifyVendorPaymentChannelResponse.destinationProcess + "'.");
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					verifyVendorPaymentChannelResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		return outputs;

	}

	/**
	 * Handles approval. A success with getApproved false refuses the load request under
	 * ApprovedVendorPaymentChannel, and approval leads to the persistence request. The approval
	 * service's ObtainableConclusionTime refusal concerns the deadline forwarded to it. It is
	 * reported as a failure, like the other downstream refusals.
	 */
	@SuppressWarnings("rawtypes")
	public Set<Entry> handleApproveVendorPaymentChannelResponse(
			@Take(id = "response")
			final ApproveVendorPaymentChannelResponse approveVendorPaymentChannelResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("An ApproveVendorPaymentChannelResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ approveVendorPaymentChannelResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("An ApproveVendorPaymentChannelResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + approveVendorPaymentChannelResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		if (approveVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' ApproveVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + approveVendorPaymentChannelResponse.destinationProcess + "'.");

			final ApproveVendorPaymentChannelResult approveVendorPaymentChannelResult =
					approveVendorPaymentChannelResponse.result;
			
			// A rejection is reported as a refusal of the caller's request, and the state entry is
			// left out, so persistence is never requested.
			if (!approveVendorPaymentChannelResult.getApproved()) {
				logger.error("Refusing processing of: " + loadVendorPaymentChannelProcessStateEntry.startedBy + " "
					+ "('ApprovedVendorPaymentChannel' pre-condition violated).");
				outputs.add(
					createRefusalResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry.startedBy,
						LoadVendorPaymentChannelPreCondition.ApprovedVendorPaymentChannel));
				return outputs;
			}

			// Only vendor and channel go to persistence. The verification result and requestedBy
			// are not forwarded.
			final PersistVendorPaymentChannelRequest persistVendorPaymentChannelRequest =
					create(PersistVendorPaymentChannelRequest.class, loadVendorPaymentChannelProcessStateEntry);
			persistVendorPaymentChannelRequest.vendor = loadVendorPaymentChannelProcessStateEntry.startedBy.vendor;
			persistVendorPaymentChannelRequest.channel = loadVendorPaymentChannelProcessStateEntry.startedBy.channel;
			outputs.add(persistVendorPaymentChannelRequest);
			
			// State entry returned one last time so the persistence response can bind to it.
			outputs.add(loadVendorPaymentChannelProcessStateEntry);

		} else if (approveVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' ApproveVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + approveVendorPaymentChannelResponse.destinationProcess + "'.");
			if (approveVendorPaymentChannelResponse.isRefusedWith(ApproveVendorPaymentChannelPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + approveVendorPaymentChannelResponse.responseTo + " "
					+ "('ValidRequest' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						ApproveVendorPaymentChannelPreCondition.ValidRequest.toString()));

			} else if (approveVendorPaymentChannelResponse.isRefusedWith(ApproveVendorPaymentChannelPreCondition.KnownVendor)) {
				logger.error("Refusing processing of: " + approveVendorPaymentChannelResponse.responseTo + " "
					+ "('KnownVendor' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						ApproveVendorPaymentChannelPreCondition.KnownVendor.toString()));

			} else if (approveVendorPaymentChannelResponse.isRefusedWith(ApproveVendorPaymentChannelPreCondition.ObtainableConclusionTime)) {
				logger.error("Refusing processing of: " + approveVendorPaymentChannelResponse.responseTo + " "
					+ "('ObtainableConclusionTime' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						ApproveVendorPaymentChannelPreCondition.ObtainableConclusionTime.toString()));

			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + approveVendorPaymentChannelResponse.responseTo + " "
					+ "(Unknown pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));

			}

		} else if (approveVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' ApproveVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + approveVendorPaymentChannelResponse.destinationProcess + "'.");
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					approveVendorPaymentChannelResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		return outputs;

	}

	/**
	 * Handles persistence, the final step. A success produces the success response to the caller
	 * with the stored channel's URI and a conclusion time. The state entry is not returned, so the
	 * process ends and the scheduled timeout later finds nothing to act on. Refusals and failures
	 * become failures of the load request, as in the other stages.
	 */
	public Set<Entry> handlePersistVendorPaymentChannelResponse(
			@Take(id = "response")
			final PersistVendorPaymentChannelResponse persistVendorPaymentChannelResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S")
			final LoadVendorPaymentChannelProcessStateEntry loadVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();
		
		if (loadVendorPaymentChannelProcessStateEntry == null) {
			// process has completed - no further action is required
			logger.info("A PersistVendorPaymentChannelResponse was received for LoadVendorPaymentChannelRequest with ID '"
				+ persistVendorPaymentChannelResponse.destinationProcess + "'. The process has already completed "
				+ "and no further action is required.");
			return outputs;
		}

		if (loadVendorPaymentChannelProcessStateEntry.state != null
				&& !loadVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active)) {
			// process has concluded previously - no further action is required
			logger.info("A PersistVendorPaymentChannelResponse was received for "
				+ "LoadVendorPaymentChannelRequest with ID '" + persistVendorPaymentChannelResponse.destinationProcess + "'. "
				+ "The process is not in an active state. Current state is "
				+ loadVendorPaymentChannelProcessStateEntry.state);
			return outputs;
		}

		if (persistVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Success)) {
			// response has been successful
			logger.info("Processing a 'successful' PersistVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + persistVendorPaymentChannelResponse.destinationProcess + "'.");

			// The success response is created directly from startedBy, because both response
			// helpers build only refusals or failures.
			final LoadVendorPaymentChannelResponse loadVendorPaymentChannelResponse =
					create(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry.startedBy);
			LoadVendorPaymentChannelResult loadVendorPaymentChannelResult = new LoadVendorPaymentChannelResult();
			PersistVendorPaymentChannelResult persistVendorPaymentChannelResult =
					persistVendorPaymentChannelResponse.result;
			// The persistence result must be present on a Success response. Its URI is copied into
			// the caller's result unchanged.
			loadVendorPaymentChannelResult.setPaymentChannelUri(persistVendorPaymentChannelResult.getPaymentChannelUri());
			// The conclusion time is the local clock at the moment this handler runs.
			loadVendorPaymentChannelResult.setConclusionTime(Calendar.getInstance());
			loadVendorPaymentChannelResponse.succeededWith(loadVendorPaymentChannelResult);
			// Unlike the earlier success branches, the state entry is not added here. This success
			// is terminal.
			outputs.add(loadVendorPaymentChannelResponse);

		} else if (persistVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Refused)) {
			// response has been refused
			logger.info("Processing a 'refusal' PersistVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + persistVendorPaymentChannelResponse.destinationProcess + "'.");
			if (persistVendorPaymentChannelResponse.isRefusedWith(PersistVendorPaymentChannelPreCondition.ValidRequest)) {
				logger.error("Refusing processing of: " + persistVendorPaymentChannelResponse.responseTo + " "
					+ "('ValidRequest' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						PersistVendorPaymentChannelPreCondition.ValidRequest.toString()));

			} else if (persistVendorPaymentChannelResponse.isRefusedWith(PersistVendorPaymentChannelPreCondition.KnownVendor)) {
				logger.error("Refusing processing of: " + persistVendorPaymentChannelResponse.responseTo + " "
					+ "('KnownVendor' pre-condition violated).");
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry,
						PersistVendorPaymentChannelPreCondition.KnownVendor.toString()));

			} else {
				// refused due to 'unknown' pre-condition violation - add support for those you know about - issue a failure instead
				logger.error("Refusing processing of: " + persistVendorPaymentChannelResponse.responseTo + " "
					+ "(Unknown pre-condition violated).");
				// Refusals other than ValidRequest and KnownVendor end in this generic failure
				// reason.
				outputs.add(
					createFailureResponse(LoadVendorPaymentChannelResponse.class,
						loadVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));

			}

		} else if (persistVendorPaymentChannelResponse.classifier.equals(ResponseClassifier.Failed)) {
			// response has failed
			logger.info("Processing a 'failure' PersistVendorPaymentChannelResponse for LoadVendorPaymentChannelRequest with "
				+ "ID '" + persistVendorPaymentChannelResponse.destinationProcess + "'.");
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					persistVendorPaymentChannelResponse.failureReason));

		} else {
			// expected something else - error response
			outputs.add(
				createFailureResponse(LoadVendorPaymentChannelResponse.class, loadVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));

		}

		return outputs;

	}

	/**
	 * Returns null until setReasonableConclusionTimeOffset has run.
	 */
	public Integer getReasonableConclusionTimeOffset() {
		return reasonableConclusionTimeOffset;
	}

	/**
	 * The required parameter arrives as text and is parsed as whole seconds, so "30" becomes 30.
	 * Non-numeric text makes Integer.parseInt throw NumberFormatException. It must be set before
	 * the first load request, because isRequiredConclusionTimeObtainable unboxes it.
	 */
	@Parameter(required = true)
	public void setReasonableConclusionTimeOffset(String reasonableConclusionTimeOffset) {
		this.reasonableConclusionTimeOffset = Integer.parseInt(reasonableConclusionTimeOffset);
		logger.debug("Reasonable conclusion time offset: " + reasonableConclusionTimeOffset);
	}

	/**
	 * Validates the object against its bean constraints using a validator from this instance's
	 * factory, logs each violation, and reports whether there was any. The pre-increment numbers
	 * the first logged violation 1.
	 */
	private boolean haveBeanValidationsBeenViolated(Object object) {
		Set<ConstraintViolation<Object>> constraintViolations = validatorFactory.getValidator().validate(object);
		int count = 0;
		for (ConstraintViolation<Object> constraintViolation : constraintViolations)
			logger.error("Constraint violation " + ++count + ". = " + constraintViolation);
		// An empty violation set means the object passed, so the method returns false.
		return !constraintViolations.isEmpty();
	}

	/**
	 * True only when the required time lies strictly after now plus the offset in seconds. With
	 * offset 30 and now 12:00:00, a required time of 12:00:30 gives compareTo 0 and is refused,
	 * while 12:00:31 passes. A negative offset lets deadlines up to that many seconds in the past
	 * through.
	 */
	private boolean isRequiredConclusionTimeObtainable(Calendar requiredConclusionTime) {
		Calendar offsetCurrentTime = Calendar.getInstance();
		offsetCurrentTime.add(Calendar.SECOND, reasonableConclusionTimeOffset);
		return offsetCurrentTime.compareTo(requiredConclusionTime) < 0;
	}

	/**
	 * Builds a response of the given type from the request and marks it refused with the message
	 * and preconditions. Callers here pass exactly one precondition each.
	 */
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
			Class<R> serviceResponseEntryClass, S serviceRequestEntry, String message, Enum... preConditions) {
		final R serviceResponseEntry = create(serviceResponseEntryClass, serviceRequestEntry);
		serviceResponseEntry.refusedWith(message, preConditions);
		return serviceResponseEntry;
	}

	/**
	 * Message-less form. It forwards a null message, so refusals built this way carry only their
	 * preconditions.
	 */
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
			Class<R> serviceResponseEntryClass, S serviceRequestEntry, Enum... preConditions) {
		return createRefusalResponse(serviceResponseEntryClass, serviceRequestEntry, null, preConditions);
	}

	/**
	 * Every failure response is built from the process's startedBy, so it answers the original
	 * load request whichever step or the timeout caused it.
	 */
	private <R extends ServiceResponseEntry, P extends ProcessEntry> R createFailureResponse(
			Class<R> serviceResponseEntryClass, P processEntry, String failureReason) {
		final R serviceResponseEntry = create(serviceResponseEntryClass, processEntry.startedBy);
		serviceResponseEntry.failedWith(failureReason);
		return serviceResponseEntry;
	}

	/**
	 * Wraps an entry for deferred publishing at writeAt. The wrapper is created from the process's
	 * startedBy, not from the state entry.
	 */
	private <P extends ProcessEntry, E extends Entry> PublishLaterRequestEntry createPublishLaterRequestEntry(
			P processEntry, E entry, Calendar writeAt) {
		final PublishLaterRequestEntry publishLaterRequestEntry = create(PublishLaterRequestEntry.class,
			processEntry.startedBy);
		publishLaterRequestEntry.entry = entry;
		publishLaterRequestEntry.writeAt = writeAt;
		return publishLaterRequestEntry;
	}

	/**
	 * Collects the given entries in argument order and skips nulls. The LinkedHashSet keeps that
	 * order and drops duplicates.
	 */
	private Set<Entry> createReturnEntries(Entry... entries) {
		Set<Entry> returnEntries = new LinkedHashSet<Entry>();
		for (Entry entry : entries)
			if (entry != null) {
				logger.debug("Adding return entry " + entry);
				returnEntries.add(entry);
			}
		return returnEntries;
	}

	/**
	 * Shared by all instances; every handler logs through it.
	 */
	private final static Logger logger = LoggerFactory.getLogger(PaymentChannelManager.class);

	/**
	 * One factory per manager instance, built when the instance is created. getValidator is called
	 * on it for every bean validation check.
	 */
	private ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();

	/**
	 * Offset in whole seconds, null until setReasonableConclusionTimeOffset runs.
	 */
	private Integer reasonableConclusionTimeOffset;

}
