// Stands in for Realm Java 4.3's io.realm.SyncSession: with no real server, every transfer is complete; a
// listener hears so when added and, in ProgressMode.INDEFINITELY, after each commit to the realm.
package io.realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncSession {

    private static final class Registration {
        final ProgressListener listener;
        final ProgressMode mode;

        Registration(ProgressListener listener, ProgressMode mode) {
            this.listener = listener;
            this.mode = mode;
        }
    }

    private final SyncConfiguration configuration;
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();
    private final SerialDispatcher dispatcher = new SerialDispatcher();

    SyncSession(SyncConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Download and upload listeners share one list and hear the same figures; Realm reports each
     * direction separately.
     */
    public void addDownloadProgressListener(ProgressMode mode, ProgressListener listener) {
        add(mode, listener);
    }

    public void addUploadProgressListener(ProgressMode mode, ProgressListener listener) {
        add(mode, listener);
    }

    /** Safe from inside the listener's own onChange. */
    public void removeProgressListener(ProgressListener listener) {
        listeners.removeIf(registration -> registration.listener == listener);
    }

    private void add(ProgressMode mode, ProgressListener listener) {
        Registration registration = new Registration(listener, mode);
        if (mode == ProgressMode.INDEFINITELY) {
            listeners.add(registration);
        }
        report(registration);
    }

    void committed() {
        for (Registration registration : listeners) {
            report(registration);
        }
    }

    /** On the caller's thread; one reported from inside a listener is queued until it returns. */
    private void report(Registration registration) {
        long bytes = configuration.file().length();
        Progress progress = new Progress(bytes, bytes);
        dispatcher.submit(() -> {
            if (registration.mode == ProgressMode.CURRENT_CHANGES || listeners.contains(registration)) {
                registration.listener.onChange(progress);
            }
        });
    }
}
