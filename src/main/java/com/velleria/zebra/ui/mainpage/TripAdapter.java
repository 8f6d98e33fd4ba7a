/*
 * Pages through a list of drive records. It builds one trip result fragment per record and passes
 * the record and a mock flag to it as arguments.
 */
package com.velleria.zebra.ui.mainpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.velleria.zebra.api.bean.DriveRecordListBean;

import java.util.List;

import wyb.wykj.com.wuyoubao.ui.fragment.TripResultFragment;

public class TripAdapter extends FragmentPagerAdapter {

    private List<DriveRecordListBean.DriveRecordVO> lastDriveTrips;
    private final boolean isMock;

    public TripAdapter(Fragment fragment,
                       boolean isMock,
                       List<DriveRecordListBean.DriveRecordVO> lastDriveTrips) {
        // Uses the host fragment's child manager, so the pages live and die with that fragment.
        super(fragment.getChildFragmentManager());
        this.lastDriveTrips = lastDriveTrips;
        this.isMock = isMock;
    }

    @Override
    public Fragment getItem(int position) {

        TripResultFragment tripFragment = new TripResultFragment();
        Bundle extra = new Bundle();
        // The record must be Serializable to go into the bundle, and position indexes the list
        // directly.
        extra.putSerializable("trip_record", lastDriveTrips.get(position));
        extra.putBoolean("isMock", isMock);
        tripFragment.setArguments(extra);
        return tripFragment;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never called while there is no list.
        return lastDriveTrips == null ? 0 : lastDriveTrips.size();
    }
}
