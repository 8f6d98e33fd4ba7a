/*
 * Draws a score dial: a translucent disc with two concentric rings, eleven labels spread along an
 * arc with a gap at the bottom, the score in large bold text with a caption under it, and a dot on
 * the outer ring. initSize turns the view size into every radius, stroke width, text size and arc
 * angle by scaling reference lengths. onDraw reads that geometry together with score and
 * currentDegree. startMagic maps a score to an angle and animates dot and number together through
 * setDegreeAndScore, while startScoreAnimation moves only the number. All geometry stays zero
 * until onSizeChanged has run.
 */
package wyb.wykj.com.wuyoubao.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import wyb.wykj.com.wuyoubao.R;

public class RunningDialView extends View {

    /**
     * Reference canvas size. Each ratio below is a reference length divided by BASE_HEIGHT, and
     * initSize multiplies it by baseHeight to get pixels.
     */
    private static final float BASE_WIDTH = 566f;
    private static final float BASE_HEIGHT = 429.5f;

    private static int scaleTextColor = Color.parseColor("#FF6C8AAB");
    private static int scaleNumberColor = Color.parseColor("#FF1E1E1E");

    private float height;
    private float width;
    private Context mContext;
    private Paint mPaint;
    private Paint textPaint;
    private Paint scalePaint;
    private Paint scaleIndicatorPaint;

    private float innnerEndDegree;
    private float outterEndDegree;

    /**
     * Angles are clockwise canvas rotations away from straight down. The arc runs from
     * outterStartDegree through the top to outterEndDegree = 360 - outterStartDegree, which leaves
     * the gap centred at the bottom.
     */
    private float innnerStartDegree;
    private float outterStartDegree;
    /**
     * Current rotation of the indicator dot, which lies between outterStartDegree (score 0) and
     * outterEndDegree (maxScore).
     */
    private float currentDegree;

    private float innerCircleRadius;
    private float innerStrokeWidth;

    private float outterCircleRadius;
    private float outterStrokeWidth;

    private float space;
    private float indicatorRadius;
    private float baseCenterX;
    private float baseCenterY;
    private float baseWidth;
    private float centerTextSize;
    private float scaleTextSize;
    private float spaceScaleSize;
    private float centerDiscriptSize;
    private float marginSize;
    /**
     * Scores from 0 to maxScore map linearly onto the outer arc; startMagic and the degree
     * animation both use this mapping.
     */
    private int maxScore = 100;
    private int score = 0;

    /**
     * Eleven marks placed at equal angular steps from the arc start to the arc end. SCALE_NUM
     * entries also get a tick across the inner ring.
     */
    private Scale[] scales = new Scale[]{
            new Scale("0", scaleNumberColor, Scale.SCALE_NUM),
            new Scale("极差", scaleTextColor, Scale.SCALE_TEXT),
            new Scale("20", scaleNumberColor, Scale.SCALE_NUM),
            new Scale("较差", scaleTextColor, Scale.SCALE_TEXT),
            new Scale("40", scaleNumberColor, Scale.SCALE_NUM),
            new Scale("加油", scaleTextColor, Scale.SCALE_TEXT),
            new Scale("60", scaleNumberColor, Scale.SCALE_NUM),
            new Scale("较好", scaleTextColor, Scale.SCALE_TEXT),
            new Scale("80", scaleNumberColor, Scale.SCALE_NUM),
            new Scale("极好", scaleTextColor, Scale.SCALE_TEXT),
            new Scale("100", scaleNumberColor, Scale.SCALE_NUM)
    };

//相关尺寸都是相对于BASE_HEIGHT的比例

    private float baseRatio = BASE_HEIGHT / BASE_WIDTH;
    /**
     * Height of the largest rectangle with the reference aspect ratio that fits in the view. It is
     * 0 until initSize runs.
     */
    private float baseHeight = 0;

    private float innerCircleRadiusRatio = 246 / BASE_HEIGHT;
    private float innerStrokeWidthRatio = 17 / BASE_HEIGHT;

    private float outterStrokeWidthRatio = 7 / BASE_HEIGHT;

    private float spaceRatio = 18 / BASE_HEIGHT;
    private float indicatorRadiusRatio = 8 / BASE_HEIGHT;

    private float centerTextSizeRatio = 185 / BASE_HEIGHT;
    private float scaleTextSizeRatio = 20 / BASE_HEIGHT;
    private float spaceScaleRatio = 10 / BASE_HEIGHT;
    private float centerDiscriptRatio = 54 / BASE_HEIGHT;
    private float marginRatio = 8 / BASE_HEIGHT;

    public RunningDialView(Context context) {
        super(context);
        init(context);
    }

