/*
 * Answers whether a vendor already has a given payment channel, in two steps joined by a process
 * state entry. checkVendorPaymentChannelExists validates the incoming request and, if it is valid,
 * emits a state entry created from it together with a CheckVendorKnownRequest created in that
 * entry's context. handleCheckVendorKnownResponse later pairs the vendor check's response with
 * that state entry through the response's destinationProcess. It turns the pair into a success,
 * refusal or failure answer to the original request, and looks the channel up in the database on
 * success. Database lookups need setParameters to have run first, and shutdown releases the
 * database factory.
 */
package com.dortanex.payment.channel.impl.existence;

import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessState;
import com.dortanex.infrastructure.jini.space.soa.ResponseClassifier;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsRequest;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResponse;
import com.dortanex.payment.channel.existence.CheckVendorPaymentChannelExistsResult;
import com.dortanex.payment.channel.impl.existence.state.CheckVendorPaymentChannelExistsProcessStateEntry;
import com.dortanex.payment.channel.impl.persistence.PaymentChannelPersister;
import com.dortanex.payment.channel.impl.persistence.entity.PaymentChannel;
import com.dortanex.util.creation.contextual.Contextually;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import net.jini.core.entry.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaymentChannelExistenceEnquirer
{
	private static final Logger logger = LoggerFactory.getLogger(PaymentChannelExistenceEnquirer.class);
	/**
	 * Built once per instance in the constructor; each validation asks it for a fresh validator.
	 */
	private ValidatorFactory validatorFactory;
	/**
	 * Null until setParameters runs; both the lookup and shutdown rely on it being set.
	 */
	private EntityManagerFactory entityManagerFactory;
	
	public PaymentChannelExistenceEnquirer()
	{
		super();
		validatorFactory = Validation.buildDefaultValidatorFactory();
	}
	
	/**
	 * Returns either one refusal with ValidRequest when bean validation fails, or exactly two
	 * entries: the new process state entry and the vendor check request. The vendor check is
	 * answered separately, and the state entry is what lets handleCheckVendorKnownResponse reach
	 * the original request again.
	 */
	public Set<Entry> checkVendorPaymentChannelExists(
	    @Take CheckVendorPaymentChannelExistsRequest checkVendorPaymentChannelExistsRequest)	
	{
		logger.info("Received a CheckVendorPaymentChannelExistsRequest with ID '" + 
		    checkVendorPaymentChannelExistsRequest.id + "'.");

		if(haveBeanValidationsBeenViolated(checkVendorPaymentChannelExistsRequest))
		{
			logger.error("Refusing processing of: " + checkVendorPaymentChannelExistsRequest + " ('ValidRequest' " +
			    "pre-condition violated).");
			return
			    createReturnEntries(
			        createRefusalResponse(
			            CheckVendorPaymentChannelExistsResponse.class,
				        checkVendorPaymentChannelExistsRequest,
				        CheckVendorPaymentChannelExistsPreCondition.ValidRequest
			        )
			    );
		}
		
		Set<Entry> outputs = new HashSet<Entry>();
		
		// Create process state entry
		CheckVendorPaymentChannelExistsProcessStateEntry checkVendorPaymentChannelExistsProcessStateEntry =
		        Contextually.create(
		            CheckVendorPaymentChannelExistsProcessStateEntry.class,
		            checkVendorPaymentChannelExistsRequest    
		        );
		// The state entry goes out with the request so that the response handler can bind to it
		// through the response's destinationProcess.
		outputs.add(checkVendorPaymentChannelExistsProcessStateEntry);
	    
		CheckVendorKnownRequest checkVendorKnownRequest =
			    Contextually.create(
			        CheckVendorKnownRequest.class,
			        checkVendorPaymentChannelExistsProcessStateEntry    
			    );
		// Only the vendor is forwarded; the channel stays on the original request and is reached
		// later through startedBy.
		checkVendorKnownRequest.vendor = checkVendorPaymentChannelExistsRequest.vendor;
		
		// No pre-condition checks	
		outputs.add(checkVendorKnownRequest);
		return outputs;
	}
	
	/**
	 * Every answer is created from the state entry's startedBy, so it replies to the original
	 * CheckVendorPaymentChannelExistsRequest and not to the vendor check. The state entry
	 * parameter is bound by the response's destinationProcess with a waitUpTo of ten seconds
	 * (PT10S is an ISO-8601 duration), and it is not put back among the outputs.
	 */
	public Set<Entry> handleCheckVendorKnownResponse(
		@Take(id = "response") CheckVendorKnownResponse checkVendorKnownResponse,
		@Take(bind = "id = response.destinationProcess", waitUpTo = "PT10S") 
		    CheckVendorPaymentChannelExistsProcessStateEntry 
		        checkVendorPaymentChannelExistsProcessStateEntry)
	{
		Set<Entry> outputs = new HashSet<Entry>();

		// With no matching state entry the response is dropped and an empty set is returned,
		// because the process is treated as already finished.
		if(checkVendorPaymentChannelExistsProcessStateEntry == null)
		{
			logger.info("A CheckVendorKnownResponse was received for " +
			    "CheckVendorPaymentChannelExistsRequest with ID '" + 
				checkVendorKnownResponse.destinationProcess + "'. The process has already completed and no further " +
				"action is required.");
			return outputs;		
		}
		else if((checkVendorPaymentChannelExistsProcessStateEntry.state != null) && 
			(!checkVendorPaymentChannelExistsProcessStateEntry.state.equals(ProcessState.Active)))
		{
			// A state entry whose state is null still proceeds; only a set state other than Active
			// stops processing here.
			logger.info("A CheckVendorKnownResponse was received for CheckVendorPaymentChannelExistsRequest with ID '" + 
				checkVendorKnownResponse.destinationProcess + "'. The process is not in an active state" +
					". Current state is " + checkVendorPaymentChannelExistsProcessStateEntry.state);
			return outputs;
		}
		
		// Classifiers are checked in the order Success, Refused, Failed; any other classifier
		// becomes a failure answer.
		if(checkVendorKnownResponse.classifier.equals(ResponseClassifier.Success))
		{
			logger.info("Processing a 'successful' CheckVendorKnownResponse for " +
				"CheckVendorPaymentChannelExistsRequest with ID '" + 
				checkVendorKnownResponse.destinationProcess + "'.");
			CheckVendorKnownResult result = checkVendorKnownResponse.result;
			// A known vendor is a precondition of this service, so an unknown vendor yields a
			// refusal naming KnownVendor instead of a false answer.
			if(result.getVendorKnown() != true)
			{
				logger.error("Refusing processing of: " + checkVendorPaymentChannelExistsProcessStateEntry.startedBy + " (" +
				    "'KnownVendor' pre-condition violated).");
				outputs.add(
				    createRefusalResponse(
				        CheckVendorPaymentChannelExistsResponse.class,
					    checkVendorPaymentChannelExistsProcessStateEntry.startedBy,
					    CheckVendorPaymentChannelExistsPreCondition.KnownVendor
					)
				);
			}
			else
			{
				CheckVendorPaymentChannelExistsResponse response =
				    Contextually.create(
    					CheckVendorPaymentChannelExistsResponse.class, 
    					checkVendorPaymentChannelExistsProcessStateEntry.startedBy
    				);
				CheckVendorPaymentChannelExistsResult checkVendorPaymentChannelExistsResult =
				    new CheckVendorPaymentChannelExistsResult();
				// The channel exists only when a stored channel of the vendor equals the request's.
				checkVendorPaymentChannelExistsResult.setVendorPaymentChannelExists(
				    isVendorPaymentChannelStored(checkVendorPaymentChannelExistsProcessStateEntry.startedBy));
				response.succeededWith(checkVendorPaymentChannelExistsResult);
				outputs.add(response);
			}
		}
		else if(checkVendorKnownResponse.classifier.equals(ResponseClassifier.Refused))
		{
			logger.info("Processing a 'refusal' CheckVendorKnownResponse for " +
					"CheckVendorPaymentChannelExistsRequest with ID '" + 
					checkVendorKnownResponse.destinationProcess + "'.");

			// A refusal by the vendor check is reported as a failure of this request. The failure
			// reason names ValidRequest, or says that the violated precondition is unknown.
			if(checkVendorKnownResponse.isRefusedWith(CheckVendorKnownPreCondition.ValidRequest))
			{
				logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo + " ('ValidRequest' " +
				    "pre-condition violated).");
				outputs.add(
				    createFailureResponse(
				        CheckVendorPaymentChannelExistsResponse.class,
					    checkVendorPaymentChannelExistsProcessStateEntry,
					    CheckVendorKnownPreCondition.ValidRequest.toString()
					)
				);
			}
			else
			{
				logger.error("Refusing processing of: " + checkVendorKnownResponse.responseTo + " (Unknown " +
				    "pre-condition violated).");
				outputs.add(
				    createFailureResponse(
				        CheckVendorPaymentChannelExistsResponse.class,
					    checkVendorPaymentChannelExistsProcessStateEntry,
					    "Unknown pre-condition violated"
					)
				);
			}			
		}
		else if(checkVendorKnownResponse.classifier.equals(ResponseClassifier.Failed))
		{
			logger.info("Processing a 'failure' CheckVendorKnownResponse for " +
					"CheckVendorPaymentChannelExistsRequest with ID '" + 
					checkVendorKnownResponse.destinationProcess + "'.");

			// The vendor check's own failure reason is passed on unchanged.
			outputs.add(
			    createFailureResponse(
			        CheckVendorPaymentChannelExistsResponse.class,
				    checkVendorPaymentChannelExistsProcessStateEntry,
				    checkVendorKnownResponse.failureReason
				)
			);			
		}
		else
		{
			outputs.add(
			    createFailureResponse(
			        CheckVendorPaymentChannelExistsResponse.class,
				    checkVendorPaymentChannelExistsProcessStateEntry,
					"Unsupported type of response. Expecting either 'success', 'refused' or 'failed'."
				)
			);			
			
		}
		
		return outputs;
	}	
	
	/**
	 * Reaches the database through the persistence parameters of the deployment, as the
	 * PaymentChannelPersister does.
	 */
	@Inject
	public void setParameters(Map<String, Object> parameters)
	{
		entityManagerFactory = PaymentChannelPersister.createEntityManagerFactory(parameters);
	}

	@PreDestroy
	public void shutdown()
	{
		// Requires setParameters to have run, since the factory is null otherwise.
		entityManagerFactory.close();
	}

	/**
	 * Opens a new EntityManager for each lookup and closes it in finally, even if the query
	 * throws. All channels stored for the vendor's URI are loaded. The request's channel is then
	 * converted to a PaymentChannel entity and matched with List.contains, so the result depends
	 * on PaymentChannel.equals. Example: a vendor with two stored channels gives a two-element
	 * list, and the result is true only if one of them equals the converted channel; a vendor with
	 * no stored channels always gives false.
	 */
	private boolean isVendorPaymentChannelStored(CheckVendorPaymentChannelExistsRequest checkVendorPaymentChannelExistsRequest)
	{
		EntityManager entityManager = entityManagerFactory.createEntityManager();
		try
		{
			return entityManager
			    .createQuery("select v.paymentChannel from VendorPaymentChannel v where v.vendorUri = :vendorUri",
			        PaymentChannel.class)
			    .setParameter("vendorUri", checkVendorPaymentChannelExistsRequest.vendor.getUri())
			    .getResultList()
			    .contains(PaymentChannelPersister.createPaymentChannel(checkVendorPaymentChannelExistsRequest.channel));
		}
		finally
		{
			entityManager.close();
		}
	}

	/**
	 * Logs each violation with a number starting at 1, so two violations are logged as "Constraint
	 * violation 1." and "Constraint violation 2.". Returns true when there is at least one
	 * violation.
	 */
	private boolean haveBeanValidationsBeenViolated(Object object)
	{
		Set<ConstraintViolation<Object>> beanValidationsViolations = validatorFactory.getValidator().validate(object);
		int i = 0;
		Iterator<ConstraintViolation<Object>> beanValidationsViolationsIterator = beanValidationsViolations.iterator();
		while(beanValidationsViolationsIterator.hasNext()) 
		{
			i++;
			logger.error("Constraint violation " + i + ". = " + beanValidationsViolationsIterator.next());	
		}
		return !beanValidationsViolations.isEmpty();
	}
	
	/**
	 * Creates the response in the context of the request it answers and marks it refused with the
	 * optional message and the violated preconditions.
	 */
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
		Class<R> serviceResponseEntryClass, S serviceRequestEntry, String message, Enum... preConditions)
	{
		R serviceResponseEntry = Contextually.create(serviceResponseEntryClass, serviceRequestEntry);
		serviceResponseEntry.refusedWith(message, preConditions);
		return serviceResponseEntry;
	}
	
	/**
	 * Overload without a message; it passes null as the message.
	 */
	private <R extends ServiceResponseEntry, S extends ServiceRequestEntry> R createRefusalResponse(
		Class<R> serviceResponseEntryClass, S serviceRequestEntry, Enum... preConditions)
	{
		return createRefusalResponse(serviceResponseEntryClass, serviceRequestEntry, null, preConditions);
	}

	/**
	 * Creates the response for the request that started the process, not for the process entry
	 * itself, and marks it failed with the given reason.
	 */
	private <R extends ServiceResponseEntry, P extends ProcessEntry> R createFailureResponse(
	    Class<R> serviceResponseEntryClass, P processEntry, String failureReason)
	{
		R serviceResponseEntry = Contextually.create(serviceResponseEntryClass, processEntry.startedBy);
		serviceResponseEntry.failedWith(failureReason);
		return serviceResponseEntry;
	}
	
	/**
	 * Collects the entries in argument order and skips nulls; if every argument is null the result
	 * is an empty set.
	 */
	private Set<Entry> createReturnEntries(Entry... entries)
	{
		Set<Entry> returnEntries = new LinkedHashSet<Entry>();
		for (Entry entry : entries) 
		{
			if (entry != null) 
			{
				logger.debug("Adding return entry " + entry);
				returnEntries.add(entry);
			}
		}
		return returnEntries;
	}
}
