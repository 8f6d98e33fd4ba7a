/*
 * Repairs fixes on one consumer thread. enqueue fills a blocking queue, and processLoop passes
 * each polled fix to SpeedRepairer, which leads on to DirectionRepairer. The repairers post their
 * results through sendRepaired as message 6.
 */
package com.belretra.drive.service;

import android.content.Context;

import com.belretra.drive.model.GpsLocationBean;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GpsLocationProcessor {
	
	private volatile boolean running;
	
	private LocationHandler chain;
	
	private DriveEventHandler handler;

	private BlockingQueue<GpsLocationBean> queue = new LinkedBlockingQueue<GpsLocationBean>();

	public GpsLocationProcessor(DriveEventHandler handler, Context context) {
		this.handler = handler;
		this.chain = new SpeedRepairer(this,new DirectionRepairer(this, null));
	}

	public void enqueue(GpsLocationBean bean) {
		queue.add(bean);
	}

	public void processLoop() {
		running = true;
		while (running) {
			GpsLocationBean current;
			try {
				// After 20000 ms with no fix, poll yields null, which still enters the chain.
				current = queue.poll(20000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				continue;
			}
			chain.handle(current);
		}
	}

	public void stop() {
		// The loop exits once its current poll returns, up to 20000 ms later.
		queue.clear();
		running = false;
	}

	public void sendRepaired(List<GpsLocationBean> repairedLocations,
			int repairType) {
		handler.sendMessage(handler.obtainMessage(6,repairType,repairType,repairedLocations));
	}
}
