/*
 * init fills the two static fields from the asset. Callers then read them directly, so init must
 * run first. It is synchronized, and once the list is filled, later calls return at once.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The provinces and their cities, read once from the asset area.txt (one line per province:
 * "province:city,city,...", in the order the wheels show them).
 */
public class AreaCache {

    public static final String AREA_ASSET = "area.txt";

    public static ArrayList<String> mProvinceDatas = new ArrayList<String>();

    public static Map<String, ArrayList<String>> mCitisDatasMap = new HashMap<String, ArrayList<String>>();

    public static synchronized void init(Context context) {
        // The guard rests on the list. If the asset yields no valid line, the list stays empty and
        // every call reads the file again.
        if (!mProvinceDatas.isEmpty()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AREA_ASSET), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // Skips blank lines, lines with no colon, and lines that begin with one.
                    if (colon <= 0) {
                        continue;
                    }
                    String province = line.substring(0, colon).trim();
                    mProvinceDatas.add(province);
                    // For "A:b,c" the cities are ["b", "c"], and an empty city part gives one
                    // empty string. A province listed twice appears twice in the list, while the
                    // map keeps the later cities.
                    mCitisDatasMap.put(province, new ArrayList<String>(Arrays.asList(line.substring(colon + 1).trim().split(","))));
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // Lines read before the failure stay in the fields, and since the list is then
            // non-empty, the guard skips any later retry.
            throw new IllegalStateException("cannot read " + AREA_ASSET, e);
        }
    }
}
