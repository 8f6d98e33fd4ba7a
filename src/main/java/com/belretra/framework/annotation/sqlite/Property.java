/*
 * Runtime field annotation for a plain persisted field: per its doc, an empty column means the
 * field name is used, and defaultValue is text converted to the field's type.
 */
package com.belretra.framework.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: Property
 * @Description: 标记一个普通成员变量，若column属性为空，则表字段为变量名，否则是column属性值
 *
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
	String column() default "";

	/**
	 * 默认值是字符串，属性则根据属性类型来转换
	 */
	String defaultValue() default "";
}
