package wyb.wykj.com.wuyoubao.bean;

import wyb.wykj.com.wuyoubao.custom.sortListView.SortModel;

/**
 * A car brand in the brand list, sorted by the letter of its name.
 */
public class CarBrandLogoSortModel extends SortModel {
}
