/*
 * Answers whether a vendor is known. A request that fails bean validation is refused with the
 * ValidRequest precondition, and every other request gets a successful response stating that the
 * vendor is known. No lookup is made, so the vendor's value never changes the result. Responses
 * are created in the context of the request they answer.
 */
package com.dortanex.payment.channel.impl.existence;

import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.payment.channel.existence.CheckVendorKnownPreCondition;
import com.dortanex.payment.channel.existence.CheckVendorKnownRequest;
import com.dortanex.payment.channel.existence.CheckVendorKnownResponse;
import com.dortanex.payment.channel.existence.CheckVendorKnownResult;
import com.dortanex.util.creation.contextual.Contextually;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import net.jini.core.entry.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VendorExistenceEnquirer
{
	private static final Logger logger = LoggerFactory.getLogger(VendorExistenceEnquirer.class);
	/**
	 * Built once per instance; each validation takes a fresh validator from it.
	 */
	private ValidatorFactory validatorFactory;
	
	public VendorExistenceEnquirer()
	{
		super();
		validatorFactory = Validation.buildDefaultValidatorFactory();
	}
	
	/**
	 * Returns exactly one entry either way: the refusal wrapped by createReturnEntries, or the
	 * success response in a plain HashSet.
	 */
	public Set<Entry> checkKnownVendor(
	    @Take CheckVendorKnownRequest checkVendorKnownRequest)
	{
		logger.debug("Received a CheckVendorKnownRequest with ID '" + 
		    checkVendorKnownRequest.id + "'.");

		if(haveBeanValidationsBeenViolated(checkVendorKnownRequest))
		{
			logger.error("Refusing processing of: " + checkVendorKnownRequest + " ('ValidRequest' pre-condition " +
			    "violated).");
			return
			    createReturnEntries(
			        createRefusalResponse(
			            CheckVendorKnownResponse.class,
				        checkVendorKnownRequest,
				        CheckVendorKnownPreCondition.ValidRequest
			        )
			    );
		}
		
		Set<Entry> outputs = new HashSet<Entry>();

		CheckVendorKnownResponse response =
			Contextually.create(CheckVendorKnownResponse.class, checkVendorKnownRequest);
		CheckVendorKnownResult result = new CheckVendorKnownResult();
		// Always true for a valid request; PaymentChannelExistenceEnquirer refuses with
		// KnownVendor only when this value is not true.
		result.setVendorKnown(true);
		response.succeededWith(result);
		outputs.add(response);
		return outputs;
	}
	
	/**
	 * Logs each violation with a running number starting at 1 and reports whether any were found;
	 * an empty violation set returns false.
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
	 * Builds the response in the request's context and marks it refused with the message and the
	 * preconditions.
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
	 * Keeps argument order and drops null entries.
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
