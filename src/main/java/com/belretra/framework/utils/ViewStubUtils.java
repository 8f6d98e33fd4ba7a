package com.belretra.framework.utils;

import android.view.View;

import com.belretra.framework.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields of an object from a view tree.
 */
public class ViewStubUtils {

	/**
	 * Sets every @ViewInject field of target, its own and its superclasses', to the view with that
	 * id under sourceView, and sets the click method that the annotation names. A field whose id
	 * is not in the tree is left as it was.
	 */
	public static void initInjectedView(Object target, View sourceView) {
		for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = sourceView.findViewById(viewInject.id());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("cannot inject " + field.getName(), e);
				}
				if (viewInject.click().length() > 0) {
					view.setOnClickListener(new EventListener(target, viewInject.click()));
				}
			}
		}
	}

	/**
	 * Calls the named method of the handler on a click, with the clicked view when the method
	 * takes one.
	 */
	private static class EventListener implements View.OnClickListener {

		private final Object handler;
		private final String methodName;

		EventListener(Object handler, String methodName) {
			this.handler = handler;
			this.methodName = methodName;
		}

		@Override
		public void onClick(View v) {
			for (Class<?> clazz = handler.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
				for (Method method : clazz.getDeclaredMethods()) {
					Class<?>[] params = method.getParameterTypes();
					if (!method.getName().equals(methodName) || params.length > 1
							|| params.length == 1 && !params[0].isAssignableFrom(View.class)) {
						continue;
					}
					try {
						method.setAccessible(true);
						if (params.length == 1) {
							method.invoke(handler, v);
						} else {
							method.invoke(handler);
						}
						return;
					} catch (Exception e) {
						throw new IllegalStateException("click method " + methodName + " failed", e);
					}
				}
			}
			throw new IllegalStateException("no click method " + methodName + " in " + handler.getClass().getName());
		}
	}
}
