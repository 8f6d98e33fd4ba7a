/*
 * Runtime-retained, documented marker annotation for methods; it has no members, so reflection can
 * only check for its presence.
 */
package com.belretra.framework.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface InitMethod {

}
