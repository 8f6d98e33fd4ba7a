package wyb.wykj.com.wuyoubao.interfaces;

import android.view.View;

/**
 * Supplies an icon resource and an item view for each page; getCount gives the number of pages.
 */
public interface IconPagerAdapter {
  /**
   * Get icon representing the page at {@code index} in the adapter.
   */
  int getIconResId(int index);

  int getCount();

  public View getItemView(int position);
}
