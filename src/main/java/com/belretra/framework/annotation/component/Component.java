/*
 * Runtime-retained, documented class annotation marking a class as a component, with an optional
 * name that defaults to empty.
 */
package com.belretra.framework.annotation.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能：（需要把一个类实现为组件的类可以使用Component注解）
 * 
 */

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Component {
	String value() default "";
}
