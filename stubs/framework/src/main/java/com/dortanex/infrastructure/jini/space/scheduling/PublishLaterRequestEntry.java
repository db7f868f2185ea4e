/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.scheduling;

import com.dortanex.infrastructure.jini.space.soa.ServiceRequestEntry;

import java.util.Calendar;

import net.jini.core.entry.Entry;

/**
 * Asks the space to write entry at writeAt.
 */
public class PublishLaterRequestEntry extends ServiceRequestEntry {

	private static final long serialVersionUID = 1L;

	public Entry entry;

	public Calendar writeAt;
}
