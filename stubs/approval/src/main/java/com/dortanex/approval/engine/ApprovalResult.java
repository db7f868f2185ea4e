/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.engine;

import java.io.Serializable;

public class ApprovalResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Evaluation conclusion;

	public Evaluation getConclusion() {
		return conclusion;
	}

	public void setConclusion(Evaluation conclusion) {
		this.conclusion = conclusion;
	}
}
