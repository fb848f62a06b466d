/*
 * Creates threads whose run method invokes a block, with optional daemon, priority, name and class
 * loader settings. A mask-based variant swaps in defaults before delegating.
 */
package app.util2;

import kotlin.jvm.functions.Function0;

public abstract class ThreadKt {
    /**
     * Settings are applied before the optional start, since setDaemon throws on a started thread.
     * A non-positive priority leaves the inherited one, and values above 10 throw from
     * setPriority.
     */
    public static final Thread newThread(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, final Function0 block) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                block.invoke();
            }
        };

        if (isDaemon) thread.setDaemon(true);
        if (priority > 0) thread.setPriority(priority);
        if (name != null) thread.setName(name);
        if (contextClassLoader != null) thread.setContextClassLoader(contextClassLoader);
        if (start) thread.start();

        return thread;
    }

    // Replaces each argument whose bit is set in mask with its default, then delegates
    public static Thread newThreadWithDefaults(boolean start, boolean isDaemon, ClassLoader contextClassLoader, String name, int priority, Function0 block, int mask, Object dummy) {
        // Example: mask 25 (bits 1, 8 and 16) forces start, no name and priority -1, and keeps the
        // given daemon flag and class loader.
        if ((mask & 1) != 0) start = true;
        if ((mask & 2) != 0) isDaemon = false;
        if ((mask & 4) != 0) contextClassLoader = null;
        if ((mask & 8) != 0) name = null;
        if ((mask & 16) != 0) priority = -1;
        return newThread(start, isDaemon, contextClassLoader, name, priority, block);
    }
}
