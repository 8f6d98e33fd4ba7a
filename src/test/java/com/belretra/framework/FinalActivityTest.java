package com.belretra.framework;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.framework.annotation.view.ViewInject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * View injection as the app's activities use it (DriveMapActivity: a @ViewInject field with a
 * click method). Until the app's layouts land, the activity here builds its views in code.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {

    public static class InjectedActivity extends FinalActivity {
        static final int PROMPT_ID = 0x7f0a0001;

        @ViewInject(id = PROMPT_ID, click = "promptClick")
        private TextView promptView;

        int clicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView prompt = new TextView(this);
            prompt.setId(PROMPT_ID);
            root.addView(prompt);
            setContentView(root);
        }

        public void promptClick() {
            clicks++;
            promptView.setText("clicked");
        }
    }

    @Test
    public void setContentViewInjectsTheFieldAndItsClickMethod() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        TextView shown = (TextView) activity.findViewById(InjectedActivity.PROMPT_ID);
        assertSame(shown, activity.promptView);

        shown.performClick();
        assertEquals(1, activity.clicks);
        assertEquals("clicked", shown.getText().toString());
    }
}
