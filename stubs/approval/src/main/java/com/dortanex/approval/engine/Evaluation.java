/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.engine;

public enum Evaluation {
	Approved, Rejected
}
