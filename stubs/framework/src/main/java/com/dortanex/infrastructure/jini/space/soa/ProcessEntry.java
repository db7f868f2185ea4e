/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.soa;

import net.jini.core.entry.Entry;

/**
 * The state of a multi-step process, started by the request in startedBy. A null state counts as
 * active.
 */
public class ProcessEntry<T extends ServiceRequestEntry> implements Entry {

	private static final long serialVersionUID = 1L;

	public String id;

	public T startedBy;

	public ProcessState state;
}
