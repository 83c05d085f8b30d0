/*
 * Broadcasts an ACTION and a payload object to registered listeners that are held only through
 * weak references, so registering a listener does not keep it alive. addListener and
 * removeListener find entries by identity through indexListener, and notificate calls each
 * listener that has not been collected.
 */
package com.cynovel.commons.manager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationManager {

    private ArrayList<WeakReference<OnNotificatorChangerListener>> listeners = new ArrayList<>();

    public void addListener(OnNotificatorChangerListener listener) {
        // Registering the same instance twice is ignored because the identity search finds the
        // first entry.
        if (indexListener(listener) == -1)
            listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(OnNotificatorChangerListener listener) {
        int index = indexListener(listener);
        if (index != -1)
            listeners.remove(index);
    }

    private int indexListener(OnNotificatorChangerListener listener) {
        int index = 0;
        for (WeakReference<OnNotificatorChangerListener> weakReference : listeners) {
            // A cleared reference never matches, so its entry stays in the list and is skipped.
            if ((weakReference.get() != null) && (weakReference.get() == listener))
                return index;

            index++;
        }

        return -1;
    }

    public void notificate(ACTION action, Object object) {
        if (listeners.size() > 0) {
            // Iterating a copy lets a listener add or remove listeners inside its callback without
            // a ConcurrentModificationException.
            for (WeakReference<OnNotificatorChangerListener> weakListener : new ArrayList<>(listeners)) {
                OnNotificatorChangerListener listener = weakListener.get();

                if (listener != null)
                    listener.onNotificatorChanged(action, object);
            }
        }
    }

    public interface OnNotificatorChangerListener {
        void onNotificatorChanged(NotificationManager.ACTION action, Object object);
    }

    public enum ACTION {
        CHANGED,
        REMOVED,
        ADDED,
        ERROR,
        DONE
    }
}
