// Stand-in for Fabric API's Event: the listeners in registration order, behind one invoker.
package net.fabricmc.fabric.api.event;

import java.util.Arrays;
import java.util.function.Function;

public final class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    Event(T[] listeners, Function<T[], T> invokerFactory) {
        this.listeners = listeners;
        this.invokerFactory = invokerFactory;
        invoker = invokerFactory.apply(listeners);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * A null listener is accepted here and fails only when invoked, whereas Fabric API rejects it
     * at registration.
     */
    public synchronized void register(T listener) {
        listeners = Arrays.copyOf(listeners, listeners.length + 1);
        listeners[listeners.length - 1] = listener;
        invoker = invokerFactory.apply(listeners);
    }
}
