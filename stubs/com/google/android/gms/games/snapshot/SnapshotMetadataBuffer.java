/*
 * Stand-in for Play Games Services' SnapshotMetadataBuffer: the listed saved games, to release
 * when done.
 */
package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> metadata;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> metadata) {
        this.metadata = new ArrayList<>(metadata);
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return metadata.iterator();
    }

    public void release() {
        metadata.clear();
    }
}
