/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.engine;

import com.dortanex.approval.contact.PersonalInfo;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Asks the evaluator of an organisation to approve a business request.
 */
public class ApprovalRequest extends ServiceRequestEntry {

	private static final long serialVersionUID = 1L;

	public Calendar requiredConclusionTime;

	public ServiceRequestEntry businessRequest;

	public List<Serializable> supportingInfo = new ArrayList<Serializable>();

	public String organisation;

	public PersonalInfo requestedBy;
}
