/*
 * Declares a map of beans keyed by name and a map from type to sets of names.
 */
package com.belretra.framework.beanfactory;

import java.util.Map;
import java.util.Set;

public class BeanFactory {

	private Map<String, Object> beansMap;
	
	private Map<Class<?>, Set<String>> typesBeanMap;
}
