/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: a space
 * component that answers each approval request with the evaluation of the organisation's
 * evaluator, as listed in evaluators.properties beside it.
 */
package com.dortanex.approval.engine;

import com.dortanex.infrastructure.jini.space.component.annotations.Take;
import com.dortanex.util.creation.contextual.Contextually;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import net.jini.core.entry.Entry;

public class ApprovalEngine {

	/** Organisation to the evaluation its evaluator gives. */
	private final Properties evaluators = new Properties();

	public ApprovalEngine() throws IOException {
		try (InputStream input = ApprovalEngine.class.getResourceAsStream("/evaluators.properties")) {
			evaluators.load(input);
		}
	}

	public Set<Entry> evaluate(@Take ApprovalRequest approvalRequest) {
		ApprovalResponse approvalResponse = Contextually.create(ApprovalResponse.class, approvalRequest);
		if (approvalRequest.organisation == null || approvalRequest.requestedBy == null
				|| approvalRequest.requiredConclusionTime == null)
			approvalResponse.refusedWith(null, ApprovalPreCondition.ValidRequest);
		else if (!approvalRequest.requiredConclusionTime.after(Calendar.getInstance()))
			approvalResponse.refusedWith(null, ApprovalPreCondition.ObtainableConclusionTime);
		else if (!evaluators.containsKey(approvalRequest.organisation))
			approvalResponse.refusedWith(null, ApprovalPreCondition.KnownOrganisation);
		else {
			ApprovalResult approvalResult = new ApprovalResult();
			approvalResult.setConclusion(Evaluation.valueOf(evaluators.getProperty(approvalRequest.organisation).trim()));
			approvalResponse.succeededWith(approvalResult);
		}
		return Collections.singleton(approvalResponse);
	}
}
