/*
 * Stores a vendor's payment channel in two steps over the space. A persist request is first
 * validated, then answered with a process state entry plus a vendor-known check request. When the
 * check's response arrives, the matching state entry is taken and the handler either refuses,
 * fails, or builds and persists the JPA entity and replies with a success that carries a channel
 * URI. The state entry links the two steps: its startedBy holds the original request, and every
 * later response is created from it. The entity manager factory is built from the injected
 * parameters at startup and closed at shutdown.
 */
package com.dortanex.payment.channel.impl.persistence;

import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.scheduling.PublishLaterRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessState;
import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.EftPaymentChannelDetails;
import com.dortanex.payment.channel.PaymentChannelDetails;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.impl.persistence.entity.EftPaymentChannel;
import com.dortanex.payment.channel.impl.persistence.entity.PaymentChannel;
import com.dortanex.payment.channel.impl.persistence.entity.VendorPaymentChannel;
import com.dortanex.payment.channel.impl.persistence.state.PersistVendorPaymentChannelProcessStateEntry;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelPreCondition;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelRequest;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResponse;
import com.dortanex.payment.channel.persistence.PersistVendorPaymentChannelResult;
import com.dortanex.util.creation.contextual.Contextually;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import net.jini.core.entry.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A persistence service for working with {@link VendorPaymentChannel}s.
 * 
 */
public class PaymentChannelPersister {

	/**
	 * Handle a {@link PersistVendorPaymentChannelRequest}.
	 * 
	 * @param persistVendorPaymentChannelRequest
	 *            The request.
	 * 
	 * @return The resulting process state entry and {@link CheckVendorKnownRequest}.
	 */
	public Set<Entry> persistVendorPaymentChannel(
			@Take PersistVendorPaymentChannelRequest persistVendorPaymentChannelRequest) {

		logger.info("Received a PersistVendorPaymentChannelRequest with ID '"
				+ persistVendorPaymentChannelRequest.id + "'.");

		// An invalid request gets back a set holding only the refusal. No state entry or check
		// request is written, so no response handler will ever wait on this request.
		if (haveBeanValidationsBeenViolated(persistVendorPaymentChannelRequest)) {

			logger.error("Refusing processing of: "
					+ persistVendorPaymentChannelRequest
					+ " ('ValidRequest' pre-condition violated).");

			// With no message, this overload passes null to refusedWith. createReturnEntries drops
			// a null entry and keeps insertion order.
			return createReturnEntries(createRefusalResponse(
					PersistVendorPaymentChannelResponse.class,
					persistVendorPaymentChannelRequest,
					PersistVendorPaymentChannelPreCondition.ValidRequest));
		}

		Set<Entry> outputs = new HashSet<Entry>();

		// The response handler later takes this entry by matching its id to the check response's
		// destinationProcess, and reads its startedBy as the original request.
		PersistVendorPaymentChannelProcessStateEntry persistVendorPaymentChannelProcessStateEntry = Contextually
				.create(PersistVendorPaymentChannelProcessStateEntry.class,
						persistVendorPaymentChannelRequest);

		// The output is a HashSet, so the state entry and the check request are returned together
		// with no defined order.
		outputs.add(persistVendorPaymentChannelProcessStateEntry);

		// Kick off a request to check if the vendor exists.
		CheckVendorKnownRequest checkVendorKnownRequest = Contextually.create(
				CheckVendorKnownRequest.class,
				persistVendorPaymentChannelProcessStateEntry);

		// Only the vendor is copied, because that is all the check needs. The channel details stay
		// on the original request until the check comes back.
		checkVendorKnownRequest.vendor = persistVendorPaymentChannelRequest.vendor;

		outputs.add(checkVendorKnownRequest);

		return outputs;
	}

