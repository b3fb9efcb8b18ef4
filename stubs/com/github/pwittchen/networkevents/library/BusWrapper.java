// Stand-in for the network-events library (not served by any registry): only what the app uses.
package com.github.pwittchen.networkevents.library;

/**
 * The event bus that NetworkEvents posts to, wrapped by its user.
 */
public interface BusWrapper {
    void register(Object object);

    void unregister(Object object);

    void post(Object event);
}
