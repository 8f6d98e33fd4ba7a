/*
 * Saves selected GPS points through DriveTrackManager. start() must run first, setting storage and
 * the uploading flag. onGps() then saves the first point, and after that only points that pass
 * shouldUpload(). Each candidate is compared with the last point actually saved.
 */
package com.belretra.drive.calculator;

import android.content.Context;

import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveTrackManager;

import wyb.wykj.com.wuyoubao.constant.DriveConstants;

public class GpsUploader {
	
	private static GpsUploader instance;
	
	private DriveTrackManager storage;
	private GpsLocationBean lastGps;
	private boolean uploading;
	
	private GpsUploader(){}
	
	public static GpsUploader getInstance(){
		if(instance==null){
			instance=new GpsUploader();
		}
		return instance;
	}
	public void start(Context context,boolean uploading){
		this.lastGps=null;
		this.storage=DriveTrackManager.getInstance(context);
		this.uploading=uploading;
	}
	
	public void onGps(GpsLocationBean gpsLocationBean) {
		if(gpsLocationBean==null||!uploading){
			return;
		}
		if(lastGps==null){
			this.lastGps=gpsLocationBean;
			storage.save(storage.convert(gpsLocationBean));
			return;
		}
		boolean shouldUpload=shouldUpload(gpsLocationBean,lastGps);
		if(shouldUpload){
			storage.save(storage.convert(gpsLocationBean));
			lastGps=gpsLocationBean;
		}
	}

	private boolean shouldUpload(GpsLocationBean gpsLocationBean,GpsLocationBean perGps) {
		boolean shouldUpload=gpsLocationBean.getTag()>0;
		if(!shouldUpload){
			if(gpsLocationBean.getG_speed()<DriveConstants.MIN_SHOW_SPEED) {
				shouldUpload=false;
            }else{
            	// An untagged point is saved only if it is at least 5000 ms after the last saved
            	// one and both latitude and longitude differ; one 6 s later with the same
            	// longitude is skipped.
            	shouldUpload= !(gpsLocationBean.getG_time() - perGps.getG_time() < 5000||gpsLocationBean.getG_lat()==perGps.getG_lat()||gpsLocationBean.getG_lon()==perGps.getG_lon());
            }
	    }
		return shouldUpload;
	}

}
