/*
 * Stand-in for Play Games Services' SnapshotsClient: saved games kept for the process by unique
 * name. open opens a copy of one (creating it if asked), commitAndClose keeps what was written to
 * that copy, discardAndClose drops it, load lists the kept ones. There is one copy of each, so no
 * conflict arises.
 */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
    private static final Map<String, SnapshotMetadata> metadataByName = new LinkedHashMap<>();
    private static final Map<String, byte[]> contentsByName = new LinkedHashMap<>();
    private static final Set<Snapshot> openSnapshots = Collections.newSetFromMap(new IdentityHashMap<>());

    SnapshotsClient() {
    }

    /**
     * Fails when no snapshot has that name and createIfNotFound is false.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        synchronized (SnapshotsClient.class) {
            if (!metadataByName.containsKey(fileName)) {
                if (!createIfNotFound) {
                    return Tasks.forException(new IOException("Snapshot not found: " + fileName));
                }
                metadataByName.put(fileName, new SnapshotMetadata(fileName, ""));
                contentsByName.put(fileName, new byte[0]);
            }
            final Snapshot snapshot = new Snapshot(metadataByName.get(fileName),
                    new SnapshotContents(contentsByName.get(fileName)));
            openSnapshots.add(snapshot);
            return Tasks.forResult(new DataOrConflict<>(snapshot));
        }
    }

    /**
     * Fails when the snapshot is not open.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        synchronized (SnapshotsClient.class) {
            if (!openSnapshots.remove(snapshot)) {
                return Tasks.forException(new IllegalStateException("Snapshot is not open"));
            }
            final String name = snapshot.getMetadata().getUniqueName();
            final String description = metadataChange.getDescription() != null
                    ? metadataChange.getDescription() : snapshot.getMetadata().getDescription();
            final SnapshotMetadata metadata = new SnapshotMetadata(name, description);
            metadataByName.put(name, metadata);
            try {
                contentsByName.put(name, snapshot.getSnapshotContents().readFully());
            } catch (IOException e) {
                return Tasks.forException(e);
            }
            return Tasks.forResult(metadata);
        }
    }

    /**
     * Closes an open snapshot, keeping none of what was written to it.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        synchronized (SnapshotsClient.class) {
            openSnapshots.remove(snapshot);
            return Tasks.forResult(null);
        }
    }

    /**
     * forceReload is ignored here, and every kept snapshot is always listed; the library goes to
     * the server only when it is true, else it may answer from its cache.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        synchronized (SnapshotsClient.class) {
            final SnapshotMetadataBuffer buffer = new SnapshotMetadataBuffer(new ArrayList<>(metadataByName.values()));
            return Tasks.forResult(new AnnotatedData<>(buffer, false));
        }
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }

        /**
         * @return null, as no conflict arises
         */
        public SnapshotConflict getConflict() {
            return null;
        }
    }

    /**
     * Never made: with one copy of each snapshot there is nothing to conflict with.
     */
    public static class SnapshotConflict {
        private final Snapshot snapshot;

        private SnapshotConflict(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }
}
