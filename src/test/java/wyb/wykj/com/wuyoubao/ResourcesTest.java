/*
 * Checks that the app's resources work under Robolectric the way the app uses them. Every listed
 * layout must inflate in the app theme, a literal image id must still name a decodable picture,
 * and styleable indices must stay at their expected positions. Two kinds of screen must also get
 * the title bar they expect. The tests share no state: the layout test inflates each layout into a
 * throwaway parent in a themed context, and the screen tests build activities through
 * Robolectric's lifecycle controller.
 */
package wyb.wykj.com.wuyoubao;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The runner gives each test a sandboxed Android environment with the app's merged resources, so
 * the R ids resolve to real entries.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The layouts that the code inflates. */
    private static final int[] LAYOUTS = {
            R.layout.about_activity, R.layout.activation_user, R.layout.activity_car_wz_detail,
            R.layout.activity_car_wz_list, R.layout.activity_car_wz_list_item,
            R.layout.activity_car_wz_new_list, R.layout.activity_check_code4_findpwd,
            R.layout.activity_common_section_wz, R.layout.activity_community,
            R.layout.activity_confirm_login, R.layout.activity_default_title,
            R.layout.activity_drive_map, R.layout.activity_driving,
            R.layout.activity_driving_setting, R.layout.activity_enter_account4find_pwd,
            R.layout.activity_insure_im, R.layout.activity_insure_order,
            R.layout.activity_insure_order_detail, R.layout.activity_insure_order_detail_item,
            R.layout.activity_insure_pay, R.layout.activity_login, R.layout.activity_reset_password,
            R.layout.activity_sensor, R.layout.activity_show_common_section_used,
            R.layout.activity_splash, R.layout.agreement_activity, R.layout.banma_webview_layout,
            R.layout.capture_logo_dialog,
            R.layout.city_list, R.layout.common_section_list_item, R.layout.commuity_detail,
            R.layout.community_detail_activity, R.layout.community_img_layout, R.layout.community_item,
            R.layout.community_search_activity, R.layout.custom_action_bar, R.layout.defaut_title,
            R.layout.demo_custom_tribe_msg_layout, R.layout.dialog_show_xsz,
            R.layout.draw_money_record_item, R.layout.drive_map_warn_window,
            R.layout.drive_suggest_window, R.layout.driving_fragment_title,
            R.layout.fillin_insure_info, R.layout.fillin_insureinfo_layout,
            R.layout.fillin_insureinfo_tips, R.layout.fillin_offer_insure_layout, R.layout.fillininfo_layout,
            R.layout.fillininfo_prim_fragment_layout, R.layout.fragment_close_insure,
            R.layout.fragment_community, R.layout.fragment_community_common,
            R.layout.fragment_community_title, R.layout.fragment_contacts_item,
            R.layout.fragment_discussion, R.layout.fragment_drive, R.layout.fragment_drive_pk,
            R.layout.fragment_driving1,
            R.layout.fragment_history, R.layout.fragment_index, R.layout.fragment_index_trip_item,
            R.layout.fragment_index_wz_cell, R.layout.fragment_index_wz_content_item,
            R.layout.fragment_insure_order, R.layout.fragment_myself, R.layout.fragment_myself_info,
            R.layout.fragment_run_sta,
            R.layout.fragment_score_list, R.layout.fragment_score_list_new,
            R.layout.fragment_service, R.layout.gallery_popupwindows,
            R.layout.hint_check_gps_dialog, R.layout.history_all_result, R.layout.history_footer,
            R.layout.iconfont_textview_logo, R.layout.im_confirm_process,
            R.layout.im_insure_confirm_layout, R.layout.im_insure_layout, R.layout.im_text_layout,
            R.layout.indicator_layout, R.layout.insure_order_detail_drving_license,
            R.layout.insure_order_item, R.layout.insure_pic_content_big_image,
            R.layout.insure_trade, R.layout.invite_friends_dialog_view, R.layout.item_birth_year,
            R.layout.main, R.layout.main_page_message_item, R.layout.main_page_title,
            R.layout.main_tab, R.layout.map_suggest, R.layout.modify_insuranceinfo_layout,
            R.layout.myself_account_activity, R.layout.myself_add_car,
            R.layout.myself_balance_activity, R.layout.myself_balance_header,
            R.layout.myself_car_list_activity, R.layout.myself_car_result,
            R.layout.myself_edit_mobile_verifi_orgi_activity, R.layout.myself_edit_nick_activity,
            R.layout.myself_edit_password_activity, R.layout.myself_setting_activity,
            R.layout.myself_title, R.layout.offer_insure_info, R.layout.one_column_wheel,
            R.layout.online_banma_h5, R.layout.overlay, R.layout.popup_mock_window,
            R.layout.popupmarket_regist_hint, R.layout.popupwindow, R.layout.public_cityhot_allcity,
            R.layout.public_cityhot_header_padding, R.layout.reply_item,
            R.layout.score_list_item_layout, R.layout.service_fragment_title,
            R.layout.share_circle_layout, R.layout.show_insure_window, R.layout.user_guide,
            R.layout.wheel_location, R.layout.window_take_photo, R.layout.with_draw,
            R.layout.wz_content_list_item,
            // IDCardCfg and DalbeliaIDCardMainActivity show these with setContentView
            R.mipmap.button_close, R.mipmap.button_open
    };

    @Test
    public void everyLayoutInflatesInTheAppTheme() {
        // The wrapper makes ?attr references in the layouts resolve against AppTheme, not against
        // whatever theme the application context carries.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int layout : LAYOUTS) {
            // A fresh parent for each layout supplies layout params for the inflated root. With
            // attachToRoot false the root itself is returned; with true, used for the merge
            // layout, the parent is returned.
            LinearLayout parent = new LinearLayout(context);
            // indicator_layout is a <merge>, which only inflates into its parent
            View view = inflater.inflate(layout, parent, layout == R.layout.indicator_layout);
            // The entry name, such as activity_login, becomes the failure message, so a failing
            // layout is named rather than shown as a number; inflation errors throw before this
            // line.
            assertNotNull(context.getResources().getResourceEntryName(layout), view);
        }
    }

    @Test
    public void theImageThatInsureConfirmProcessNamesByNumberIsAPicture() {
        // Pins the literal to the generated id. If added or renamed resources shift the id, this
        // check fails.
        assertEquals(2130903051, R.mipmap.icon_picture_frame);
        // decodeResource returns null when the resource is not a decodable image, so this also
        // checks the id still points at a bitmap.
        assertNotNull(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), 2130903051));
    }

    @Test
    public void styleablesKeepThePositionsTheViewsReadThemAt() {
        // Each constant is the position of an attribute in its styleable's array. Adding, removing
        // or reordering attributes shifts the positions after the change, and these checks then
        // fail.
        assertEquals(0, R.styleable.ybpImageView_ybp_image);
        assertEquals(2, R.styleable.ybpImageView_ybp_maxDegree);
        assertEquals(5, R.styleable.PKProcessView_pk_contentFont);
        assertEquals(11, R.styleable.PKProcessView_pk_rightTextColor);
        assertEquals(14, R.styleable.PKProcessView_pk_radius);
        assertEquals(0, R.styleable.FillinInfoIndicator_indicator_text);
        assertEquals(1, R.styleable.FillinInfoIndicator_indicator_num);
    }

    /** Asks for its window title the way the BaseActivity screens do. */
    public static class TitledScreen extends FragmentActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before any content is added, because the window
            // throws once content exists; this is why this line comes before setContentView.
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            setContentView(new LinearLayout(this));
            // Places activity_default_title in the custom title area of the window, which is where
            // the test later looks for title_content.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_default_title);
        }
    }

    @Test
    public void aFragmentActivityGetsItsCustomTitleInTheAppTheme() {
        // setup drives create, start, postCreate, resume and visible, so the onCreate above has
        // run and the window is attached.
        Activity activity = Robolectric.buildActivity(TitledScreen.class).setup().get();
        // title_content comes from activity_default_title, so a null here means the custom title
        // layout never reached the window.
        assertNotNull(activity.findViewById(R.id.title_content));
    }

    @Test
    public void anAppCompatScreenShowsTheSupportActionBarAndNoWindowTitle() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the instance before create because AppCompat reads it while building
        // its decor. Setting it later would leave the window unchanged.
        controller.get().setTheme(R.style.AppTheme_NoWindowTitle);
        AppCompatActivity activity = controller.create().get();
        // Setting content makes AppCompat build its decor before the support action bar is
        // requested.
        activity.setContentView(new TextView(activity));
        assertNotNull(activity.getSupportActionBar());
        // android.R.id.title belongs to the platform's own window title. Finding none shows that
        // NoWindowTitle turned that title off while the support action bar takes its place.
        assertNull(activity.findViewById(android.R.id.title));
    }
}