	/**
	 * Handle a {@link CheckVendorKnownResponse}.
	 * 
	 * @param checkVendorKnownResponse
	 *            The response.
	 * @param persistVendorPaymentChannelProcessStateEntry
	 *            The originating process state entry.
	 * 
	 * @return The resulting {@link PersistVendorPaymentChannelResponse}, if any.
	 */
	public Set<Entry> handleCheckVendorKnownResponse(
			@Take(id = "response") CheckVendorKnownResponse checkVendorKnownResponse,
			@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S") PersistVendorPaymentChannelProcessStateEntry persistVendorPaymentChannelProcessStateEntry) {

		Set<Entry> outputs = new HashSet<Entry>();

		// A missing state entry is treated as a finished process. The response has been taken, but
		// an empty set is returned, so nothing is written back.
		if (persistVendorPaymentChannelProcessStateEntry == null) {

			logger.info("A CheckVendorKnownResponse was received for PersistVendorPaymentChannelRequest with ID '"
					+ checkVendorKnownResponse.destinationProcess
					+ "'. The process has already completed and no further action is required.");

			return outputs;

		} else if (persistVendorPaymentChannelProcessStateEntry.state != null
				&& !persistVendorPaymentChannelProcessStateEntry.state
						.equals(ProcessState.Active)) {

			// A null state counts as active and falls through to the classifier branches. Only a
			// non-null state other than Active is dropped here.
			logger.info("A CheckVendorKnownResponse was received for PersistVendorPaymentChannelRequest with ID '"
					+ checkVendorKnownResponse.destinationProcess
					+ "'. The process is not in an active state. Current state is "
					+ persistVendorPaymentChannelProcessStateEntry.state);

			return outputs;

		}

		// Success, Refused and Failed are handled in turn, and any other classifier falls to the
		// last branch as a failure.
		if (checkVendorKnownResponse.classifier
				.equals(ResponseClassifier.Success)) {

			logger.info("Processing a 'successful' CheckVendorKnownResponse for PersistVendorPaymentChannel with ID '"
					+ checkVendorKnownResponse.destinationProcess + "'.");

			// A successful check is expected to carry a CheckVendorKnownResult, and any other
			// result type throws ClassCastException here.
			CheckVendorKnownResult checkVendorKnownResult = checkVendorKnownResponse.result;

			// An unknown vendor is a refusal of the original request under KnownVendor. This is a
			// refusal, not a failure, because the caller's own input was at fault.
			if (!checkVendorKnownResult.getVendorKnown()) {

				logger.error("Refusing processing of: "
						+ persistVendorPaymentChannelProcessStateEntry.startedBy
						+ " ('KnownVendor' pre-condition violated).");

				outputs.add(createRefusalResponse(
						PersistVendorPaymentChannelResponse.class,
						persistVendorPaymentChannelProcessStateEntry.startedBy,
						PersistVendorPaymentChannelPreCondition.KnownVendor));

			} else {

				// From here on every value comes from the original request kept in the state
				// entry, not from the check response.
				PersistVendorPaymentChannelRequest persistVendorPaymentChannelRequest = persistVendorPaymentChannelProcessStateEntry.startedBy;

				VendorPaymentChannel vendorPaymentChannel = new VendorPaymentChannel();

				vendorPaymentChannel
						.setVendorUri(persistVendorPaymentChannelRequest.vendor
								.getUri());

				// Null means the details were not EFT, since EFT is the only kind that
				// createPaymentChannel converts.
				PaymentChannel paymentChannel = createPaymentChannel(persistVendorPaymentChannelRequest.channel);

				if (paymentChannel != null) {

					vendorPaymentChannel.setPaymentChannel(paymentChannel);

				} else {

					// This returns before any transaction is started, so nothing is stored for an
					// unsupported channel.
					outputs.add(createFailureResponse(
							PersistVendorPaymentChannelResponse.class,
							persistVendorPaymentChannelProcessStateEntry,
							"Unsupported type of payment channel."));

					return outputs;
				}

				try {

					// Persist vendor payment channel within a committed transaction.
					EntityManager entityManager = createEntityManager();
					entityManager.getTransaction().begin();
					entityManager.persist(vendorPaymentChannel);
					// The URI built below reads the channel id after this commit. It therefore
					// relies on the provider having assigned the id by then.
					entityManager.getTransaction().commit();
					entityManager.close();

				} catch (Exception e) {

					// Any exception from creating the manager, beginning, persisting or committing
					// becomes a failure response that carries the exception's message, and no
					// success is sent.
					outputs.add(createFailureResponse(
							PersistVendorPaymentChannelResponse.class,
							persistVendorPaymentChannelProcessStateEntry,
							"Unable to persist payment channel. "
									+ e.getMessage()));

					return outputs;
				}

				// The success is created from the request directly. Failures are created from the
				// state entry's startedBy, which is the same request.
				PersistVendorPaymentChannelResponse persistVendorPaymentChannelResponse = Contextually
						.create(PersistVendorPaymentChannelResponse.class,
								persistVendorPaymentChannelRequest);

				PersistVendorPaymentChannelResult persistVendorPaymentChannelResult = new PersistVendorPaymentChannelResult();

				// Simply use JPA to give meaning to IDs when defining the URI.
				persistVendorPaymentChannelResult
						.setPaymentChannelUri(createPaymentChannelUri(vendorPaymentChannel
								.getPaymentChannel()));

				persistVendorPaymentChannelResponse
						.succeededWith(persistVendorPaymentChannelResult);

				outputs.add(persistVendorPaymentChannelResponse);
			}

		} else if (checkVendorKnownResponse.classifier
				.equals(ResponseClassifier.Refused)) {

			logger.info("Processing a 'refusal' CheckVendorKnownResponse for PersistVendorPaymentChannel with ID '"
					+ checkVendorKnownResponse.destinationProcess + "'.");

			// Only ValidRequest is told apart here. Either way the check's refusal becomes a
			// failure of the persist request, not a refusal, since the caller's input was already
			// validated.
			if (checkVendorKnownResponse
					.isRefusedWith(CheckVendorKnownPreCondition.ValidRequest)) {

				logger.error("Refusing processing of: "
						+ checkVendorKnownResponse.responseTo
						+ " ('ValidRequest' pre-condition violated).");

				outputs.add(createFailureResponse(
						PersistVendorPaymentChannelResponse.class,
						persistVendorPaymentChannelProcessStateEntry,
						CheckVendorKnownPreCondition.ValidRequest.toString()));

			} else {

				logger.error("Refusing processing of: "
						+ checkVendorKnownResponse.responseTo
						+ " (Unknown pre-condition violated).");

				outputs.add(createFailureResponse(
						PersistVendorPaymentChannelResponse.class,
						persistVendorPaymentChannelProcessStateEntry,
						"Unknown pre-condition violated"));
			}

		} else if (checkVendorKnownResponse.classifier
				.equals(ResponseClassifier.Failed)) {

			logger.info("Processing a 'failure' CheckVendorKnownResponse for PersistVendorPaymentChannel with ID '"
					+ checkVendorKnownResponse.destinationProcess + "'.");

			// The check's failure reason is passed through unchanged as this request's failure
			// reason.
			outputs.add(createFailureResponse(
					PersistVendorPaymentChannelResponse.class,
					persistVendorPaymentChannelProcessStateEntry,
					checkVendorKnownResponse.failureReason));

		} else {

			outputs.add(createFailureResponse(
					PersistVendorPaymentChannelResponse.class,
					persistVendorPaymentChannelProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."));
		}

		// The taken state entry is never added back to the outputs in any branch.
		return outputs;
	}

	/**
	 * This returns the live map, so changes made by a caller affect what startup will read.
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	@Inject
	public void setParameters(Map<String, Object> parameters) {
		// Entries are merged into the existing map, so a key from an earlier call stays unless it
		// is overwritten. A null map throws NullPointerException.
		this.parameters.putAll(parameters);
	}

	/**
	 * startup assigns the factory unconditionally, so a factory set here before startup is
	 * replaced.
	 */
	public void setEntityManagerFactory(
			EntityManagerFactory entityManagerFactory) {

		this.entityManagerFactory = entityManagerFactory;
	}

	@PostConstruct
	public void startup() {

		// This reads the parameters, so setParameters must have supplied the unit name and
		// properties before it runs.
		entityManagerFactory = createEntityManagerFactory(parameters);
	}

	/**
	 * Builds an entity manager factory from the persistence parameters of a deployment.
	 */
	public static EntityManagerFactory createEntityManagerFactory(Map<String, Object> parameters) {

		EntityManagerFactory entityManagerFactory;

		try {

			logger.info("Attempting to creating JPA entity manager factory.");

			Map<String, String> properties = new HashMap<String, String>();

			// Only keys with the prefix are copied. Other parameters, including the unit name key,
			// are not passed as provider properties.
			for (String parameterName : parameters.keySet()) {

				// Matching keys are passed on without the prefix, for example
				// 'persistence.property.x' becomes 'x'.
				if (parameterName.startsWith(PERSISTENCE_PROPERTY_PREFIX)) {
					// Each matching value is cast to String, so a value of another type throws
					// ClassCastException. It is logged below and rethrown.
					properties.put(parameterName.substring(PERSISTENCE_PROPERTY_PREFIX.length()), (String) parameters
							.get(parameterName));
				}
			}

			// The unit name comes from the 'persistence.unit.name' parameter. If that key is
			// absent, null is passed as the unit name.
			entityManagerFactory = Persistence.createEntityManagerFactory(
					(String) parameters.get(PERSISTENCE_UNIT_NAME), properties);

			logger.info("JPA entity manager factory created.");

			return entityManagerFactory;

		} catch (Exception e) {

			logger.error("Problem creating entity manager factory", e);

			// The error is rethrown after logging, so a failure here propagates out of startup.
			throw e;
		}
	}

	/**
	 * Wraps payment channel details in the internal payment channel of their kind, or gives null
	 * for a kind that is not supported.
	 */
	public static PaymentChannel createPaymentChannel(PaymentChannelDetails paymentChannelDetails) {

		// A null argument also fails instanceof, so null details give null just as an unsupported
		// kind does.
		if (!(paymentChannelDetails instanceof EftPaymentChannelDetails)) {
			return null;
		}

		EftPaymentChannelDetails eftPaymentChannelDetails = (EftPaymentChannelDetails) paymentChannelDetails;

		// Wrap the EFT details in internal EFT details
		// object.
		EftPaymentChannel eftPaymentChannel = new EftPaymentChannel();

		// The bank URI, branch code, account type and account number are copied one field at a
		// time. A field added to the details later is not carried over unless it is copied here.
		eftPaymentChannel.setBankUri(eftPaymentChannelDetails
				.getBankUri());
		eftPaymentChannel
				.setBranchCode(eftPaymentChannelDetails
						.getBranchCode());
		eftPaymentChannel.setAccountType(eftPaymentChannelDetails
				.getAccountType());
		eftPaymentChannel
				.setAccountNumber(eftPaymentChannelDetails
						.getAccountNumber());

		return eftPaymentChannel;
	}

	@PreDestroy
	public void shutdown() {

		// This relies on startup having set the factory. If it is still null, this throws
		// NullPointerException.
		entityManagerFactory.close();
	}

	/**
	 * A validator is obtained from the shared factory on each call. Each violation is logged and
	 * numbered from 1, and the request counts as invalid if there is at least one.
	 */
	private boolean haveBeanValidationsBeenViolated(Object object) {

		Set<ConstraintViolation<Object>> constraintViolations = validatorFactory
				.getValidator().validate(object);

		int count = 0;

		for (ConstraintViolation<Object> constraintViolation : constraintViolations) {

			count++;

			logger.error("Constraint violation " + count + ". = "
					+ constraintViolation);
		}

		return !constraintViolations.isEmpty();
	}

	/**
	 * The response is created in the context of the request and marked refused with the given
	 * message. The preconditions are passed as varargs, so more than one can be named.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
			Class<R> serviceResponseEntryClass, S serviceRequestEntry,
			String message, Enum... preConditions) {

		R serviceResponseEntry = Contextually.create(
				serviceResponseEntryClass, serviceRequestEntry);

		serviceResponseEntry.refusedWith(message, preConditions);

		return serviceResponseEntry;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
			Class<R> serviceResponseEntryClass, S serviceRequestEntry,
			Enum... preConditions) {

		// Delegates with a null message, so the refusal carries only its preconditions.
		return createRefusalResponse(serviceResponseEntryClass,
				serviceRequestEntry, null, preConditions);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private <R extends ServiceResponseEntry, P extends ProcessEntry> R createFailureResponse(
			Class<R> serviceResponseEntryClass, P processEntry,
			String failureReason) {

		// The response is created from the process entry's startedBy, so it answers the original
		// request rather than the check that led here.
		R serviceResponseEntry = Contextually.create(
				serviceResponseEntryClass, processEntry.startedBy);

		serviceResponseEntry.failedWith(failureReason);

		return serviceResponseEntry;
	}

	/**
	 * Builds a request to write the given entry at the given time. It is created in the context of
	 * the process entry's original request.
	 */
	private <P extends ProcessEntry, E extends Entry> PublishLaterRequestEntry createPublishLaterRequestEntry(
			P processEntry, E entry, Calendar writeAt) {

		PublishLaterRequestEntry publishLaterRequestEntry = Contextually.create(
				PublishLaterRequestEntry.class, processEntry.startedBy);

		publishLaterRequestEntry.entry = entry;
		publishLaterRequestEntry.writeAt = writeAt;

		return publishLaterRequestEntry;
	}

	/**
	 * A LinkedHashSet keeps the argument order, and null arguments are skipped. For example, (a,
	 * null, b) gives {a, b}.
	 */
	private Set<Entry> createReturnEntries(Entry... entries) {

		Set<Entry> returnEntries = new LinkedHashSet<Entry>();

		for (Entry entry : entries) {

			if (entry != null) {
				logger.debug("Adding return entry " + entry);
				returnEntries.add(entry);
			}
		}

		return returnEntries;
	}

	/**
	 * A new entity manager is made on each call, so none is shared between calls.
	 */
	private EntityManager createEntityManager() {

		logger.debug("Creating JPA entity manager from entity manager factory "
				+ entityManagerFactory);

		return entityManagerFactory.createEntityManager();
	}

	/**
	 * The URI is a fixed base followed by the channel's id. For example, id 42 gives a URI ending
	 * in '/channel/42'.
	 */
	private String createPaymentChannelUri(PaymentChannel paymentChannel) {

		return "http://www.payments.example/payment/channel/"
				+ paymentChannel.getId();
	}

	private static final Logger logger = LoggerFactory
			.getLogger(PaymentChannelPersister.class);

	private static final String PERSISTENCE_UNIT_NAME = "persistence.unit.name";

	/**
	 * The prefix includes the trailing dot, so the dot is removed along with it when keys are
	 * stripped.
	 */
	private static final String PERSISTENCE_PROPERTY_PREFIX = "persistence.property.";

	/**
	 * A single validator factory is built per persister instance and shared by all validation
	 * calls.
	 */
	private ValidatorFactory validatorFactory = Validation
			.buildDefaultValidatorFactory();

	/**
	 * This holds the merged injected parameters that startup reads when it builds the factory.
	 */
	private Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * Set by startup or the setter. It stays null until one of them runs.
	 */
	private EntityManagerFactory entityManagerFactory;
}
