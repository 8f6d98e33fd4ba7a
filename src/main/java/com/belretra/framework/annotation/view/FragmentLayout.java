/*
 * Runtime class annotation with one int value that has no default, so each use must supply it.
 */
package com.belretra.framework.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentLayout {
	int value();
}
