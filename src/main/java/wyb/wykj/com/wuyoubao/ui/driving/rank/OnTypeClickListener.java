/*
 * Declares a callback that receives a tapped rank type together with its position and view.
 */
package wyb.wykj.com.wuyoubao.ui.driving.rank;

import android.view.View;

import com.velleria.zebra.api.bean.RankTypesBean;

public interface OnTypeClickListener {
    void onTypeItemClick(int position, View v, RankTypesBean.RankType type);
}
