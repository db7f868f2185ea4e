/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.soa;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import net.jini.core.entry.Entry;

/**
 * A response to the request named by responseTo, going to the process named by
 * destinationProcess (null when the request came straight from a caller). It either succeeded
 * with a result, was refused on pre-conditions with an optional message, or failed with a reason.
 */
public class ServiceResponseEntry<R, P extends Enum<P>> implements Entry {

	private static final long serialVersionUID = 1L;

	public String responseTo;

	public String destinationProcess;

	public ResponseClassifier classifier;

	public R result;

	public List<P> preConditions;

	public String refusalMessage;

	public String failureReason;

	public void succeededWith(R result) {
		this.classifier = ResponseClassifier.Success;
		this.result = result;
	}

	@SafeVarargs
	public final void refusedWith(String message, P... preConditions) {
		this.classifier = ResponseClassifier.Refused;
		this.refusalMessage = message;
		this.preConditions = Arrays.asList(preConditions);
	}

	public void failedWith(String reason) {
		this.classifier = ResponseClassifier.Failed;
		this.failureReason = reason;
	}

	public boolean isRefusedWith(P preCondition) {
		return ResponseClassifier.Refused.equals(classifier) && preConditions.contains(preCondition);
	}

	@Override
	public String toString() {
		String text = "classifier: " + classifier + " responseTo: " + responseTo;
		if (result != null)
			text += " result: " + describe(result);
		if (preConditions != null)
			text += " preConditions: " + preConditions.stream().map(Enum::name).toList() + " message: " + refusalMessage;
		if (failureReason != null)
			text += " failureReason: " + failureReason;
		return text;
	}

	/**
	 * Lists the values of the result's getters by name.
	 */
	private static String describe(Object result) {
		StringBuilder text = new StringBuilder("{");
		Method[] getters = result.getClass().getMethods();
		Arrays.sort(getters, Comparator.comparing(Method::getName));
		for (Method getter : getters) {
			if (!getter.getName().startsWith("get") || getter.getParameterCount() > 0
					|| getter.getDeclaringClass() == Object.class)
				continue;
			Object value;
			try {
				value = getter.invoke(result);
			} catch (ReflectiveOperationException e) {
				value = e;
			}
			text.append(Character.toLowerCase(getter.getName().charAt(3))).append(getter.getName().substring(4))
				.append(": ").append(value instanceof Calendar ? ((Calendar) value).toInstant() : value).append(' ');
		}
		return text.append('}').toString();
	}
}
