/*
 * Callback that receives an AnimationState when the animation state changes.
 */
package com.velleria.zebra.framework.library.circleprogress;

public interface AnimationStateChangedListener{
	void onAnimationStateChanged(AnimationState state);
}
