/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.engine;

import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;
import com.dortanex.util.creation.contextual.InContextOf;

@InContextOf(ApprovalRequest.class)
public class ApprovalResponse extends ServiceResponseEntry<ApprovalResult, ApprovalPreCondition> {

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "APPROVAL RESPONSE: {" + super.toString() + "}";
	}
}