    public RunningDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RunningDialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public RunningDialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Geometry is recomputed on every size change, so onDraw always uses the current
        // dimensions.
        initSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.parseColor("#FF00D4E7"));
        scalePaint.setStyle(Paint.Style.STROKE);

        scaleIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleIndicatorPaint.setColor(Color.parseColor("#F5AC32"));
        scaleIndicatorPaint.setStyle(Paint.Style.FILL);
    }

    private void initSize(int w, int h) {
        this.width = w;
        this.height = h;
        // baseRatio is about 0.759. For w=1132 and h=600, 0.53 ≤ 0.759, so the height limits and
        // baseHeight=600. For w=1132 and h=1000, the width limits and baseHeight ≈ 859.
        if (h / (float) w <= baseRatio) {
            baseHeight = h;
        } else {
            baseHeight = baseRatio * w;
        }
        baseWidth = baseHeight / baseRatio;

        space = spaceRatio * baseHeight;
        indicatorRadius = indicatorRadiusRatio * baseHeight;
        innerStrokeWidth = innerStrokeWidthRatio * baseHeight;
        innerCircleRadius = innerCircleRadiusRatio * baseHeight;
        outterStrokeWidth = outterStrokeWidthRatio * baseHeight;
        // The outer ring sits outside the inner ring's stroke, separated by space. At the
        // reference size this gives 246 + 8.5 + 18 + 3.5 = 276.
        outterCircleRadius = innerCircleRadius + innerStrokeWidth / 2 + space + outterStrokeWidth / 2;

        centerTextSize = centerTextSizeRatio * baseHeight;
        scaleTextSize = scaleTextSizeRatio * baseHeight;
        centerDiscriptSize = centerDiscriptRatio * baseHeight;

        baseCenterX = width / 2;
        // The centre is set low enough that the top of the outer stroke and a dot at the very top
        // still fit. At the reference size that is 276 + 3.5 + 8 = 287.5 from the top.
        baseCenterY = outterCircleRadius + outterStrokeWidth / 2 + indicatorRadius;

        marginSize = marginRatio * baseHeight;
        spaceScaleSize = spaceScaleRatio * baseHeight;

        float strokeWidth = 6;
        // The tick stroke is 3 reference units, scaled like everything else.
        scalePaint.setStrokeWidth(strokeWidth / 2 / BASE_HEIGHT * baseHeight);

        // The acos of (centre-to-bottom distance / radius) is the angle from straight down at
        // which the ring meets baseHeight. At the reference size, (429.5 - 276 - 8) / 254.5 ≈
        // 0.572, which is about 55°.
        double degree = Math.toDegrees(Math.acos((baseHeight - outterCircleRadius - indicatorRadius) / (innerCircleRadius + innerStrokeWidth / 2)));
        innnerStartDegree = (float) degree;
        innnerEndDegree = 360f - innnerStartDegree;

        double degree2 = Math.toDegrees(Math.acos((baseHeight - outterCircleRadius - indicatorRadius) / (outterCircleRadius + innerStrokeWidth / 2)));
        // For the outer arc, 145.5 / 284.5 ≈ 0.511 gives about 59°. The extra 3° makes the start
        // about 62.2° and the end about 297.8°.
        outterStartDegree = (float) degree2 + 3;
        outterEndDegree = 360f - outterStartDegree;
        // A resize puts the dot back at the arc start, whatever the score.
        currentDegree = outterStartDegree;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The filled disc covers the outer ring's full extent, so both rings draw on top of it.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#cdfefefe"));
        canvas.drawCircle(baseCenterX, baseCenterY, outterCircleRadius + outterStrokeWidth / 2, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mContext.getResources().getColor(R.color.pk_button));
        mPaint.setStrokeWidth(innerStrokeWidth);
        canvas.drawCircle(baseCenterX, baseCenterY, innerCircleRadius, mPaint);

        mPaint.setStrokeWidth(outterStrokeWidth);
        canvas.drawCircle(baseCenterX, baseCenterY, outterCircleRadius, mPaint);

        drawScale(canvas);

        textPaint.setColor(mContext.getResources().getColor(R.color.pk_button));
        textPaint.setTextSize(centerTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The text's top edge sits 140 reference units down, and adding |ascent| turns that top
        // edge into the baseline.
        float scoreBaseY = 140 / BASE_HEIGHT * baseHeight + Math.abs(fontMetrics.ascent);
        canvas.drawText("" + score, baseCenterX - textPaint.measureText(score + "") / 2, scoreBaseY, textPaint);


        textPaint.setColor(mContext.getResources().getColor(R.color.current_running_score_color));
        textPaint.setTextSize(centerDiscriptSize);
        textPaint.setTypeface(Typeface.DEFAULT);
        // The return value is discarded, so the descent used on the next line comes from the bold
        // score-text metrics captured above.
        textPaint.getFontMetrics();
        float discriptBaseY = scoreBaseY + Math.abs(fontMetrics.descent) + marginSize + 20 / BASE_HEIGHT * baseHeight;
        canvas.drawText("当前分数", baseCenterX - textPaint.measureText("当前分数") / 2, discriptBaseY, textPaint);

        // The dot is drawn last so it stays on top of the rings and labels.
        drawScaleCircle(canvas);
    }

    /**
     * postInvalidate schedules a redraw from any thread; both animations route their frames
     * through here.
     */
    public void setDegreeAndScore(int score, float degree) {
        this.currentDegree = degree;
        this.score = score;
        postInvalidate();
    }

    public void startMagic(int score) {
        // Example at the reference size: a score of 50 gives 0.5 × (297.8 - 62.2) + 62.2 ≈ 180°,
        // which is the top of the dial. Requesting the score already shown starts nothing.
        float targetValue = (score / (float) maxScore) * (outterEndDegree - outterStartDegree) + outterStartDegree;
        if (this.score != score) {
            startDegreeAnimation(score, targetValue);
        }
    }

    ValueAnimator anim;

    public void startDegreeAnimation(final int score, final float targetValue) {
        // While an animation is running, later requests are dropped rather than queued.
        if (anim == null || !anim.isRunning()) {
            anim = ValueAnimator.ofFloat(currentDegree, targetValue);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(1000);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float degree = (Float) animation.getAnimatedValue();
                    // This inverts the score-to-angle mapping for each frame. intValue truncates
                    // both the score and the angle, so intermediate frames step in whole units.
                    Float score = (Float) (((degree - outterStartDegree) / (outterEndDegree - outterStartDegree)) * maxScore);
                    setDegreeAndScore(score.intValue(), degree.intValue());
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // On end, the exact requested score and the unrounded target angle replace the
                    // truncated last frame.
                    setDegreeAndScore(score, targetValue);
                }
            });
            anim.start();
        }
    }

    /**
     * Only the number animates here; currentDegree and the dot stay put. Each call creates its own
     * animator, so overlapping calls both run.
     */
    public void startScoreAnimation(final int targetScore) {
        ValueAnimator anim = ValueAnimator.ofInt(score, targetScore);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer score = (Integer) animation.getAnimatedValue();
                setScoreText(score);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // setScore does not redraw, so the screen shows whatever the last update frame
                // drew.
                setScore(targetScore);
            }
        });
        anim.start();
    }

    private void setScoreText(int targetScore) {
        score = targetScore;
        postInvalidate();
    }

    private void drawScaleCircle(Canvas canvas) {
        canvas.save();
        canvas.translate(baseCenterX, baseCenterY);
        canvas.rotate(currentDegree);
        canvas.drawCircle(0, outterCircleRadius, indicatorRadius, scaleIndicatorPaint);
        canvas.restore();
    }

    private void drawScale(Canvas canvas) {
        // With eleven marks there are ten steps. At the reference size each step is about 235.6 /
        // 10 ≈ 23.6°.
        float deltaDegree = (outterEndDegree - outterStartDegree) / (scales.length - 1);
        canvas.save();
        canvas.translate(baseCenterX, baseCenterY);
        canvas.rotate(outterStartDegree);
        int count = 0;
        // Labels sit just inside the inner ring's inner edge, with a gap of spaceScaleSize.
        float textAxesY = innerCircleRadius - innerStrokeWidth / 2 - spaceScaleSize;
        for (int i = 0; i < scales.length; i++) {
            Scale scale = scales[i];

            if (i != 0) {
                // Rotations add up across iterations, so label i ends up at outterStartDegree +
                // i·deltaDegree.
                canvas.rotate(deltaDegree);
            }

            // Keeping the count lets restoreToCount undo only this label's translate and flip,
            // while the cumulative rotation is kept for the next label.
            count = canvas.save();
            canvas.translate(0, textAxesY);
            // After the flip, positive y points toward the centre, so the text hangs inward from
            // textAxesY and reads with its top facing outward.
            canvas.rotate(180);
            textPaint.setColor(scale.color);
            textPaint.setTextSize(scaleTextSize);
            float textWidth = textPaint.measureText(scale.text);
            float ascent = textPaint.ascent();
            canvas.drawText(scale.text, 0 - textWidth / 2, Math.abs(ascent), textPaint);
            //画出间断
            if (scale.type == Scale.SCALE_NUM) {
                // In the flipped frame, negative y points outward. The tick runs from the inner
                // ring's inner edge to its outer edge, spanning exactly innerStrokeWidth.
                canvas.drawLine(0, -(spaceScaleSize), 0, -(spaceScaleSize + innerStrokeWidth), scalePaint);
            }
            canvas.restoreToCount(count);
        }
        canvas.restore();
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Holds one dial mark: its label, its colour, and whether it is a number (which gets a tick)
     * or a word.
     */
    private class Scale {
        static final int SCALE_TEXT = 0;
        static final int SCALE_NUM = 1;
        public String text;
        public int type;

        public Scale(String text, int color, int type) {
            this.text = text;
            this.color = color;
            this.type = type;
        }

        public int color;

    }
}
