/*
 * List adapter that renders one row per car query result, where each result holds a list of
 * LllegalInfo entries. getView reuses a row view and its holder through the view tag, and initItem
 * then fills the row. The row gets the plate and an optional brand logo from assets. It also gets
 * either totals of count, points and fines or a status message, chosen by whether the query
 * succeeded with entries and by the result code.
 */
package com.velleria.zebra.ui.mainpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velleria.zebra.R;

import java.util.List;

import wyb.wykj.com.wuyoubao.bean.LllegalCarInfos;
import wyb.wykj.com.wuyoubao.bean.LllegalInfo;
import wyb.wykj.com.wuyoubao.constant.CarBrandLogoConstants;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;
import wyb.wykj.com.wuyoubao.util.FileUtils;

public class WZContentAdapter extends BaseAdapter {
    private final Context mContext;
    private LayoutInflater inflater;
    private List<LllegalCarInfos> illegalInfos;

    public WZContentAdapter(Context context, List<LllegalCarInfos> illegalInfos) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.illegalInfos = illegalInfos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list never calls getItem or getView.
        return illegalInfos == null ? 0 : illegalInfos.size();
    }

    @Override
    public LllegalCarInfos getItem(int i) {
        return illegalInfos == null ? null : illegalInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContentViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // passed in; otherwise the stored holder is reused.
        if(view == null){
            view = inflater.inflate(R.layout.fragment_index_wz_content_item, viewGroup, false);
            holder = new ContentViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ContentViewHolder) view.getTag();
        }

        // initItem runs for every position, recycled or not, so it has to reset whatever the
        // previous item left on the row.
        holder.initItem(mContext, getItem(i));

        return view;
    }

    public static class ContentViewHolder{
        @Bind(R.id.wz_item_content_layout)
        public View wzItemLayout;
        @Bind(R.id.tv_request_status)
        public TextView tvRequestStatus;
        @Bind(R.id.tv_car_no)
        public TextView tvCarNo;
        @Bind(R.id.car_brand_logo)
        public ImageView carBrandLogo;
        @Bind(R.id.tv_wz_count)
        public TextView tvWZCount;
        @Bind(R.id.tv_wz_koufen)
        public TextView tvWZKoufen;
        @Bind(R.id.tv_wz_fakuan)
        public TextView tvWZFakuan;

        public ContentViewHolder(View item){
            ButterKnife.bind(this, item);
        }

        public void initItem(Context context, LllegalCarInfos infos){
            tvCarNo.setText(infos.getHphm());
            if(infos.getCarBrandType() != null){
                carBrandLogo.setImageBitmap(FileUtils.getBitMapFromAssetsFile(context,
                    FileUtils.CAR_BRAND_LOGO_ASSETS + CarBrandLogoConstants.getLogoPathById(infos.getCarBrandType())));
            }else{
                // Clearing the logo stops a recycled row from showing the previous car's brand.
                carBrandLogo.setImageDrawable(null);
            }

            // Totals show only when the query succeeded and returned at least one entry.
            if(infos.getIllegalSuccess() && !CollectionUtils.isEmpty(infos.getLists())){
                wzItemLayout.setVisibility(View.VISIBLE);
                tvRequestStatus.setVisibility(View.GONE);
                /*违章车辆信息 内容*/
                int cs = infos.getLists().size();
                int kf = 0;
                int fk = 0;
                if(CollectionUtils.isNotEmpty(infos.getLists())) {
                    for(LllegalInfo info : infos.getLists()) {
                        kf += info.getFen();
                        // Each fine is truncated to int before it is added. Fines of 200.5 and 100
                        // give 300, points of 3 and 6 give 9, and the count is 2.
                        fk += (int) info.getMoney();
                    }
                }
                tvWZCount.setText(String.valueOf(cs));
                tvWZKoufen.setText(String.valueOf(kf));
                tvWZFakuan.setText(String.valueOf(fk));
            }else{
                // Codes 201003 and 201004 show neither the totals nor a status message.
                switch (infos.getCode()){
                    case 201003:
                    case 201004:
                        wzItemLayout.setVisibility(View.GONE);
                        tvRequestStatus.setVisibility(View.GONE);
                        break;
                    default:
                        // INVISIBLE keeps the space of the totals in the layout while the status
                        // message stands in for them.
                        wzItemLayout.setVisibility(View.INVISIBLE);
                        tvRequestStatus.setVisibility(View.VISIBLE);
                        tvRequestStatus.setText(infos.getMsg());
                }
            }


        }
    }
}
