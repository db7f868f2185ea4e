/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.soa;

public enum ResponseClassifier {
	Success, Refused, Failed
}
