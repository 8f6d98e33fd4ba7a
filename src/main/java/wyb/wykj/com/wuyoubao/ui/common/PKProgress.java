/*
 * Draws a two-sided comparison bar: a centered label sits in a gap, and on each side a track runs
 * to the view edge. A colored fill on each track grows outward from the gap in proportion to a
 * 0–100 score. The three-argument constructor reads colors, fonts, sizes, scores and corner radius
 * from the PKProcessView attributes. All drawing happens in onDraw, which reuses two Paint objects
 * and resets their color, size and typeface between shapes. Score text falls back to the numeric
 * score unless a label was set.
 */
package wyb.wykj.com.wuyoubao.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.utils.Utils;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.util.StringUtils;

public class PKProgress extends RelativeLayout {

    /**
     * Track color behind both sides, then the fill colors for the left and right scores.
     */
    private int progressBackground, leftScoreBackground, rightScoreBackground;// 进度条背景颜色
    /**
     * Width in pixels of the central gap that holds content; each track stops half this width from
     * the center.
     */
    private float contentWidth;
    private String content;
    private int contentTextColor;
    private Typeface contentType, scoreType;
    private float contentTextSize, scoreTextSize;
    private int leftTextColor, rightTextColor;// 分数文字颜色
    private int leftScore, rightScore;// 进度的分数

    private Paint leftPaint, rightPaint;// 进度画笔
    /**
     * Corner radius for every rounded rectangle, read as a plain int and used directly as pixels.
     */
    private int radius;

    /**
     * Optional labels shown in place of the numeric scores when not blank.
     */
    private String leftContent, rightContent;

    public PKProgress(Context context) {
        super(context);
    }

    public PKProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKProgress(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.PKProcessView);

        progressBackground = ta.getColor(0, Color.WHITE);
        leftScoreBackground = ta.getColor(1, Color.WHITE);
        rightScoreBackground = ta.getColor(2, Color.WHITE);
        // Defaults are returned as raw pixels: without the attribute the gap is 58 px and text
        // sizes are 12 px, with no density scaling.
        contentWidth = ta.getDimensionPixelSize(3, 58);
        content = ta.getString(4);
        contentType = Typeface.create(
                ta.getString(5),
                Typeface.NORMAL);
        contentTextColor = ta.getColor(7, Color.WHITE);
        contentTextSize = ta.getDimensionPixelSize(6, 12);
        scoreType = Typeface.create(
                ta.getString(9),
                Typeface.NORMAL);
        scoreTextSize = ta.getDimensionPixelSize(10, 12);
        leftTextColor = ta.getColor(8,
                Color.WHITE);
        rightTextColor = ta.getColor(11, Color.WHITE);

        // Scores are clamped to 0–100, e.g. 120 becomes 100 and -5 becomes 0; the defaults are 90
        // and 80.
        leftScore = getScore(ta.getInt(12, 90));
        rightScore = getScore(ta.getInt(13, 80));
        radius = ta.getInt(14, 0);

        leftPaint = new Paint();
        rightPaint = new Paint();

