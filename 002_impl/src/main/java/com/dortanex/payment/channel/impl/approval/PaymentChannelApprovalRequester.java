/*
 * Runs a two-step approval for a vendor payment channel, taking entries in and returning entries
 * to be written back. approveVendorPaymentChannel either refuses the incoming request or returns a
 * new process state entry plus a CheckVendorKnownRequest. handleCheckVendorKnownResponse pairs
 * that reply with the state entry by destination process and, for a known vendor, returns an
 * ApprovalRequest and the state entry again. handleApprovalResponse turns the approval outcome
 * into the final ApproveVendorPaymentChannelResponse. Only the state entry carries a process
 * between these handlers, so they must run in that order, and every downstream refusal or failure
 * reaches the original requester as a failure.
 */
package com.dortanex.payment.channel.impl.approval;

import com.dortanex.approval.contact.PersonalInfo;
import com.dortanex.approval.engine.ApprovalPreCondition;
import com.dortanex.approval.engine.ApprovalRequest;
import com.dortanex.approval.engine.ApprovalResponse;
import com.dortanex.approval.engine.ApprovalResult;
import com.dortanex.approval.engine.Evaluation;
import com.dortanex.infrastructure.jini.space.component.annotations.Parameter;
import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessState;
import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.EmploymentInfo;
import com.dortanex.payment.channel.PersonInfo;
import com.dortanex.payment.channel.PersonName;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelRequest;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResponse;
import com.dortanex.payment.channel.approval.ApproveVendorPaymentChannelResult;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.impl.approval.state.ApproveVendorPaymentChannelProcessStateEntry;
import com.dortanex.util.creation.contextual.Contextually;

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
 * Keeps no per-process data itself: the validator factory and the configured offset are shared by
 * every call, and everything tied to one request travels in
 * ApproveVendorPaymentChannelProcessStateEntry, whose startedBy keeps the original request.
 */
public class PaymentChannelApprovalRequester {
    /** The logging facility. */
    private static final Logger logger = LoggerFactory.getLogger(PaymentChannelApprovalRequester.class);

    /** The factory for validating beans. */
    private ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
    /** The reasonable conclusion time offset (in seconds). */
    private Integer reasonableConclusionTimeOffset;

    /**
     * Entry point of the process: it checks the request's bean constraints, then its conclusion
     * time, and only when both pass does it start the process. A refusal is answered straight to
     * the request, with no state entry created.
     */
    public Set<Entry> approveVendorPaymentChannel(@Take ApproveVendorPaymentChannelRequest approveVendorPaymentChannelRequest) {
        logger.info("Received a ApproveVendorPaymentChannelRequest with ID '" + approveVendorPaymentChannelRequest.id + "'.");
        // Validation runs first, so the conclusion time check only sees requests that satisfy
        // their declared constraints.
        if (haveBeanValidationsBeenViolated(approveVendorPaymentChannelRequest)) {
            logger.error("Refusing processing of: " + approveVendorPaymentChannelRequest + " ('ValidRequest' "
                    + "pre-condition violated).");
            // The refusal carries only the precondition and a null message, through the varargs
            // overload of createRefusalResponse.
            return createReturnEntries(createRefusalResponse(ApproveVendorPaymentChannelResponse.class,
                    approveVendorPaymentChannelRequest, ApproveVendorPaymentChannelPreCondition.ValidRequest));
        } else if (!isRequiredConclusionTimeObtainable(approveVendorPaymentChannelRequest.requiredConclusionTime)) {
            logger.error("Refusing processing of: " + approveVendorPaymentChannelRequest
                    + " ('ObtainableConclusionTime' pre-condition violated).");
            return createReturnEntries(createRefusalResponse(ApproveVendorPaymentChannelResponse.class,
                    approveVendorPaymentChannelRequest, ApproveVendorPaymentChannelPreCondition.ObtainableConclusionTime));
        } else {
            // Order of the returned entries does not matter here, so a plain HashSet is used
            // rather than createReturnEntries.
            Set<Entry> outputs = new HashSet<>();

            /* Obtain a place to store the execution state of the new process. */
            ApproveVendorPaymentChannelProcessStateEntry approveVendorPaymentChannelProcessStateEntry = Contextually.create(ApproveVendorPaymentChannelProcessStateEntry.class,
                    approveVendorPaymentChannelRequest);
            // The state entry must be among the outputs, because both response handlers later take
            // it by id; if it is missing they log the process as already completed and do nothing.
            outputs.add(approveVendorPaymentChannelProcessStateEntry);

            // Created against the state entry rather than the request, since the handler below
            // binds the state entry on the reply's destinationProcess.
            CheckVendorKnownRequest checkVendorKnownRequest = Contextually.create(CheckVendorKnownRequest.class,
                    approveVendorPaymentChannelProcessStateEntry);
            checkVendorKnownRequest.vendor = approveVendorPaymentChannelRequest.vendor;
            outputs.add(checkVendorKnownRequest);

            return outputs;
        }
    }

