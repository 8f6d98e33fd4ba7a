/*
 * Feeds queued GPS samples to one drive-state judge on a single background thread. start sets the
 * recorder and picks the judge: DriveEndJudge when driving or when the recorder is already
 * running, otherwise PrepareDriveExecutor. Each switch clears the queue and replaces the worker
 * thread. The loop waits for a sample for up to the judge's minimum duration in seconds. If none
 * arrives, it calls stopAt and the thread ends, so only another start resumes processing.
 */
package com.belretra.drive.event;

import com.belretra.drive.calculator.validator.DriveStartValidator;
import com.belretra.drive.model.ExeResult;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.service.DriveRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**主要的行车事件状态判断入口，单例模式，
 * 从队列中取出gps事件，
 * 然后经过DriveStateJudge接口处理，这里的核心就是一个状态机，
 * 接口下有两个具体实现PrepareDriveExecutor和DriveEndJudge，通过线程启动
 */
public class GpsLocationProcessor {

	private static GpsLocationProcessor instance = new GpsLocationProcessor();

	private DriveStateJudge<GpsLocationBean, ?> processor;

	private DriveRecorder locationManager;

	private ExecutorService executor;

	protected LinkedBlockingQueue<GpsLocationBean> beanQueue = new LinkedBlockingQueue<GpsLocationBean>();

	private GpsLocationProcessor() {
	}

	public static GpsLocationProcessor getInstance() {
		return instance;
	}

	public static GpsLocationProcessor start(DriveRecorder gpsLocationManager, boolean driving) {
		instance.locationManager = gpsLocationManager;
		instance.switchMode(driving);
		return instance;
	}

	/**
	 * 切换模式
	 *
	 * @param isDriving true,表示已在行车，切换到行车事件结束识别；false，表示识别行车事件开始
	 */
	private void switchMode(boolean isDriving) {
		//如果暂停行车事件识别模式，但是行车事件已经开始识别那么不停止识别，只切换到行车事件结束识别逻辑
		isDriving = isDriving || locationManager.isRunning();

		beanQueue.clear();
		if (isDriving) {
			processor = new DriveEndJudge(locationManager);
		} else {
			processor = new PrepareDriveExecutor(new DriveStartValidator(), locationManager);
		}

		// shutdownNow interrupts the old loop's poll, and runLoop catches the InterruptedException
		// and exits. This leaves only one loop reading the queue.
		if (executor != null) {
			executor.shutdownNow();
		}
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				runLoop();
			}
		});
	}

	public void runLoop() {
		try {
			while (true) {
				GpsLocationBean bean = beanQueue.poll(processor.getMinDuration(), TimeUnit.SECONDS);
				if (bean == null) {
					processor.stopAt(System.currentTimeMillis());
					break;
				}
				ExeResult<?> result = processor.evaluate(bean);
				// A non-continue result means the judge reached a decision. clear resets it, and
				// the loop keeps polling with the same judge.
				if (!result.isContinue()) {
					processor.clear();
				}
			}
		} catch (InterruptedException e) {
			// stop executor interruption
		}
	}

	public void stop() {
		if (executor != null) {
			executor.shutdownNow();
		}
		executor = null;
	}

	public void enqueue(GpsLocationBean bean) {
		beanQueue.add(bean);
	}

}
