/*
 * Clearable text field limited to numeric entry; the setup sits in the three-argument constructor
 * that the other two delegate to.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * 具有清除功能的数字输入框
 *
 */
public class ClearDigitEditText extends ClearEditText {

  private Drawable mClearDrawable;
  // 是否具有获取焦点
  private boolean hasFoucs;

  public ClearDigitEditText(Context context) {
    this(context, null);
  }

  public ClearDigitEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearDigitEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    setInputType(InputType.TYPE_CLASS_PHONE);
    // Accepts digits and a decimal point but no sign; set after setInputType, its own input type
    // replaces the phone type.
    setKeyListener(new DigitsKeyListener(false, true));
  }
  
}
