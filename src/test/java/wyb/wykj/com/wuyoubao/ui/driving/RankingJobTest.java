package wyb.wykj.com.wuyoubao.ui.driving;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.velleria.zebra.api.bean.RankListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import wyb.wykj.com.wuyoubao.AddressBook;
import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.Screens;
import wyb.wykj.com.wuyoubao.TestTrips;
import wyb.wykj.com.wuyoubao.TestUsers;
import wyb.wykj.com.wuyoubao.Wait;
import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.bean.LoginInfoBean;
import wyb.wykj.com.wuyoubao.db.ContactDAO;
import wyb.wykj.com.wuyoubao.ui.contact.ChooseContactActivity;
import wyb.wykj.com.wuyoubao.ui.driving.rank.RankListAdapter;
import wyb.wykj.com.wuyoubao.ui.webView.ShareWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rankings of the driving tab, by type, in the user's city and among his friends (the app's
 * users in his address book), and a PK against a friend from the drive page.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of the driving jobs: the location service that their screens bind leaves the trip
// engine's singletons (TripManager) holding this test's phone, which the services tests of the
// other sandbox must not meet
@Config(instrumentedPackages = {"wyb.wykj.com.wuyoubao.http.constants", "wyb.wykj.com.wuyoubao.ui.driving"})
public class RankingJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rankingsByTypeInTheCityAndAmongFriendsAndAPk() throws Exception {
        // yesterday afternoon: a trip at night (22:00 to 5:00) scores less for its environment
        Calendar afternoon = Calendar.getInstance();
        afternoon.add(Calendar.DATE, -1);
        afternoon.set(Calendar.HOUR_OF_DAY, 15);
        long now = afternoon.getTimeInMillis();
        String friendMobile = TestUsers.newMobile();
        final LoginInfoBean friend = TestUsers.registerAndLogin(friendMobile, TestUsers.PASSWORD);
        TestTrips.upload(app, now - 5 * 3600000L, 29.87, 121.55, 30, 50, "宁波市", 3, 2);
        LoginInfoBean me = TestUsers.registerAndLogin();
        TestTrips.upload(app, now - 2 * 3600000L, 29.87, 121.55, 20, 60, "宁波市", 0, 0);
        AddressBook.with(new String[]{"老王", friendMobile});

        DrivingTab tab = DrivingTab.open();
        final View ranks = tab.page(2).getView();
        Wait.until("the address book matched", () -> {
            for (ContactBean c : ContactDAO.getInstance(app).listAllContacts(null)) {
                if (String.valueOf(c.getUserId()).equals(friend.getUserId())) {
                    return true;
                }
            }
            return false;
        });

        // the safety ranking: the user first in his city, then his friend
        ViewGroup types = ranks.findViewById(R.id.rank_types_layout);
        assertEquals("安全", Screens.texts(types.getChildAt(2)).trim());
        types.getChildAt(2).performClick();
        final ListView city = ranks.findViewById(R.id.around_rank_list);
        final ListView friends = ranks.findViewById(R.id.friend_rank_list);
        Wait.until("the safety rankings", () -> city.getAdapter() != null && friends.getAdapter() != null
                && friends.getAdapter().getCount() == 2);
        assertEquals("宁波市", Screens.texts(ranks.findViewById(R.id.tv_scope_name)).trim());
        assertEquals(2, city.getAdapter().getCount());
        assertEquals(me.getNick() + "\n100\n", Screens.texts(city.getAdapter().getView(0, null, city)));
        String second = Screens.texts(friends.getAdapter().getView(1, null, friends));
        assertTrue(second, second.startsWith(friend.getNick() + "（老王）\n"));
        String self = Screens.texts(ranks.findViewById(R.id.around_my_rank_layout));
        assertTrue(self, self.startsWith("1\n" + me.getNick()));

        // a row reused for a user with no picture shows the default one, not the last user's
        RankListBean.Rank pictured = new RankListBean.Rank();
        pictured.rank = 1;
        pictured.logoUrl = "no-such-picture.png";
        RankListBean.Rank plain = new RankListBean.Rank();
        plain.rank = 2;
        RankListAdapter reused = new RankListAdapter(app, Arrays.asList(pictured, plain), 1);
        View row = reused.getView(0, null, city);
        final ImageView logo = row.findViewById(R.id.logo);
        final Drawable last = logo.getDrawable();
        reused.getView(1, row, city);
        Wait.until("the default picture", () -> logo.getDrawable() != null && logo.getDrawable() != last);

        // the time in traffic jams: the other type's values
        types.getChildAt(1).performClick();
        Wait.until("the jam rankings", () -> Screens.texts(ranks.findViewById(R.id.around_rank_list)).contains("\n0\n"));

        // the whole friends' ranking opens as a page
        ranks.findViewById(R.id.friend_layout).performClick();
        Intent whole = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareWebViewActivity.class.getName(), whole.getComponent().getClassName());
        assertTrue(whole.getStringExtra("url"), whole.getStringExtra("url").contains("code=2-2-" + me.getUserId()));
        String page;
        try (InputStream in = new URL(whole.getStringExtra("url")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains(me.getNick()) && page.contains(friend.getNick()));

        // a PK: from the drive page's last trip to a friend chosen among the contacts
        final View drive = tab.page(0).getView();
        Wait.until("the last trip", () -> drive.findViewById(R.id.drived_pkbutton_id) != null);
        drive.findViewById(R.id.drived_pkbutton_id).performClick();
        Intent choose = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), choose.getComponent().getClassName());
        final Activity contacts = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
        final ListView list = contacts.findViewById(R.id.contact_list);
        Wait.until("the contacts", () -> list.getAdapter().getCount() == 1);
        row = list.getAdapter().getView(0, null, list);
        assertTrue(Screens.texts(row).contains("老王(" + friend.getNick() + ")"));
        row.findViewById(R.id.contact_pk_button).performClick();
        Intent pk = shadowOf(app).getNextStartedActivity();
        final Activity pkScreen = Robolectric.buildActivity(DrivePKActivity.class, pk).setup().get();
        Wait.until("the PK", () -> Screens.texts(pkScreen.findViewById(R.id.pk_else_name_view)).length() > 0);
        assertEquals(me.getNick(), Screens.texts(pkScreen.findViewById(R.id.pk_my_name_view)).trim());
        assertEquals(friend.getNick(), Screens.texts(pkScreen.findViewById(R.id.pk_else_name_view)).trim());
        assertEquals(View.VISIBLE, pkScreen.findViewById(R.id.relative_pk_score_view).getVisibility());
        tab.close();
    }
}
