/*
 * Runtime field annotation for a field holding another object's ID so its entity can be loaded;
 * column defaults to empty.
 */
package com.belretra.framework.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: ManyToOne
 * @Description: 标记一个对象中有其他对象的ID，内部加载其实体
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ManyToOne {
	String column() default "";
}
