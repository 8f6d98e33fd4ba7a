/*
 * Replays recorded GPS points from a local text file through TurnDetector and prints the turns it
 * finds. Each line holds comma-separated latitude, longitude, speed, bearing and a yyyyMMddHHmmss
 * timestamp; points with zero bearing or zero speed are dropped before being added. After all
 * lines are read, detectTurns runs once. The run then prints the turn count, each turn as JSON
 * with its trace, and each turn's start and end times.
 */
package wyb.wykj.com.wuyoubao.util;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.calculator.TurnDetector;
import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.GpsLocationBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 转弯算法模拟测试
 */
public class TurnCornerTest {

    public static void main(String[] args) throws IOException, ParseException {

        BufferedReader br = new BufferedReader(new FileReader(new File("/Users/developer/Desktop/record.txt")));
        String line = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

        TurnDetector td = new TurnDetector();

        while ((line = br.readLine()) != null) {
            String[] datas = line.split(",");
            GpsLocationBean value = new GpsLocationBean();
            value.setG_lat(Float.valueOf(datas[0]));
            value.setG_lon(Float.valueOf(datas[1]));
            // A timestamp not in yyyyMMddHHmmss makes parse throw ParseException, which main
            // declares, so one bad line stops the run; a line with fewer than five fields throws
            // ArrayIndexOutOfBoundsException instead.
            value.setG_time(df.parse(datas[4]).getTime());
            value.setG_bearing(Utils.getLastNumPoint(Double.valueOf(datas[3]),2));
            value.setG_speed(Float.valueOf(datas[2]));

            // Exact comparison with 0.0f, so only values that are exactly zero are skipped; a
            // speed of 0.01 is kept.
            if (value.getG_bearing() == 0.0f || value.getG_speed() == 0.0f) {
                continue;
            }
            td.add(value);
        }

        //获取转弯信息
        List<CarTurningBean> result = td.detectTurns();

        if (null == result || result.size() == 0)
            return;

        System.out.println(result.size());

        printResult(result);

        // Reuses the input's date format, so printed times follow the file's timestamp layout.
        printTime(result, df);
    }

    private static void printResult(List<CarTurningBean> result) {
        for (CarTurningBean turnCornerDO : result) {
            System.out.println("=============================================");
            System.out.println(JSONObject.toJSONString(turnCornerDO));
            System.out.println(turnCornerDO.printTrace());
            System.out.println("=============================================");
        }
    }

    /**
     *
     * 打印时间戳
     */
    private static void printTime(List<CarTurningBean> result, SimpleDateFormat df) {


        for (CarTurningBean turnCornerDO : result) {
            System.out.println(df.format(turnCornerDO.getStartTime()) + "----"
                    + df.format(turnCornerDO.getEndTime()));
        }
    }

}
