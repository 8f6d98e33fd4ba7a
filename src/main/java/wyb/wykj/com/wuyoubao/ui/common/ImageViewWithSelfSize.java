/*
 * Draws one bitmap at its natural pixel size at the top-left corner. The bitmap comes from an XML
 * attribute, with a default image when that attribute is absent. Measuring ignores the parent's
 * constraints and reports the bitmap's dimensions, and detaching recycles the bitmap.
 */
package wyb.wykj.com.wuyoubao.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.custom.RecyclableImageView;

public class ImageViewWithSelfSize extends RecyclableImageView {

    private Bitmap image;
    private int imgId;// 引用的图片资源id

    public ImageViewWithSelfSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //读取属性数组
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ybpImageView);
        // Attribute index 0 is the image resource; without it the default mipmap is decoded.
        imgId = ta.getResourceId(0, R.mipmap.ybpf);//未设置图片时使用默认图片
        ta.recycle();
        //生成位图对象
        image = BitmapFactory.decodeResource(getResources(), imgId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is exactly as large as the bitmap in
        // pixels.
        setMeasuredDimension(image.getWidth(), image.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the ImageView's own content, so it sits on top of any drawable set on the
        // view.
        canvas.drawBitmap(image, 0, 0, null);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        image.recycle();
    }

}
