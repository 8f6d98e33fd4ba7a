/*
 * TextView that shows a loading label with a growing run of dots. startLoading makes it visible
 * and starts a background thread that picks the next of four frames each second, and refreshView
 * posts each frame to the main thread. stopLoading hides the view and clears isLoading.
 */
package wyb.wykj.com.wuyoubao.insuretrade.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 已过期自定义控件
 */
@Deprecated
public class LoadingTextView extends TextView {

  /**
   * True between startLoading and stopLoading.
   */
  private boolean isLoading;

  @TargetApi(21)
  public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public LoadingTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LoadingTextView(Context context) {
    super(context);
  }

  public void stopLoading() {
    isLoading = false;
    setVisibility(View.GONE);
  }

  public void startLoading(final String laodingText) {
    isLoading = true;
    this.setVisibility(View.VISIBLE);
    new Thread() {
      String text = laodingText + "...";

      @Override
      public void run() {
        // The frames run ".", "..", "...", "....", each padded with spaces to four characters so
        // every frame has the same length, and then repeat.
        while (true) {
          for (int i = 0; i < 4; i++) {
            try {
              switch (i) {
                case 0:
                  text = laodingText + ".   ";
                  break;
                case 1:
                  text = laodingText + "..  ";
                  break;
                case 2:
                  text = laodingText + "... ";
                  break;
                case 3:
                  text = laodingText + "....";
                  break;
              }
              LoadingTextView.this.refreshView(text);
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }.start();
  }

  public void refreshView(final String text) {
    // View methods must run on the main thread, so each call builds a Handler on the main looper
    // and posts the update. An empty text keeps the current text but still requests layout and a
    // redraw.
    Handler handler = new Handler(getContext().getMainLooper());
    handler.post(new Runnable() {

      @Override
      public void run() {
        if (!TextUtils.isEmpty(text)) {
          setText(text);
        }
        requestLayout();
        invalidate();
      }
    });
  }

}
