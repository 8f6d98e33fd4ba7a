/*
 * Runtime field annotation for a list filled from a related table instead of stored as a column;
 * manyColumn must be given.
 */
package com.belretra.framework.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: OneToMany
 * @Description: 关联从表字段，查询关联从表值存入列表，不作为字段存入本表
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
	String manyColumn();
}
