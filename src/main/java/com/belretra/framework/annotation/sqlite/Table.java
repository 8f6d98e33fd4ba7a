/*
 * Runtime class annotation marking a table entity; name has no default, so every use must give the
 * table name.
 */
package com.belretra.framework.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: Table
 * @Description: 标记一个类为表实体
 *
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name() ;
}
