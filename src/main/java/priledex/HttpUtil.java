/*
 * Builds thread factories for the dispatcher's executor.
 */
package priledex;

import java.util.concurrent.ThreadFactory;

/**
 * Small helpers for the dispatcher's executor.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    /** Returns a factory whose threads all carry the given name and daemon flag. */
    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            // A daemon thread does not keep the JVM alive; every thread from one factory gets the
            // same name.
            thread.setDaemon(daemon);
            return thread;
        };
    }
}
