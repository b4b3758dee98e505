// Stand-in for Spigot 1.16.5's org.bukkit.plugin.SimplePluginManager: calls each @EventHandler by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class SimplePluginManager implements PluginManager {
    private final List<RegisteredListener> listeners = new ArrayList<>();

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Spigot also scans inherited public methods and rejects a disabled plugin; here only
        // declared methods count and the plugin's state goes unchecked.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            // A handler with the wrong signature is skipped silently here, where Spigot logs an
            // error.
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                listeners.add(new RegisteredListener(listener, method, handler, plugin));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (RegisteredListener registered : new ArrayList<>(listeners)) {
                if (registered.handler.priority() == priority && registered.method.getParameterTypes()[0].isInstance(event)
                        && !(registered.handler.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())) {
                    registered.call(event);
                }
            }
        }
    }

    private static final class RegisteredListener {
        private final Listener listener;
        private final Method method;
        private final EventHandler handler;
        private final Plugin plugin;

        private RegisteredListener(Listener listener, Method method, EventHandler handler, Plugin plugin) {
            this.listener = listener;
            this.method = method;
            this.handler = handler;
            this.plugin = plugin;
        }

        private void call(Event event) {
            try {
                method.invoke(listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
