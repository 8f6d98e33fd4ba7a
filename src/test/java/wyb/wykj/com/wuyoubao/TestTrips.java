package wyb.wykj.com.wuyoubao;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.belretra.drive.control.DataUploader;
import com.belretra.drive.database.UploadDao;
import com.belretra.drive.model.AddressBean;
import com.belretra.drive.model.CarAccelerateBean;
import com.belretra.drive.model.CarTurningBean;
import com.belretra.drive.model.RunningBean;
import com.belretra.drive.model.UploadBean;
import com.belretra.drive.service.DriveTrackManager;
import com.belretra.drive.service.RunningRecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wyb.wykj.com.wuyoubao.ui.model.DriveMapDO;
import wyb.wykj.com.wuyoubao.util.CalendarUtil;

/**
 * Trips for the tests that read them back, uploaded faster than a drive through the engine
 * (TripJobTest): the rows that the engine queues for a trip (start, start address, track, end,
 * behaviours that arrive after the end) go into its upload queue (UploadDao) and its uploader
 * (DataUploader) sends them to the backend stand-in under the login of the moment. Call on the
 * main thread of a Robolectric test.
 */
public final class TestTrips {

    public static final String DEVICE = "860000000000017";

    private TestTrips() {
    }

    /**
     * A drive northwards from lat,lon at kmh for the minutes, one fix every 10 s (speeding up by 10
     * km/h a fix from 10 km/h), starting at start (ms) in the city, with so many hard brakes (4 m/s²) and hard turns (35°/s); returns its key.
     */
    public static String upload(Context context, long start, double lat, double lon, int minutes, float kmh,
                                String city, int hardBrakes, int hardTurns) {
        String key = DEVICE + "_" + CalendarUtil.toString(new java.util.Date(start), "yyyyMMddHHmmss");
        long end = start + minutes * 60000L;
        List<DriveMapDO> track = new ArrayList<>();
        for (long t = start; t <= end; t += 10000) {
            DriveMapDO p = new DriveMapDO();
            p.setKey(key);
            p.setLan((float) (lat + kmh / 3.6 * (t - start) / 1000 / 111320));
            p.setLon((float) lon);
            p.setSpeed(Math.min(kmh, 10 + track.size() * 10));
            p.setTime(t);
            track.add(p);
        }
        UploadDao queue = UploadDao.getInstance(context);
        RunningBean trip = new RunningBean();
        trip.setKey(key);
        trip.setStartTime(start);
        queue.addRunningEvent(trip);
        queue.addStartAddress(new AddressBean("", city, "", "", "", start + 1000), key);

        List<CarAccelerateBean> brakes = new ArrayList<>();
        for (int i = 0; i < hardBrakes; i++) {
            CarAccelerateBean brake = new CarAccelerateBean();
            brake.setAccelerate(false);
            brake.setStartTime(start + (i + 1) * 60000L);
            brake.setEndTime(start + (i + 1) * 60000L + 3000);
            brake.setMaxAcceleration(-4f);
            brake.setAvgAcceleration(-3f);
            brake.setMaxAccSpeed(kmh);
            brake.setGps(track.get(6 * (i + 1)).latLang());
            brakes.add(brake);
        }
        List<CarTurningBean> turns = new ArrayList<>();
        for (int i = 0; i < hardTurns; i++) {
            CarTurningBean turn = new CarTurningBean(start + (i + 2) * 60000L, start + (i + 2) * 60000L + 3000);
            turn.setMaxAngleChangeSpeed(35f);
            turn.setTurnCornerMaxSpeed(kmh);
            turn.setGps(track.get(6 * (i + 2)).latLang());
            turns.add(turn);
        }
        Map<String, String> data = new HashMap<>();
        data.put("accData", JSONObject.toJSONString(brakes));
        data.put("turnData", JSONObject.toJSONString(turns));
        UploadBean behaviours = new UploadBean();
        behaviours.setKey(key);
        behaviours.setDataMap(data);
        // stamped after the end: the uploader sends the rows in the order of their stamps, so the
        // behaviours reach the backend after the trip's end
        behaviours.setGmtCreate(end + 1000);
        queue.addUpload(behaviours);
        queue.addTrack(DriveTrackManager.getInstance(context).encode(track), key, end - 1);

        trip.setEndTime(end);
        trip.setDistance(kmh * minutes / 60f * 1000);
        trip.setMaxSpeed(kmh);
        trip.setAvgSpeed(kmh);
        trip.setStarGps(track.get(0).latLang());
        trip.setEndGps(track.get(track.size() - 1).latLang());
        queue.addRunningEvent(trip);

        DataUploader uploader = new DataUploader();
        uploader.setUploadDAO(queue);
        uploader.setRunningBeanService(RunningRecordManager.getInstance(context));
        uploader.setHandler(new Handler(Looper.getMainLooper()));
        uploader.uploadByKey(key);
        if (!Collections.emptyList().equals(pending(queue, key))) {
            throw new IllegalStateException("trip " + key + " not uploaded: " + pending(queue, key));
        }
        return key;
    }

    private static List<String> pending(UploadDao queue, String key) {
        List<String> uris = new ArrayList<>();
        for (com.belretra.drive.model.UploadDO row : queue.listPending(key)) {
            uris.add(row.getUri());
        }
        return uris;
    }
}
