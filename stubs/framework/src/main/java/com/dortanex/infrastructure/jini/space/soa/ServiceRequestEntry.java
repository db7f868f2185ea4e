/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.soa;

import javax.xml.bind.annotation.XmlTransient;

import net.jini.core.entry.Entry;

/**
 * A request written into the space. sourceProcess is the id of the process entry it was created
 * in the context of, or null when a caller wrote it directly.
 */
public class ServiceRequestEntry implements Entry {

	private static final long serialVersionUID = 1L;

	@XmlTransient
	public String id;

	@XmlTransient
	public String sourceProcess;
}
