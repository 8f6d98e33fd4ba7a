/*
 * Shows the stored contacts in a letter-grouped list with a side index bar. onCreate starts the
 * loader. onLoadFinished gives each contact a sort letter from the pinyin of its name, sorts them
 * with PinyinComparator, gives them to the adapter and fills the side bar with the letters
 * present. Touching a letter scrolls to the first contact of that section. onLoaderReset empties
 * the adapter so it lets go of the loader's data.
 */
package wyb.wykj.com.wuyoubao.ui.contact;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.adapter.ContactsAdapter;
import wyb.wykj.com.wuyoubao.bean.ContactBean;
import wyb.wykj.com.wuyoubao.custom.ShareActivity;
import wyb.wykj.com.wuyoubao.custom.sortListView.CharacterParser;
import wyb.wykj.com.wuyoubao.custom.sortListView.PinyinComparator;
import wyb.wykj.com.wuyoubao.custom.sortListView.SideBar;
import wyb.wykj.com.wuyoubao.loader.ContactsLoader;
import wyb.wykj.com.wuyoubao.ui.utils.Utility;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

/**
 * 选择好友: the contacts that ContactSync stored, filed by the letter of their names. "use" 2
 * offers a PK with the trip in "data" to those who use the app and have a score, 1 only invites;
 * ContactsAdapter does both.
 */
public class ChooseContactActivity extends ShareActivity implements LoaderManager.LoaderCallbacks<List<ContactBean>> {

    private ContactsAdapter adapter;
    private ListView listView;
    private SideBar sideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.choose_contact_activity);
        // Defaults to 1 when absent. Any value other than 2 gets the invite title.
        int use = getIntent().getIntExtra("use", 1);
        customTitle(use == 2 ? "选择PK好友" : "邀请好友", "", null);
        // mController comes from ShareActivity. "data" is passed as is and is null when the intent
        // lacks it.
        adapter = new ContactsAdapter(this, mController, use, getIntent().getStringExtra("data"));
        listView = (ListView) findViewById(R.id.contact_list);
        listView.setAdapter(adapter);
        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // A negative position means no contact is filed under that letter, and the list
                // stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        });
        // Loader id 0 with no arguments. The callbacks below receive its result.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<ContactBean>> onCreateLoader(int id, Bundle args) {
        return new ContactsLoader(this, null);
    }

    /**
     * Files each contact under the first letter of its name's pinyin ("#" for none) and sorts them.
     */
    @Override
    public void onLoadFinished(Loader<List<ContactBean>> loader, List<ContactBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            showDataBlankPage("暂无通讯录好友");
            return;
        }
        CharacterParser characterParser = CharacterParser.getInstance();
        for (ContactBean contact : data) {
            // A null name gives an empty pinyin, which the next line files under "#".
            String pinyin = contact.getName() == null ? "" : characterParser.getSelling(contact.getName());
            String letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // Example: a pinyin starting "zhang" gives "Z". A first character outside A–Z after
            // upper-casing, such as a digit, gives "#".
            contact.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        }
        // The sort puts each letter's contacts together, which the section lookup and the side bar
        // rely on.
        Collections.sort(data, new PinyinComparator());
        adapter.setContacts(data);
        adapter.notifyDataSetChanged();
        // The bar's letters are collected from the sorted list, so they follow the order of the
        // sections.
        sideBar.setBarContent(Utility.collectContactListLettter(data), (TextView) findViewById(R.id.contact_letter_dialog));
    }

    @Override
    public void onLoaderReset(Loader<List<ContactBean>> loader) {
        adapter.setContacts(null);
        adapter.notifyDataSetChanged();
    }
}
