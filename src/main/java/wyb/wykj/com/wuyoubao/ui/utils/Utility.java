/*
 * Builds the index-letter list for sorted lists of car brands or contacts. Both methods run the
 * same scan and differ only in element type. Each adds an item's sort letter when it differs from
 * the last letter added, so the result keeps input order and drops consecutive repeats.
 */
package wyb.wykj.com.wuyoubao.ui.utils;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.CarBrandLogoSortModel;
import wyb.wykj.com.wuyoubao.custom.sortListView.SortModel;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

public class Utility {
    public static String[] collectBrandListLettter(List<CarBrandLogoSortModel> sortModels) {
        // An empty input gives an empty array.
        if (CollectionUtils.isEmpty(sortModels)) return new String[0];
        List<String> letterList = new ArrayList<String>();
        for (CarBrandLogoSortModel r : sortModels) {
            if (letterList.size() == 0) {
                letterList.add(r.getSortLetters());
                continue;
            }
            // Only the previous letter is compared, so the input must be grouped by letter to get
            // no repeats. A, A, B gives [A, B], but A, B, A gives [A, B, A].
            if (!letterList.get(letterList.size() - 1).equals(r.getSortLetters())) {
                letterList.add(r.getSortLetters());
            }
        }
        return letterList.toArray(new String[letterList.size()]);
    }

    /**
     * Same scan as collectBrandListLettter, for any SortModel subtype.
     */
    public static String[] collectContactListLettter(List<? extends SortModel> sortModels) {
        if (CollectionUtils.isEmpty(sortModels)) return new String[0];
        List<String> letterList = new ArrayList<String>();
        for (SortModel r : sortModels) {
            if (letterList.size() == 0) {
                letterList.add(r.getSortLetters());
                continue;
            }
            if (!letterList.get(letterList.size() - 1).equals(r.getSortLetters())) {
                letterList.add(r.getSortLetters());
            }
        }
        return letterList.toArray(new String[letterList.size()]);
    }
}
