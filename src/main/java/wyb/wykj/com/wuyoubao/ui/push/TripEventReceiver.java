/*
 * After a trip-end broadcast, fetches the latest driving score and shows it in a notification,
 * retrying when the fetch fails. When DATA_FLAG is 1, onReceive schedules message 0 on a
 * main-looper Handler 15 seconds ahead. The Handler callback starts LastTripInfoTask, which calls
 * DrivingDataService in the background and stores the result in drivedDOResult. onPostExecute then
 * runs dealDriveResult, which either posts the text built by getTripResultString or reposts
 * message 0 after DELAY_TIME. The fields count, mHandler, mContext and drivedDOResult carry state
 * across these steps of one instance.
 */
package wyb.wykj.com.wuyoubao.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belretra.framework.core.AsyncTask;

import java.util.Map;

import wyb.wykj.com.wuyoubao.R;
import wyb.wykj.com.wuyoubao.ao.DrivingDataService;
import wyb.wykj.com.wuyoubao.ao.Result;
import wyb.wykj.com.wuyoubao.ui.model.DrivedDO;

public class TripEventReceiver extends BroadcastReceiver {

    private Context mContext;

    // 只查询三次
    private int count = 0;

    private static int TOTAL_COUNT = 3;

    /**
     * 30 000 ms between retries.
     */
    private static int DELAY_TIME = 1000 * 30;

    private Handler mHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            mContext = context;

            // Created once per instance and bound to the main looper, so the callback and the
            // AsyncTask it starts begin on the main thread.
            if (mHandler == null) {
                mHandler = new Handler(mContext.getMainLooper(), mCallback);
            }

            if (intent.getAction().equals("running_end_broadcast")) {
                // A missing extra defaults to 2, so only an explicit 1 starts the lookup.
                int flag = intent.getIntExtra("DATA_FLAG", 2);

                if (flag == 1) {
                    mHandler.sendEmptyMessageDelayed(0, 15 * 1000);
                }
            }
        }
    }

    private class LastTripInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Locking on the class makes concurrent tasks from any instance send their requests
            // one at a time. The result lands in the shared field that onPostExecute reads.
            synchronized (TripEventReceiver.class) {
                drivedDOResult = DrivingDataService.requestLatestDrivedScore(null, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dealDriveResult();
        }
    }

    private Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            new LastTripInfoTask().execute();
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    };

    Result<DrivedDO> drivedDOResult;

    private void dealDriveResult() {
        // Trace: the first fetch fails and count goes 0 to 1 with a retry 30 s later, then to 2
        // and 3 on the next failures. A fourth failure finds count at 3 and only resets it, so
        // there are at most four fetches per broadcast.
        if (drivedDOResult.isSuccess() && drivedDOResult.getValue() != null) {
            // intValue drops the fraction before the value widens back to float, e.g. 87.6 becomes
            // 87.0.
            float score = drivedDOResult.getValue().getScore().intValue();
            String insureMoney = "";// 返现金额
            Map<String, String> extINfo = drivedDOResult.getValue().getExtInfo();
            if (extINfo != null) {
                insureMoney = extINfo.get("insure_money");
            }
            // A score of 0 or less shows nothing and schedules no retry.
            if (score > 0) {// 查询得分成功的
                TripNotificationManager.showTripEndNotification(mContext,
                        TripNotificationManager.LOCATION_POPUP_ID,
                        getTripResultString(score, insureMoney));
            }
        } else {
            if (count < TOTAL_COUNT) {
                mHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
                count++;
            } else {
                count = 0;
            }
        }
    }

    private String getTripResultString(float score, String tripMoney) {
        float temp;
        StringBuilder ret = new StringBuilder();
        // Without a cash-back amount, the text is the score plus a remark picked by band: under
        // 60, 60–69, 70–79, 80–89, 90–99, or 100 and up. For example, 75 takes the 70–79 branch.
        if (TextUtils.isEmpty(tripMoney)) {
            ret.append("本次行驶得分" + (int) score + ", ");
            if (score < 60) {
                ret.append("刹车片表示压力山大啊！");
            } else if (score >= 60 && score < 70) {
                ret.append("炫酷，然并卵，安全需谨记。");
            } else if (score >= 70 && score < 80) {
                ret.append("这分数是否可以得瑟一下？");
            } else if (score >= 80 && score < 90) {
                ret.append("在这分数面前，必须装很平静。");
            } else if (score >= 90 && score < 100) {
                ret.append("简直霸气逆天！");
            } else {
                ret.append("中国舒马赫！");
            }
        } else {
            try {
                // The amount is read as an integer count divided by 100, e.g. "1250" gives 12.5.
                // Text that is not an integer falls back to 0.
                temp = Integer.valueOf(tripMoney) / 100.0f;
            } catch (Exception e) {
                temp = 0;
            }
            // The trip_result resource is formatted with the whole-number score and that amount.
            ret.append(String.format(mContext.getString(R.string.trip_result), (int) score, temp));
        }

        return ret.toString();
    }

}
