/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.util.creation.contextual;

import com.dortanex.infrastructure.jini.space.EventEntry;
import com.dortanex.infrastructure.jini.space.soa.ProcessEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;
import com.dortanex.infrastructure.jini.space.soa.ServiceResponseEntry;

import java.util.UUID;

/**
 * Creates entries tied to the context they are created in.
 */
public final class Contextually {

	private Contextually() {
	}

	/**
	 * Creates a new entry of the given type with its no-argument constructor. A request gets a
	 * fresh id and remembers the process entry it was created in; a process entry gets a fresh id
	 * and the request that started it; a response answers the request it was created for and goes
	 * to that request's process; an event names the id of its context.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T create(Class<T> type, Object context) {
		InContextOf inContextOf = type.getAnnotation(InContextOf.class);
		if (inContextOf != null && !inContextOf.value().isInstance(context))
			throw new IllegalArgumentException(type.getName() + " is created in the context of a "
					+ inContextOf.value().getName() + ", not of " + context);
		T entry;
		try {
			entry = type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Unable to create " + type.getName(), e);
		}
		if (entry instanceof ServiceRequestEntry) {
			((ServiceRequestEntry) entry).id = UUID.randomUUID().toString();
			if (context instanceof ProcessEntry)
				((ServiceRequestEntry) entry).sourceProcess = ((ProcessEntry<?>) context).id;
		}
		if (entry instanceof ProcessEntry) {
			((ProcessEntry<ServiceRequestEntry>) entry).id = UUID.randomUUID().toString();
			((ProcessEntry<ServiceRequestEntry>) entry).startedBy = (ServiceRequestEntry) context;
		}
		if (entry instanceof ServiceResponseEntry) {
			((ServiceResponseEntry<?, ?>) entry).responseTo = ((ServiceRequestEntry) context).id;
			((ServiceResponseEntry<?, ?>) entry).destinationProcess = ((ServiceRequestEntry) context).sourceProcess;
		}
		if (entry instanceof EventEntry)
			((EventEntry) entry).inContextOf = context instanceof ProcessEntry ? ((ProcessEntry<?>) context).id
					: ((ServiceRequestEntry) context).id;
		return entry;
	}
}
