package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the icon font from assets, so glyph codes in its text show as icons.
 */
public class IconfontTextView extends TextView {

    /**
     * Asset path of the icon font.
     */
    public static final String FONT_ASSET = "iconfont.ttf";

    // Loaded once and shared: every icon on every screen uses the same font.
    private static Typeface iconfont;

    public IconfontTextView(Context context) {
        super(context);
        init(context);
    }

    public IconfontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTypeface(getIconfont(context));
    }

    public static synchronized Typeface getIconfont(Context context) {
        if (iconfont == null) {
            iconfont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
        }
        return iconfont;
    }
}
