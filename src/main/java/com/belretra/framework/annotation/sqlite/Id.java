/*
 * Runtime field annotation marking the primary key; column can name the database column and
 * defaults to empty.
 */
package com.belretra.framework.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: Id
 * @Description: 标记主键，同时也兼容数据库主键
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column() default "";
}
