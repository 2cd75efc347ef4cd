/** Stand-in for AndroidEventBus's @Subscriber, written from the app's callers (not the library's code). */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a one-parameter method that receives events posted with its tag. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
	/** Tag of events posted without one. */
	String DEFAULT_TAG = "default_tag";

	String tag() default DEFAULT_TAG;

	ThreadMode mode() default ThreadMode.MAIN;
}
