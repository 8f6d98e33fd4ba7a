/*
 * Covers the helpers behind the sorted list. CharacterParser spells Chinese names in lower-case
 * pinyin without tones. PinyinComparator orders models by sort letter and then by pinyin, with '#'
 * models last. SideBar maps a touch's y position to one of its letters and tells its listener only
 * when that letter changes.
 */
package wyb.wykj.com.wuyoubao.custom.sortListView;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SortListViewTest {

    /**
     * Fills only the name and the sort letter, the two fields this test relies on.
     */
    private static SortModel model(String name, String letter) {
        SortModel model = new SortModel();
        model.setName(name);
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void namesAreSpelledInPinyinAndSortedByLetterThenPinyinWithOthersLast() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("beijing", parser.getSelling("北京"));
        assertEquals("shanghai", parser.getSelling("上海"));

        List<SortModel> cities = new ArrayList<SortModel>(Arrays.asList(
                model("上海", "S"), model("9城", "#"), model("北京", "B"), model("保定", "B"), model("广州", "G")));
        Collections.sort(cities, new PinyinComparator());
        List<String> names = new ArrayList<String>();
        for (SortModel city : cities) {
            names.add(city.getName());
        }
        assertEquals(Arrays.asList("保定", "北京", "广州", "上海", "9城"), names);
    }

    @Test
    public void theSideBarReportsTheLetterUnderTheFingerOncePerChange() {
        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
        sideBar.setBarContent(new String[]{"A", "B", "C", "D"}, null);
        // 400 pixels over four letters is 100 each, so y 150 lies in B and 390 in D. 160 stays in
        // B and brings no second report. 900 lies past the bar and reports nothing. After the
        // lift, a touch at -20 reports A.
        sideBar.layout(0, 0, 40, 400);
        final List<String> picked = new ArrayList<String>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                picked.add(s);
            }
        });

        touch(sideBar, MotionEvent.ACTION_DOWN, 150);
        touch(sideBar, MotionEvent.ACTION_MOVE, 160);
        touch(sideBar, MotionEvent.ACTION_MOVE, 390);
        touch(sideBar, MotionEvent.ACTION_MOVE, 900);
        touch(sideBar, MotionEvent.ACTION_UP, 900);
        touch(sideBar, MotionEvent.ACTION_DOWN, -20);

        assertEquals(Arrays.asList("B", "D", "A"), picked);
    }

    private static void touch(SideBar sideBar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x 20 is the middle of the 40-pixel-wide bar. Events from obtain are recycled after
        // delivery.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        sideBar.onTouchEvent(event);
        event.recycle();
    }
}
