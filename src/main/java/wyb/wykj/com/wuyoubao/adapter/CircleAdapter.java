/*
 * Lists car circles for selection, reusing recycled rows through a ViewHolder kept in each view's
 * tag. The status map, keyed by circle id, records which circle is selected, and the constructor
 * preselects circleId when it is positive. Tapping a row marks that circle as the only selected
 * one, writes its id and name into static fields of ShareListActivity, and redraws the list so the
 * check image moves to that row.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.CircleViewHolder;
import wyb.wykj.com.wuyoubao.ui.community.ShareListActivity;
import wyb.wykj.com.wuyoubao.util.CollectionUtils;

/**
 * 车友会适配器
 */
public class CircleAdapter extends BaseAdapter {

	/**
	 * Maps circle id to whether it is selected. After any click exactly one entry is true. Entries
	 * are added but never removed.
	 */
	private HashMap<Long, Boolean> status = new HashMap<Long, Boolean>();
	private List<CircleViewHolder> circleViewHolderList;
	private Context mContext;
	/**
	 * Shared across getView calls, so it is valid only for the row being bound in the current
	 * call.
	 */
	ViewHolder holder = null;

	public CircleAdapter(Context context,
			List<CircleViewHolder> circleViewHolderList, Long circleId) {
		this.circleViewHolderList = circleViewHolderList;
		this.mContext = context;
		if (circleId != null && circleId > 0)
			status.put(circleId, true);
	}

	@Override
	public int getCount() {
		return circleViewHolderList == null ? 0 : circleViewHolderList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleViewHolderList == null ? null : circleViewHolderList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.share_circle_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.circle_checked_img);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.share_grid_item);
			holder.circleName = (TextView) convertView
					.findViewById(R.id.circlename);
			convertView.setTag(holder);
		} else {
			// A recycled view brings its holder along in its tag, so no lookup by id is repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.circleName.setText(circleViewHolderList.get(position).getName());

		// The listener is set again on every bind so that it captures this row's position and not
		// the one the recycled view had before.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing every entry before setting the tapped one keeps a single selection.
				// Example: {5: true}, then a tap on id 8 gives {5: false, 8: true}.
				for (Long key : status.keySet()) {
					status.put(key, false);
				}
				status.put(circleViewHolderList.get(position).getId(), true);
				ShareListActivity.circleId = circleViewHolderList.get(position)
						.getId();
				ShareListActivity.circleName = circleViewHolderList.get(
						position).getName();
				notifyDataSetChanged();
			}
		});
		// Hidden first because a recycled view may still show the check from the row it held
		// before.
		holder.imageView.setVisibility(View.GONE);
		if (!CollectionUtils.isEmpty(status)) {
			Iterator<Long> iter = status.keySet().iterator();

			while (iter.hasNext()) {
				Long key = (Long) iter.next();
				// Compares by longValue because the ids are boxed Longs and == would compare
				// object identity.
				if (key.longValue() == circleViewHolderList.get(position).getId().longValue()) {
					if (status.get(key)) {
						holder.imageView.setVisibility(View.VISIBLE);
						return convertView;
					} else
						holder.imageView.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public RelativeLayout layout;
		public ImageView imageView;
		public TextView circleName;
	}
}
