/*
 * Stand-in for the maker's space framework, which can't be had here: called members only.
 */
package com.dortanex.infrastructure.jini.space.component.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler parameter taken from the space. The first parameter's entry triggers the
 * handler; a further one is bound by "field = id.field" to an entry taken before it, waiting up to
 * waitUpTo (ISO-8601) and null when none comes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Take {

	String id() default "";

	String bind() default "";

	String waitUpTo() default "PT0S";
}
