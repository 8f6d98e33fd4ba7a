/*
 * Shows a list of money records, each with title, description, time, and an optional status line.
 * Row colours depend on the record type.
 */
package wyb.wykj.com.wuyoubao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.bean.MoneyBean;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class DrawMoneyRecordAdapter extends BaseAdapter {

  private List<MoneyBean.MoneyDetail> list;
  private Context context;

  public DrawMoneyRecordAdapter(Context context, List<MoneyBean.MoneyDetail> list) {
    this.list = list;
    this.context = context;
  }

  @Override
  public int getCount() {
    // The list given to the constructor must not be null.
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView =
          LayoutInflater.from(context)
              .inflate(R.layout.draw_money_record_item, null);
      holder.payType = (TextView) convertView.findViewById(R.id.pay_type);
      holder.detail = (TextView) convertView.findViewById(R.id.detail);
      holder.time = (TextView) convertView.findViewById(R.id.time);
      holder.status = (TextView) convertView.findViewById(R.id.process_status);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    MoneyBean.MoneyDetail data = list.get(position);
    holder.payType.setText(data.getTitle());
    holder.detail.setText(data.getDesc());
    // The record time is read as epoch milliseconds and shown to the second, for example 0 becomes
    // 1970-01-01 00:00:00 in UTC.
    holder.time.setText(CalendarUtil.formatDate(new Date(data.getTime()), "yyyy-MM-dd HH:mm:ss"));
    // A blank status description hides the status line entirely, so the row takes no space for it.
    if(StringUtils.isNotBlank(data.getStatusDesc())){
      holder.status.setVisibility(View.VISIBLE);
      holder.status.setText(data.getStatusDesc());
    } else {
      holder.status.setVisibility(View.GONE);
    }

    // Type 1 puts all four texts in one accent colour. Any other type uses a dark colour, with a
    // lighter colour for the time only.
    if(1 == data.getType()){
      holder.payType.setTextColor(Color.parseColor("#FFAC30"));
      holder.detail.setTextColor(Color.parseColor("#FFAC30"));
      holder.time.setTextColor(Color.parseColor("#FFAC30"));
      holder.status.setTextColor(Color.parseColor("#FFAC30"));
    } else {
      holder.payType.setTextColor(Color.parseColor("#000022"));
      holder.detail.setTextColor(Color.parseColor("#000022"));
      holder.time.setTextColor(Color.parseColor("#6E7189"));
      holder.status.setTextColor(Color.parseColor("#000022"));
    }
    return convertView;
  }

  class ViewHolder {

    TextView payType;
    TextView detail;
    TextView time;
    TextView status;
  }
}
