/*
 * Shared through a lazily created singleton. createBitmap makes a new code and its picture, and
 * getCode returns that code. Both are synchronized on the instance, so a code is never read
 * halfway through being replaced. getCode returns null until createBitmap has run.
 */
package wyb.wykj.com.wuyoubao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Makes picture codes (captchas): a random code of letters and digits drawn with noise lines.
 * getCode gives the code of the last picture made.
 */
public class BitmapGenerate {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LINE_COUNT = 4;

    private static BitmapGenerate instance;

    private final Random random = new Random();
    private String code;

    public static synchronized BitmapGenerate getInstance() {
        if (instance == null) {
            instance = new BitmapGenerate();
        }
        return instance;
    }

    public synchronized Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        // With width 200 and 4 characters, step is 40. Character i starts at x = 20 + 40i plus
        // 0–12, so the first lands at 20–32 and the last at 140–152.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // Skew runs from −0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // Text size is 48 and the baseline falls at y 52 plus 0–15, so between 52 and 67.
            canvas.drawText(String.valueOf(code.charAt(i)), step / 2 + i * step + random.nextInt(step / 3),
                    HEIGHT * 0.65f + random.nextInt(HEIGHT / 5), paint);
        }
        // Lines are drawn after the characters so they cross over them.
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public synchronized String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, which keeps the text and lines darker than the 238-grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