        ta.recycle();
    }

    private int getScore(int score){
        if(score < 0)
            score = 0;

        if(score > 100)
            score = 100;

        return score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        leftPaint.setAntiAlias(true); // 抗锯齿
        // 文字
        leftPaint.setTextSize(contentTextSize);
        leftPaint.setColor(contentTextColor);
        leftPaint.setTypeface(contentType);
        Rect r = new Rect();
        // The visible part of this view in its own coordinates serves as the drawing bounds for
        // everything below.
        this.getLocalVisibleRect(r);

        // Shifting x left by half the text width centers the label; adding a quarter of the text
        // height to the center y gives an approximate baseline.
        canvas.drawText(
                content,
                r.centerX()
                        - Utils.calcTextWidth(leftPaint, content) / 2,
                r.centerY()
                        + Utils.calcTextHeight(leftPaint, content) / 4,
                leftPaint);

        RectF rect = new RectF();
        // 左侧背景
        rect.left = 0;
        rect.top = r.top;
        // The left track runs from x 0 to the gap's left edge, e.g. a 400 px view with a 58 px gap
        // gives 0 to 171.
        rect.right = r.centerX() - contentWidth / 2;
        rect.bottom = r.bottom;

        leftPaint.setColor(progressBackground);
        leftPaint.setStyle(Paint.Style.FILL); // 充满
        leftPaint.setAlpha(255); // 设置画笔透明度


        canvas.drawRoundRect(rect, radius, radius, leftPaint);

        // 左侧彩色
        rect.left = getLeftX(rect.left, rect.right, leftScore);
        // rect.left now comes from getLeftX, so the fill hugs the gap and grows leftward: with
        // right 171 and score 90, left is 17.1 and the fill spans 17.1 to 171.
        leftPaint.setColor(leftScoreBackground);// 左侧分数颜色

        canvas.drawRoundRect(rect, radius, radius, leftPaint);

        rightPaint.setAntiAlias(true); // 抗锯齿

        // Score text reuses leftPaint, so its color, size and typeface are replaced here after the
        // fill.
        leftPaint.setColor(leftTextColor);
        // 文字
        leftPaint.setTextSize(scoreTextSize);
        leftPaint.setTypeface(scoreType);
        // The left score is right-aligned 15 dp inside the fill's inner end; its baseline is
        // measured from the label string, so both sides share the label's vertical offset.
        canvas.drawText(
                getLeftContent(),
                rect.right
                        - Utils.convertDpToPixel(15) -
                        Utils.calcTextWidth(leftPaint, getLeftContent()),
                r.centerY()
                        + Utils.calcTextHeight(leftPaint, content) / 4,
                leftPaint);

        // 右侧背景
        rect.left = r.centerX() + contentWidth / 2;
        // The right track runs from the gap's right edge to the view's right edge, e.g. 229 to 400
        // for the example above.
        rect.top = r.top;
        rect.right = r.right;
        rect.bottom = r.bottom;

        rightPaint.setColor(progressBackground);
        rightPaint.setStyle(Paint.Style.FILL); // 充满
        rightPaint.setAlpha(255); // 设置画笔透明度
        canvas.drawRoundRect(rect, radius, radius, rightPaint);

        // 右侧彩色
        rect.right = getRightX(rect.left, rect.right, rightScore);
        // rect.right now comes from getRightX, so the fill starts at the gap and grows rightward:
        // from 229 with score 80 it ends at 229 + 171 × 0.8 = 365.8.
        rightPaint.setColor(rightScoreBackground);
        canvas.drawRoundRect(rect, radius, radius, rightPaint);

        // 文字
        rightPaint.setColor(rightTextColor);
        rightPaint.setTextSize(scoreTextSize);
        rightPaint.setTypeface(scoreType);
        // The right score starts 15 dp right of the gap, mirroring the left side.
        canvas.drawText(getRightContent(),
                rect.left
                        + Utils.convertDpToPixel(15),
                r.centerY()
                        + Utils.calcTextHeight(rightPaint, content) / 4,
                rightPaint);

    }

    /**
     * Maps a score to the left edge of a fill anchored at right: score 100 gives left, and score 0
     * gives right, an empty fill.
     */
    public float getLeftX(float left, float right, int score) {
        return (float) (left + (right - left) * ((100 - score) / 100.0));
    }

    /**
     * Maps a score to the right edge of a fill anchored at left: score 0 gives left and score 100
     * gives right.
     */
    public float getRightX(float left, float right, int score) {
        return (float) (left + (right - left) * score / 100.0);
    }

    /**
     * Midpoint of this view in its parent's coordinates; the summed edges are halved with integer
     * division, e.g. 0 and 401 give 200.
     */
    public PointF getCenter() {
        PointF pointF = new PointF();
        pointF.set((this.getLeft() + this.getRight()) / 2,
                (this.getTop() + this.getBottom()) / 2);
        return pointF;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PKProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as given, without the 0–100 clamping that getScore applies in the constructor.
     */
    public void setLeftScore(int leftScore) {
        this.leftScore = leftScore;
    }

    public void setRightScore(int rightScore) {
        this.rightScore = rightScore;
    }

    public void setLeftContent(String leftContent) {
        this.leftContent = leftContent;
    }

    public void setRightContent(String rightContent) {
        this.rightContent = rightContent;
    }

    /**
     * Uses the numeric score when no label is set or the label is blank, e.g. a left score of 90
     * shows as "90".
     */
    private String getLeftContent(){
        return StringUtils.isBlank(leftContent) ? String.valueOf(leftScore) : leftContent;
    }

    private String getRightContent(){
        return StringUtils.isBlank(rightContent) ? String.valueOf(rightScore) : rightContent;
    }

}
