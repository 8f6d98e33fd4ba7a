package wyb.wykj.com.wuyoubao.ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Spring-like entrance: the view grows from small to a little past its size and settles back.
 */
public class SpringHelper {

    private static final long DURATION = 500;

    public static void createSpringAnimation(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setInterpolator(new OvershootInterpolator(3f));
        set.setDuration(DURATION);
        set.start();
    }
}
