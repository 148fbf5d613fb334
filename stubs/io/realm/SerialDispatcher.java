// Part of the stand-in for Realm Java 4.3 (not a Realm class): runs notifications one after another on the
// caller's thread; one submitted from inside another is queued, never run re-entrantly.
package io.realm;

import java.util.ArrayDeque;

final class SerialDispatcher {

    private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    private boolean running;

    void submit(Runnable task) {
        synchronized (this) {
            queue.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        boolean finished = false;
        try {
            while (true) {
                Runnable next;
                synchronized (this) {
                    next = queue.poll();
                    if (next == null) {
                        finished = true;
                        running = false;
                        return;
                    }
                }
                next.run();
            }
        } finally {
            if (!finished) {
                synchronized (this) {
                    running = false;
                }
            }
        }
    }
}
