/*
 * Custom LinearLayout that inflates indicator_layout into itself, shows a number and a label taken
 * from XML attributes, and switches between a selected and an unselected look. Every constructor
 * stores the context before init, because init ends by calling selectIndicator(false), which reads
 * colors through mContext. Without attributes the number shows 0 and the label is empty.
 */
package wyb.wykj.com.wuyoubao.insuretrade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import wyb.wykj.com.wuyoubao.R;

public class FillinInfoIndicator extends LinearLayout {

	/**
	 * 在布局中的数值
	 */
	private int num;
	private String text;
	/**
	 * 默认数值
	 */
	private int DEFAULT_INDICATOR_NUM = 0;
	private String DEFAULT_INDICATOR_TEXT = "";
	/**
	 * 视图
	 */
	private TextView indicatorNumTV;
	private TextView indicatorTextTV;
	private Context mContext;

	public FillinInfoIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context, attrs);
	}

	public FillinInfoIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mContext = context;
		init(context, attrs);
	}

	public FillinInfoIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init(context, attrs);
	}

	public FillinInfoIndicator(Context context) {
		super(context);
		this.mContext = context;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {

		// Attributes must be read before the text views are filled, because num and text are set
		// only by handleTypedArray.
		LayoutInflater.from(context).inflate(R.layout.indicator_layout, this, true);
		handleTypedArray(context, attrs);
		indicatorNumTV = (TextView) findViewById(R.id.indicator_num_tv);
		indicatorTextTV = (TextView) findViewById(R.id.indicator_text);
		indicatorNumTV.setText("" + num);
		indicatorTextTV.setText(text);
		// 初始状态
		selectIndicator(false);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Reads the FillinInfoIndicator styleable, taking position 1 as the number (default 0) and
	 * position 0 as the label, then recycles the TypedArray. A null attrs leaves both fields at
	 * their defaults.
	 */
	private void handleTypedArray(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FillinInfoIndicator);
		num = typedArray.getInt(1, DEFAULT_INDICATOR_NUM);
		text = typedArray.getString(0);
		typedArray.recycle();
	}

	/**
	 * 选中或取消选中环
	 * 
	 * @param isSelected
	 */
	public void selectIndicator(boolean isSelected) {
		// The selected state is set on the layout and on both text views so that state-dependent
		// drawables can follow it. Colors are set explicitly: selected shows the number in
		// blue_font and the label in white, and unselected shows the number in white and the label
		// in text_color_indicator_normal.
		setSelected(isSelected);
		indicatorNumTV.setSelected(isSelected);
		indicatorTextTV.setSelected(isSelected);
		if (isSelected) {
			indicatorNumTV.setTextColor(mContext.getResources().getColor(R.color.blue_font));
			indicatorTextTV.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			indicatorNumTV.setTextColor(mContext.getResources().getColor(R.color.white));
			indicatorTextTV.setTextColor(mContext.getResources().getColor(R.color.text_color_indicator_normal));
		}
		invalidate();
	}

	/**
	 * Shows position as its decimal text in the number view.
	 */
	private void setIndicatorNum(int position) {
		indicatorNumTV.setText("" + position);
	}

	private void setIndicatorText(String text) {
		indicatorTextTV.setText(text);
	}
}
