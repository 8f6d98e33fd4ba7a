/*
 * Keeps one shared first-in, first-out queue of GpsLocationBean objects. getInstance creates the
 * single manager on its first call, putMessage appends to the tail and getMessage removes from the
 * head.
 */
package wyb.wykj.com.wuyoubao;

import com.belretra.drive.model.GpsLocationBean;

import java.util.LinkedList;
import java.util.Queue;

public class QueueManager {

	private static final int QUEUE_COUNT = 10;

	private static QueueManager instance = null;

	private Queue<GpsLocationBean> messageQueue = null;

	private QueueManager() {
		initMessageQueue();
	}

	/**
	 * init
	 */
	private void initMessageQueue() {
		messageQueue = new LinkedList<GpsLocationBean>();
	}
	/**
	 * getInstance
	 * @return
	 */
	public static QueueManager getInstance() {
		if (instance == null) {
			instance = new QueueManager();
		} 
		return instance;
	}
	/**
	 * putMessage
	 * @param message
	 */
	public void putMessage(GpsLocationBean message) {
		// Rebuilds the queue if it is null, so a put never fails on a missing queue.
		if (messageQueue == null) {
			initMessageQueue();
		}
		messageQueue.add(message);
	}
	/**
	 * getMessage
	 * @return
	 */
	public GpsLocationBean getMessage() {
		// Gives null instead of throwing when the queue is empty, so callers can keep taking items
		// until they get null.
		if (messageQueue != null&& !messageQueue.isEmpty()) {
			GpsLocationBean _previousMessage = messageQueue.poll();
			return _previousMessage;
		} else {
			return null;
		}

	}
	/**
	 * isEmpty
	 * @return
	 */
	public boolean isEmpty() {
		return messageQueue == null || messageQueue.isEmpty();
	}
	
	/**
	 * getSize
	 * @return
	 */
	public int getSize() {
		if(messageQueue == null){
			return 0;
		}
		return messageQueue.size();
	}
}
