/*
 * setImagesData caps the list at nine, rebuilds one ImageView per picture and starts loading each
 * one from its URL. onMeasure gives every cell a third of the inner width less two gaps, even in
 * the two-column case, and takes the height from the row count. onLayout places child i at column
 * i % columns() and row i / columns(). Measuring and layout both read the current images list, so
 * they follow the latest setImagesData call.
 */
package wyb.wykj.com.wuyoubao.custom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import wyb.wykj.com.wuyoubao.bean.Image;
import wyb.wykj.com.wuyoubao.ui.community.ImagePagerActivity;
import wyb.wykj.com.wuyoubao.util.PicassoHelper;

/**
 * 九宫格: up to nine pictures of a post as square cells, three to a row (four pictures make two
 * rows of two). Tapping a cell opens the pictures full size at that one.
 */
public class NineGridlayout extends ViewGroup {

    public static final int MAX_IMAGES = 9;

    /**
     * 4 dp converted to pixels, used between both columns and rows.
     */
    private final int gap;
    private List<Image> images = new ArrayList<Image>();

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setImagesData(List<Image> list) {
        // Only the first nine pictures are shown.
        images = list.size() > MAX_IMAGES ? list.subList(0, MAX_IMAGES) : list;
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            ImageView cell = new ImageView(getContext());
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL list is built at tap time from the current images, so the pager gets
                    // every picture with the tapped cell's index.
                    ArrayList<String> urls = new ArrayList<String>();
                    for (Image image : images) {
                        urls.add(image.getUrl());
                    }
                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_urls", urls);
                    intent.putExtra("STATE_POSITION", position);
                    getContext().startActivity(intent);
                }
            });
            addView(cell);
            PicassoHelper.loadNetUrlByDip(images.get(i).getUrl(), 100, 0, cell);
        }
        requestLayout();
    }

    private int columns() {
        // Four pictures use two columns (a 2×2 block); every other count uses three.
        return images.size() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // Always divides by three, so two-column cells keep the same size and the grid is
        // narrower; for example, width 330, no padding and gap 8 give (330-16)/3 = 104.
        return (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Ceiling division: five pictures in three columns give (5+2)/3 = 2 rows, and four in two
        // columns give 2.
        int rows = (images.size() + columns() - 1) / columns();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // No pictures means zero height, which keeps the (rows - 1) gap term from going negative.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // With three columns, cell 104 and gap 8, child 4 sits at column 1, row 1, that is 112
            // px right of and below the padding.
            int left = getPaddingLeft() + (i % columns()) * (cell + gap);
            int top = getPaddingTop() + (i / columns()) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
