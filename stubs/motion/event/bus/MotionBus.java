// Stand-in for the outside event bus motion.event.bus.MotionBus that the motion listeners post
// sensor samples and sampling marks to. A subscriber registers itself; each post reaches, on the
// posting thread, every public one-argument method named onEvent of each subscriber whose
// parameter type takes the posted object. With logging on, a post that no method takes is logged.
package motion.event.bus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MotionBus {

    private static final String TAG = "MotionBus";

    private static final Map<Class<?>, List<Method>> ON_EVENT = new ConcurrentHashMap<>();

    private final boolean logging;
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    private MotionBus(boolean logging) {
        this.logging = logging;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void post(Object event) {
        boolean taken = false;
        for (Object subscriber : subscribers) {
            for (Method method : handlers(subscriber, event)) {
                taken = true;
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
        if (!taken && logging) {
            Log.d(TAG, "no subscriber takes " + event.getClass().getName());
        }
    }

    private static List<Method> handlers(Object subscriber, Object event) {
        List<Method> methods = ON_EVENT.get(subscriber.getClass());
        if (methods == null) {
            methods = new ArrayList<>();
            for (Method method : subscriber.getClass().getMethods()) {
                if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            ON_EVENT.put(subscriber.getClass(), methods);
        }
        List<Method> found = new ArrayList<>();
        for (Method method : methods) {
            if (method.getParameterTypes()[0].isInstance(event)) {
                found.add(method);
            }
        }
        return found;
    }

    public static class Builder {
        private boolean logging;

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public MotionBus build() {
            return new MotionBus(logging);
        }
    }
}