    /**
     * Second step: takes a CheckVendorKnownResponse and the state entry whose id equals that
     * response's destinationProcess, waiting up to PT10S (ten seconds) for the latter. The reply's
     * classifier then selects whether the process goes on to approval, is refused, or fails.
     */
    public Set<Entry> handleCheckVendorKnownResponse(
            @Take(id = "response") CheckVendorKnownResponse checkVendorKnownResponse,
            @Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S") ApproveVendorPaymentChannelProcessStateEntry approveVendorPaymentChannelProcessStateEntry) {
        Set<Entry> outputs = new HashSet<>();

        // A null state entry means none matched within the wait, which the code reads as a
        // finished process; the response is consumed and nothing is returned.
        if (approveVendorPaymentChannelProcessStateEntry == null) {
            logger.info("A CheckVendorKnownResponse was received for ApproveVendorPaymentChannelRequest with ID '"
                    + checkVendorKnownResponse.destinationProcess + "'. The process has already completed and no further "
                    + "action is required.");
            return outputs;
        } else if ((approveVendorPaymentChannelProcessStateEntry.state != null)
                && (!approveVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active))) {
            // A null state field counts as active; only a state set to something other than Active
            // stops processing here, again with empty output.
            logger.info("A CheckVendorKnownResponse was received for ApproveVendorPaymentChannelRequest with ID '"
                    + checkVendorKnownResponse.destinationProcess + "'. The process is not in an active state"
                    + ". Current state is " + approveVendorPaymentChannelProcessStateEntry.state);
            return outputs;
        } else {
            if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Success)) {
                logger.info("Processing a 'successful' CheckVendorKnownResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + checkVendorKnownResponse.destinationProcess + "'.");

                // A Success classifier is taken to carry a CheckVendorKnownResult; any other
                // result type throws ClassCastException here.
                CheckVendorKnownResult checkVendorKnownResult = checkVendorKnownResponse.result;

                // An unknown vendor ends the process with a refusal on the KnownVendor
                // precondition; the state entry is left out of the outputs.
                if (!checkVendorKnownResult.getVendorKnown()) {
                    logger.error("Refusing processing of: " + approveVendorPaymentChannelProcessStateEntry.startedBy
                            + " ('KnownVendor' pre-condition violated).");
                    // The refusal answers startedBy, the original
                    // ApproveVendorPaymentChannelRequest, not the internal
                    // CheckVendorKnownRequest.
                    outputs.add(createRefusalResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry.startedBy,
                            ApproveVendorPaymentChannelPreCondition.KnownVendor));
                } else {
                    // startedBy holds the request that created the state entry in
                    // approveVendorPaymentChannel.
                    ApproveVendorPaymentChannelRequest approveVendorPaymentChannelRequest = approveVendorPaymentChannelProcessStateEntry.startedBy;

                    // Built against the state entry, like the vendor check, so the approval reply
                    // can be bound back to this process by handleApprovalResponse.
                    ApprovalRequest approvalRequest = Contextually.create(ApprovalRequest.class,
                            approveVendorPaymentChannelProcessStateEntry);

                    // The requester's deadline is handed on unchanged; it already passed the
                    // offset check in approveVendorPaymentChannel.
                    approvalRequest.requiredConclusionTime = approveVendorPaymentChannelRequest.requiredConclusionTime;
                    approvalRequest.businessRequest = approveVendorPaymentChannelRequest;
                    // The request's verifyVendorPaymentChannelResult is appended to supportingInfo
                    // for the evaluator, without replacing anything already there.
                    approvalRequest.supportingInfo.add(approveVendorPaymentChannelRequest.verifyVendorPaymentChannelResult);
                    // The organisation comes from the requester's employment info;
                    // createPersonalInfo below copies the same person into the approval engine's
                    // PersonalInfo form.
                    approvalRequest.organisation = approveVendorPaymentChannelRequest.requestedBy.getEmploymentInfo()
                            .getOrganisation();
                    approvalRequest.requestedBy = createPersonalInfo(approveVendorPaymentChannelRequest.requestedBy);

                    outputs.add(approvalRequest);
                    // Returning the state entry again keeps the process open for the
                    // ApprovalResponse that follows.
                    outputs.add(approveVendorPaymentChannelProcessStateEntry);
                }
            } else if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Refused)) {
                logger.info("Processing a 'refusal' CheckVendorKnownResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + checkVendorKnownResponse.destinationProcess + "'.");

                // A refusal of the internal vendor check is reported as a failure of this process,
                // because the precondition belongs to the sub-request and not to the requester's
                // own request.
                if (checkVendorKnownResponse.isRefusedWith(CheckVendorKnownPreCondition.ValidRequest)) {
                    logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo + " ('ValidRequest' "
                            + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            CheckVendorKnownPreCondition.ValidRequest.toString()));
                } else {
                    // Any other refusal precondition is collapsed into one generic failure reason.
                    logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo + " (Unknown "
                            + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));
                }
            } else if (checkVendorKnownResponse.classifier.equals(ResponseClassifier.Failed)) {
                logger.info("Processing a 'failure' CheckVendorKnownResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + checkVendorKnownResponse.destinationProcess + "'.");
                // The downstream failureReason is passed through as the reason for this process's
                // failure.
                outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                        approveVendorPaymentChannelProcessStateEntry, checkVendorKnownResponse.failureReason));
            } else {
                // Reached for any classifier other than Success, Refused or Failed.
                outputs.add(createFailureResponse(
                        ApproveVendorPaymentChannelResponse.class,
                        approveVendorPaymentChannelProcessStateEntry,
                        "Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));
            }

            return outputs;
        }
    }

    /**
     * Last step: takes an ApprovalResponse and the matching state entry, bound and awaited for up
     * to ten seconds as in handleCheckVendorKnownResponse, and produces the final answer to the
     * original request. The state entry is never among the outputs here, so every path that gets
     * past the state checks ends the process.
     */
    public Set<Entry> handleApprovalResponse(@Take(id = "response") ApprovalResponse approvalResponse,
            @Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S") ApproveVendorPaymentChannelProcessStateEntry approveVendorPaymentChannelProcessStateEntry) {
        Set<Entry> outputs = new HashSet<>();

        // Same rule as for the vendor check: no matching state entry within the wait means the
        // process is taken as already completed.
        if (approveVendorPaymentChannelProcessStateEntry == null) {
            logger.info("An ApprovalResponse was received for ApproveVendorPaymentChannelRequest with ID '"
                    + approvalResponse.destinationProcess + "'. The process has already completed and no further "
                    + "action is required.");
            return outputs;
        } else if ((approveVendorPaymentChannelProcessStateEntry.state != null)
                && (!approveVendorPaymentChannelProcessStateEntry.state.equals(ProcessState.Active))) {
            // A non-null state other than Active stops the handler with empty output; a null state
            // is treated as active.
            logger.info("An ApprovalResponse was received for ApproveVendorPaymentChannelRequest with ID '"
                    + approvalResponse.destinationProcess + "'. The process is not in an active state"
                    + ". Current state is " + approveVendorPaymentChannelProcessStateEntry.state);
            return outputs;
        } else {
            if (approvalResponse.classifier.equals(ResponseClassifier.Success)) {
                logger.info("Processing a 'successful' ApprovalResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + approvalResponse.destinationProcess + "'.");

                // A Success classifier is taken to carry an ApprovalResult; any other result type
                // throws ClassCastException here.
                ApprovalResult approvalResult = approvalResponse.result;

                // The final response is created against startedBy, so it answers the request that
                // opened the process.
                ApproveVendorPaymentChannelResponse approveVendorPaymentChannelResponse = Contextually
                        .create(ApproveVendorPaymentChannelResponse.class,
                                approveVendorPaymentChannelProcessStateEntry.startedBy);

                ApproveVendorPaymentChannelResult approveVendorPaymentChannelResult = new ApproveVendorPaymentChannelResult();
                // Only Evaluation.Approved gives true; every other conclusion value yields
                // approved = false rather than an error.
                if (approvalResult.getConclusion().equals(Evaluation.Approved))
                    approveVendorPaymentChannelResult.setApproved(true);
                else
                    approveVendorPaymentChannelResult.setApproved(false);

                approveVendorPaymentChannelResponse.succeededWith(approveVendorPaymentChannelResult);
                outputs.add(approveVendorPaymentChannelResponse);
            } else if (approvalResponse.classifier.equals(ResponseClassifier.Refused)) {
                logger.info("Processing a 'refusal' ApprovalResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + approvalResponse.destinationProcess + "'.");

                // Preconditions are tested in this fixed order and only the first match is
                // reported, so a refusal naming several gives just one reason. Each is turned into
                // a failure named after the precondition, since these refusals concern the
                // internal ApprovalRequest.
                if (approvalResponse.isRefusedWith(ApprovalPreCondition.ValidRequest)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo + " ('ValidRequest' "
                            + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.ValidRequest.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.KnownOrganisation)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo
                            + " ('KnownOrganisation' " + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.KnownOrganisation.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.ObtainableConclusionTime)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo
                            + " ('ObtainableConclusionTime' pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.ObtainableConclusionTime.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.UniqueRequest)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo + " ('UniqueRequest' "
                            + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.UniqueRequest.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.EvaluatorNominationRequired)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo
                            + " ('EvaluatorNominationRequired' pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.EvaluatorNominationRequired.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.NominatedEvaluatorNotAllowed)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo
                            + " ('NominatedEvaluatorNotAllowed' pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.NominatedEvaluatorNotAllowed.toString()));
                } else if (approvalResponse.isRefusedWith(ApprovalPreCondition.RequestNotWithdrawn)) {
                    logger.error("Refusing processing of: " + approvalResponse.responseTo
                            + " ('RequestNotWithdrawn' " + "pre-condition violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry,
                            ApprovalPreCondition.RequestNotWithdrawn.toString()));
                } else {
                    // Any precondition not listed above falls back to a generic reason.
                    logger.error("Refusing processing of: " + approvalResponse.responseTo + " (Unknown pre-condition "
                            + "violated).");
                    outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                            approveVendorPaymentChannelProcessStateEntry, "Unknown pre-condition violated"));
                }
            } else if (approvalResponse.classifier.equals(ResponseClassifier.Failed)) {
                logger.info("Processing a 'failure' ApprovalResponse for ApproveVendorPaymentChannelRequest with ID '"
                        + approvalResponse.destinationProcess + "'.");
                // The approval engine's failureReason becomes this process's failure reason
                // unchanged.
                outputs.add(createFailureResponse(ApproveVendorPaymentChannelResponse.class,
                        approveVendorPaymentChannelProcessStateEntry, approvalResponse.failureReason));
            } else {
                // Reached for any classifier other than Success, Refused or Failed.
                outputs.add(createFailureResponse(
                        ApproveVendorPaymentChannelResponse.class,
                        approveVendorPaymentChannelProcessStateEntry,
                        "Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));
            }

            return outputs;
        }
    }

    /**
     * Returns the reasonable conclusion time offset.
     * 
     * @return the reasonable conclusion time offset.
     */
    public Integer getReasonableConclusionTimeOffset() {
        // Null until setReasonableConclusionTimeOffset has run.
        return reasonableConclusionTimeOffset;
    }

    /**
     * Specifies the reasonable conclusion time offset.
     * 
     * @param reasonableConclusionTimeOffset
     *            the reasonable conclusion time offset for checking if
     *            required conclusion times are reasonable.
     */
    @Parameter(required = true)
    public void setReasonableConclusionTimeOffset(String reasonableConclusionTimeOffset) {
        // Integer.parseInt throws NumberFormatException for a non-numeric value; zero and negative
        // values are accepted.
        this.reasonableConclusionTimeOffset = Integer.parseInt(reasonableConclusionTimeOffset);

        // The parameter shadows the field, so this logs the String that was passed in rather than
        // the parsed number.
        logger.debug("Reasonable conclusion time offset: " + reasonableConclusionTimeOffset);
    }

    /**
     * Determines whether bean validations have been violated on a give object.
     * 
     * @param object
     *            the object to check bean validations for.
     * @return true if bean validations are violated, false otherwise.
     */
    private boolean haveBeanValidationsBeenViolated(Object object) {
        // A new validator is taken from the shared factory on every call; the returned set is
        // empty when no constraint is broken.
        Set<ConstraintViolation<Object>> constraintViolations = validatorFactory.getValidator().validate(object);

        int count = 0;
        for (ConstraintViolation<Object> constraintViolation : constraintViolations) {
            count++;
            // Violations are numbered from 1 in the log only to tell them apart; their order
            // follows the set's iteration.
            logger.error("Constraint violation " + count + ". = " + constraintViolation);
        }

        return !constraintViolations.isEmpty();
    }

    /**
     * Determines whether a given required conclusion time for processing a
     * request is obtainable. We require that a given required conclusion time
     * be a reasonable point in the future beyond which any request processing
     * component could be expected to complete processing.
     * 
     * @param requiredConclusionTime
     *            the required conclusion time to be checked.
     * @return true if the required conclusion time is within a reasonable point
     *         in the future, false otherwise.
     */
    private boolean isRequiredConclusionTimeObtainable(Calendar requiredConclusionTime) {
        // Needs the offset to be set, since unboxing a null offset on the next line throws
        // NullPointerException.
        Calendar offsetCurrentTime = Calendar.getInstance();
        offsetCurrentTime.add(Calendar.SECOND, reasonableConclusionTimeOffset);

        // True only when the required time is strictly later than now plus the offset. With an
        // offset of 60 and now at 12:00:00, a required time of 12:01:00 compares equal and is
        // refused, while 12:01:01 is accepted. A null required time makes compareTo throw.
        return offsetCurrentTime.compareTo(requiredConclusionTime) < 0;
    }

    /**
     * Creates a refusal service response entry.
     * 
     * @param serviceResponseEntryClass
     *            the class of the service response entry to create.
     * @param serviceRequestEntry
     *            the service request entry it is to respond to.
     * @param message
     *            the explanatory message for the refusal.
     * @param preConditions
     *            the explicit pre-conditions being refused.
     * @return the refusal service response entry.
     */
    private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(Class<R> serviceResponseEntryClass,
            S serviceRequestEntry, String message, Enum... preConditions) {
        // The response is created in the context of the request it answers.
        R serviceResponseEntry = Contextually.create(serviceResponseEntryClass, serviceRequestEntry);

        // message may be null, as the overload below passes.
        serviceResponseEntry.refusedWith(message, preConditions);
        return serviceResponseEntry;
    }

    /**
     * Creates a refusal service response entry with no explanatory message.
     * This method exists so that the client is not forced to pass a null value
     * if not message is required.
     * 
     * @param serviceResponseEntryClass
     *            the class of the service response entry to create.
     * @param serviceRequestEntry
     *            the service request entry it is to respond to.
     * @param preConditions
     *            the explicit pre-conditions being refused.
     * @return the refusal service response entry.
     */
    private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(Class<R> serviceResponseEntryClass,
            S serviceRequestEntry, Enum... preConditions) {
        // Because the third argument is declared as Enum, a call passing a precondition constant
        // resolves to this overload, never to the String one.
        return createRefusalResponse(serviceResponseEntryClass, serviceRequestEntry, null, preConditions);
    }

    /**
     * Creates a failure service response entry.
     * 
     * @param serviceResponseEntryClass
     *            the service response entry type to be created.
     * @param processEntry
     *            the process entry against which the failure is made.
     * @param failureReason
     *            the reason for the failure.
     * @return a failure service response entry.
     */
    private <R extends ServiceResponseEntry, P extends ProcessEntry> R createFailureResponse(Class<R> serviceResponseEntryClass,
            P processEntry, String failureReason) {
        // Built against the process's startedBy, so the failure answers the request that opened
        // the process rather than any internal sub-request.
        R serviceResponseEntry = Contextually.create(serviceResponseEntryClass, processEntry.startedBy);

        serviceResponseEntry.failedWith(failureReason);
        return serviceResponseEntry;
    }

    /**
     * Creates the set of return entries from the given entries. The purpose is
     * the prune null return values allowing methods invoking this method to
     * just specify all return values without having to explicitly control which
     * are or are not included in the set of return values.
     * 
     * @param entries
     *            the entries to use when creating the return value.
     * @return the entries to return to the processor.
     */
    private Set<Entry> createReturnEntries(Entry... entries) {
        // A LinkedHashSet keeps the entries in argument order while dropping duplicates.
        Set<Entry> returnEntries = new LinkedHashSet<Entry>();

        for (Entry entry : entries) {
            // Null arguments are skipped, so a caller may pass an optional entry without checking
            // it first.
            if (entry != null) {
                logger.debug("Adding return entry " + entry);
                returnEntries.add(entry);
            }
        }

        return returnEntries;
    }

    /**
     * Creates a PersonalInfo object given a PersonInfo object.
     * 
     * @param personInfo
     *            the person info to transform into a personal info object.
     * @return the personal info object.
     */
    private PersonalInfo createPersonalInfo(PersonInfo personInfo) {
        // Copies field by field into new objects instead of sharing the request's own name and
        // employment objects with the approval request.
        PersonalInfo personalInfo = new PersonalInfo();

        PersonName personName = new PersonName();
        personName.setTitle(personInfo.getName().getTitle());
        personName.setFirstName(personInfo.getName().getFirstName());
        // Middle names are added one at a time into the new PersonName's list, so that list is
        // never the same object as the source's.
        for (String middleName : personInfo.getName().getMiddleNames()) {
            personName.getMiddleNames().add(middleName);
        }

        personName.setLastName(personInfo.getName().getLastName());
        personName.setCommonlyKnownAs(personInfo.getName().getCommonlyKnownAs());
        personalInfo.setName(personName);

        // Employment is only copied when present; otherwise the PersonalInfo is returned without
        // employment set.
        if (personInfo.getEmploymentInfo() != null) {
            EmploymentInfo employmentInfo = new EmploymentInfo();
            employmentInfo.setEmployerUri(personInfo.getEmploymentInfo().getEmployerUri());
            employmentInfo.setStaffCode(personInfo.getEmploymentInfo().getStaffCode());
            personalInfo.setEmployment(employmentInfo);
        }

        return personalInfo;
    }
}
