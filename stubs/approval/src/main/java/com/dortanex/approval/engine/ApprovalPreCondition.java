/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.engine;

public enum ApprovalPreCondition {
	ValidRequest, KnownOrganisation, ObtainableConclusionTime, UniqueRequest, EvaluatorNominationRequired,
	NominatedEvaluatorNotAllowed, RequestNotWithdrawn
}
