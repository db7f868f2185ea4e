/*
 * Stand-in for the approval engine, the maker's own product, which can't be had here: called
 * members only.
 */
package com.dortanex.approval.contact;

import com.dortanex.payment.channel.EmploymentInfo;
import com.dortanex.payment.channel.PersonName;

import java.io.Serializable;

/**
 * The person asking for an approval.
 */
public class PersonalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private PersonName name;

	private EmploymentInfo employment;

	public void setName(PersonName name) {
		this.name = name;
	}

	public void setEmployment(EmploymentInfo employment) {
		this.employment = employment;
	}

	@Override
	public String toString() {
		return "PERSONAL INFO: {name: " + name + " employment: " + employment + "}";
	}
}
