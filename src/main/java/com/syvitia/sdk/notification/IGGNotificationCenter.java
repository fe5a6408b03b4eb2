/*
 * Keeps observer lists by name and delivers each posted notification to a snapshot of that name's
 * list. Registration and removal are synchronized on the center. Delivery runs outside the lock,
 * on the posting thread, in the order observers were added.
 */
package com.syvitia.sdk.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers by notification name; a posted notification reaches each observer of its name.
 */
public class IGGNotificationCenter {
    public interface Observer {
        void onNotification(IGGNotification notification);
    }

    /**
     * A list is created on the first add for its name and is never removed, even when it becomes
     * empty.
     */
    private final Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

    public synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<Observer>();
            observers.put(name, list);
        }
        // The same observer (by equals) is registered once per name, so a repeated add does not
        // double its deliveries.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotification(String name, Object object) {
        List<Observer> list;
        synchronized (this) {
            // The list is copied under the lock so observers can add or remove during delivery.
            // Such changes apply from the next post. An unknown name delivers to nobody.
            list = observers.containsKey(name) ? new ArrayList<Observer>(observers.get(name)) : new ArrayList<Observer>();
        }
        IGGNotification notification = new IGGNotification(name, object);
        for (Observer observer : list) {
            observer.onNotification(notification);
        }
    }
}
