/*
 * Routes events to listeners by integer type. Types 1 to 10, 13 and 14 are mapped to
 * DriveMonitor's listeners when the singleton is created. dispatch runs every listener for a type
 * in order on the calling thread. post hands the event to the DriveEventHandler as message 9, so
 * setMessageHandler must run before any post. addListener and removeListeners change the table
 * under the bus lock.
 */
package com.belretra.drive.event;

import com.belretra.drive.service.DriveEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件分发
 */
public class EventBus {
    private DriveEventHandler messageHandler;

    /**
     * Creating the bus calls DriveMonitor.getInstance, so the monitor singleton exists first, and
     * its listeners are registered before DriveMonitor.init has run.
     */
    private static EventBus instance = new EventBus();
    private Map<Integer, List<EventListener>> listenersByType = new HashMap<Integer, List<EventListener>>();

    private EventBus(){
        // 按事件类型注册监听器
        listenersByType.put(7, DriveMonitor.getInstance().getGpsStartListeners());
        listenersByType.put(13, DriveMonitor.getInstance().getSensorDetectListeners());
        listenersByType.put(14, DriveMonitor.getInstance().getBehaviorListeners());
        listenersByType.put(5, DriveMonitor.getInstance().getStopListeners());
        listenersByType.put(4, DriveMonitor.getInstance().getGpsRunningListeners());
        listenersByType.put(2, DriveMonitor.getInstance().getPreGpsListeners());
        listenersByType.put(3, DriveMonitor.getInstance().getPreGpsRefreshListeners());
        listenersByType.put(9, DriveMonitor.getInstance().getStopGpsListeners());
        listenersByType.put(6, DriveMonitor.getInstance().getDriveStartListeners());
        listenersByType.put(8, DriveMonitor.getInstance().getFastGpsListeners());
        listenersByType.put(1, DriveMonitor.getInstance().getNoOpListeners());
        listenersByType.put(10, DriveMonitor.getInstance().getDestroyListeners());
    }

    public static EventBus getInstance(){
        return instance;
    }

    public void setMessageHandler(DriveEventHandler handler){
        messageHandler = handler;
    }

    public void post(Event event){
        messageHandler.sendMessage(messageHandler.obtainMessage(9, event));
    }

    public void dispatch(Event event){
        // Null events and type 0 are ignored, as are types with no list.
        if(event == null || event.getType() == 0){
            return;
        }

        List<EventListener> listeners = getListeners(event.getType());
        if(listeners == null){
            return;
        }
        for(EventListener listener:listeners){
            listener.onEvent(event);
        }
    }

    /**
     * Appends to the existing list for the type, built-in lists included, or starts a new list for
     * an unseen type.
     */
    public synchronized void addListener(int type, EventListener listener){
        List<EventListener> ls = listenersByType.get(type);
        if(ls == null){
            ls = new ArrayList<EventListener>();
            listenersByType.put(type, ls);
        }

        ls.add(listener);
    }


    /**
     * Drops every listener of the type, built-in ones included, so a later dispatch of it does
     * nothing until addListener registers one again.
     */
    public synchronized void removeListeners(int type){
        listenersByType.remove(type);
    }

    private List<EventListener> getListeners(int type){
        List<EventListener> ls = listenersByType.get(type);
        return ls;
    }
}
