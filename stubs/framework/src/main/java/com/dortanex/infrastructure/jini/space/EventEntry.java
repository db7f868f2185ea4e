/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space;

import net.jini.core.entry.Entry;

/**
 * An event written into the space. inContextOf holds the id of the entry it was created for.
 */
public class EventEntry implements Entry {

	private static final long serialVersionUID = 1L;

	public String inContextOf;
}
