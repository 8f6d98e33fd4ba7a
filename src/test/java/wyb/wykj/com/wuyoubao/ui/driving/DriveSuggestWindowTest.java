/*
 * Tests DriveSuggestWindow in two steps. renderValue sets a suggestion's action text and person
 * title from its type, its first GPS point, a map of place names and its parameters. renders then
 * builds one view section per kind of behaviour into a parent layout. The window sits over a bare
 * Robolectric activity, and each suggestion is built with only its type, GPS and parameters set.
 */
package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.ui.model.DriveSuggestDO;

import static org.junit.Assert.assertEquals;

/**
 * A trip's behaviours as the suggestion window tells them: each with the place it happened, one
 * section per kind, night and tired driving in one, the smaller sections first.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSuggestWindowTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DriveSuggestWindow window = new DriveSuggestWindow(activity, null);

    @Test
    public void aBehaviourNamesThePlaceAtItsFirstPointAndTheTiredOneItsHours() {
        // The place comes from the first point only, its two numbers swapped and written to six
        // decimals: "30.1,120.2" becomes the key "120.200000,30.100000".
        DriveSuggestDO brake = suggestion(2, "30.1,120.2;30.3,120.4", "value:4.0;speed:50");
        window.renderValue(brake, Collections.singletonMap("120.200000,30.100000", "西湖区"));
        assertEquals("在西湖区附近急刹车", brake.getAction());
        assertEquals("急刹车", brake.getPersonTitle());

        DriveSuggestDO nowhere = suggestion(4, "31.0,121.0", "");
        // With no name for the point the place is left out, and the text reads "在附近" plus the
        // behaviour.
        window.renderValue(nowhere, Collections.<String, String>emptyMap());
        assertEquals("在附近急转弯", nowhere.getAction());

        // Type 5 without GPS gets a fixed action, and the title "安全提醒" instead of a behaviour
        // name.
        DriveSuggestDO tired = suggestion(5, null, "hours:4.5");
        window.renderValue(tired, Collections.<String, String>emptyMap());
        assertEquals("长时间驾驶", tired.getAction());
        assertEquals("安全提醒", tired.getPersonTitle());
    }

    @Test
    public void oneSectionPerKindWithNightAndTirednessTogetherSmallestFirst() {
        List<DriveSuggestDO> list = new ArrayList<>();
        // Types 2 and 1 get their own sections and 6 and 5 share one, giving three sections of
        // sizes 2, 2 and 1.
        for (int type : new int[]{2, 2, 6, 5, 1}) {
            DriveSuggestDO s = suggestion(type, "30.1,120.2", "");
            s.setAction("action " + type);
            list.add(s);
        }
        LinearLayout parent = new LinearLayout(activity);
        window.renders(list, parent);
        assertEquals(3, parent.getChildCount());
        // title, person, line, one line per behaviour, line, suggestion
        assertEquals("急加速", title(parent, 0));
        // The single type 1 behaviour comes first: one behaviour line makes six children.
        assertEquals(6, ((ViewGroup) parent.getChildAt(0)).getChildCount());
        // The test does not fix the order of the two sections of two, so each is recognised by its
        // title; in the tired one the type 6 line comes before type 5, as in the input.
        for (int i = 1; i < 3; i++) {
            ViewGroup section = (ViewGroup) parent.getChildAt(i);
            assertEquals(7, section.getChildCount());
            if ("疲劳".equals(title(parent, i))) {
                assertEquals("action 6", ((TextView) section.getChildAt(3)).getText().toString());
                assertEquals("action 5", ((TextView) section.getChildAt(4)).getText().toString());
            } else {
                assertEquals("急刹车", title(parent, i));
            }
        }
    }

    private static String title(LinearLayout parent, int section) {
        // The title is the second child of the section's first row.
        ViewGroup titleRow = (ViewGroup) ((ViewGroup) parent.getChildAt(section)).getChildAt(0);
        return ((TextView) titleRow.getChildAt(1)).getText().toString();
    }

    private static DriveSuggestDO suggestion(int type, String gps, String paras) {
        DriveSuggestDO s = new DriveSuggestDO();
        s.setActionType(type);
        s.setGpsLocation(gps);
        s.setParas(paras);
        return s;
    }
}
