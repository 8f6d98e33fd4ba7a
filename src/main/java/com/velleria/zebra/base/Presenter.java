/*
 * Lifecycle contract for a presenter, with resume, pause and destroy callbacks.
 */
package com.velleria.zebra.base;

public interface Presenter {
	void resume();

	void pause();

	void destroy();
}
