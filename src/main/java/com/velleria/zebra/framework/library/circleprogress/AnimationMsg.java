/*
 * Package-private set of message kinds for the circle progress animation.
 */
package com.velleria.zebra.framework.library.circleprogress;

enum AnimationMsg{
	START_SPINNING,
	STOP_SPINNING,
	SET_VALUE,
	SET_VALUE_ANIMATED,
	TICK
}
