/*
 * Builds the brand list from CarBrandLogoConstants by counting ids up from 0 until getNameById
 * returns null. Each brand gets a section letter, and the tapped brand's position goes back as its
 * id. The letter is the first letter of the name's pinyin, smoothed so the sections form one
 * ascending run in id order. The side bar and the adapter's letter headers both find a section's
 * first brand through firstPositionOf, so they rely on each letter forming one unbroken block.
 */
package wyb.wykj.com.wuyoubao.ui.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.CarBrandLogoSortModel;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.custom.BaseActivity;
import wyb.wykj.com.wuyoubao.custom.sortListView.CharacterParser;
import wyb.wykj.com.wuyoubao.custom.sortListView.SideBar;
import wyb.wykj.com.wuyoubao.ui.utils.Utility;
import wyb.wykj.com.wuyoubao.util.FileUtils;

/**
 * 选择车辆品牌: the brands of CarBrandLogoConstants with their logos, filed by letter. The brand
 * tapped goes back as "car_brand_type_id".
 */
public class CarBrandListActivity extends BaseActivity {

    /**
     * The brands in the order of their ids, which is already the order of their pinyin: the
     * position of a brand in the list is its id.
     */
    private List<CarBrandLogoSortModel> brands = new ArrayList<CarBrandLogoSortModel>();

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.car_brand_list_activity);
        customTitle("选择品牌", "", null);
        CharacterParser characterParser = CharacterParser.getInstance();
        List<String> letters = new ArrayList<String>();
        // Ids must run without a gap from 0: the first id with no name ends the list.
        for (int id = 0; CarBrandLogoConstants.getNameById(id) != null; id++) {
            CarBrandLogoSortModel brand = new CarBrandLogoSortModel();
            brand.setName(CarBrandLogoConstants.getNameById(id));
            // Needs a non-empty pinyin for every name, since substring(0, 1) is taken with no
            // check.
            letters.add(characterParser.getSelling(brand.getName()).substring(0, 1).toUpperCase());
            brands.add(brand);
        }
        // A name read with another sound of its first character (长 as "zhang" in 长安) is out of
        // the order of the ids: it stays in the group of the brand before it.
        String[] laterMin = new String[letters.size() + 1];
        // "Z" is the bound past the last brand, so the last letter is compared against it.
        laterMin[letters.size()] = "Z";
        for (int i = letters.size() - 1; i >= 0; i--) {
            // laterMin[i] is the smallest letter from brand i to the end, capped at "Z". Example:
            // letters A, Z, C, D give [A, C, C, D, Z].
            laterMin[i] = letters.get(i).compareTo(laterMin[i + 1]) < 0 ? letters.get(i) : laterMin[i + 1];
        }
        String group = "A";
        for (int i = 0; i < brands.size(); i++) {
            String letter = letters.get(i);
            // A letter becomes the group only if it is not below the current group and not above
            // any later letter. Tracing A, Z, C, D: A is taken; Z is above the later C, so that
            // brand stays in A; then C and D are taken. The groups are A, A, C, D.
            if (letter.compareTo(group) >= 0 && letter.compareTo(laterMin[i + 1]) <= 0) {
                group = letter;
            }
            brands.get(i).setSortLetters(group);
        }

        listView = (ListView) findViewById(R.id.car_brand_list);
        listView.setAdapter(new BrandAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position is the id, because the list holds the brands in id order from 0.
                data.putExtra("car_brand_type_id", position);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        SideBar sideBar = (SideBar) findViewById(R.id.car_brand_sidebar);
        // The bar is filled from the brands' smoothed letters, so each bar letter has a section to
        // jump to.
        sideBar.setBarContent(Utility.collectBrandListLettter(brands), (TextView) findViewById(R.id.car_brand_letter_dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = firstPositionOf(s);
                if (position >= 0) {
                    listView.setSelection(position);
                }
            }
        });
    }

    /**
     * The first brand filed under the letter, or -1.
     */
    private int firstPositionOf(String letter) {
        // A linear scan from the top. getView calls it for every row it shows.
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getSortLetters().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    private class BrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return brands.size();
        }

        @Override
        public Object getItem(int position) {
            return brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.car_brand_list_item, parent, false);
            }
            // The position also works as the brand id when the logo path is looked up below.
            CarBrandLogoSortModel brand = brands.get(position);
            TextView letter = (TextView) convertView.findViewById(R.id.car_brand_letter);
            letter.setText(brand.getSortLetters());
            // The letter header shows only on the first row of its section, which holds because
            // sections are unbroken.
            letter.setVisibility(position == firstPositionOf(brand.getSortLetters()) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.car_brand_name)).setText(brand.getName());
            ((ImageView) convertView.findViewById(R.id.car_brand_logo)).setImageBitmap(FileUtils.getBitMapFromAssetsFile(
                    CarBrandListActivity.this, FileUtils.CAR_BRAND_LOGO_ASSETS + CarBrandLogoConstants.getLogoPathById(position)));
            return convertView;
        }
    }
}
