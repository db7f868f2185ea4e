/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.rio.space.component;

/**
 * A deployable service wrapping one space component.
 */
public class SpaceComponentAdaptor<T> {

	private final T component;

	public SpaceComponentAdaptor(T component) {
		this.component = component;
	}

	public T getComponent() {
		return component;
	}
}
