/*
 * Process-wide access point for trip records: every method delegates directly to the RunningDao
 * obtained from the context of the first getInstance call.
 */
package com.belretra.drive.service;

import android.content.Context;

import com.belretra.drive.database.RunningDao;
import com.belretra.drive.model.RunningBean;

import java.util.List;

public class RunningRecordManager {
	private RunningDao dao;

    private RunningRecordManager(Context context)
    {
        this.dao = RunningDao.getInstance(context);
    }

    private static RunningRecordManager instance;

    /**
     * Synchronized so that concurrent first calls build a single instance; contexts passed on
     * later calls are ignored.
     */
    public synchronized static RunningRecordManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RunningRecordManager(context);
        }
        return instance;
    }


	public RunningBean getLastRunning() {
		return dao.getLastRunning();
	}
	

	public List<RunningBean> getAllRunnings() {
		return dao.getAllRunnings();
	}

	public void save(RunningBean runningBean) {
		dao.save(runningBean);
	}
	
	public void update(RunningBean runningBean) {
		dao.update(runningBean);
	}
	public void updateStatus(RunningBean runningBean, int status) {
		dao.updateStatus(runningBean, status);
	}
	public void deleteByKey(String key) {
		dao.deleteByKey(key);
	}
	public void close() {
		dao.close();
	}
    
}
