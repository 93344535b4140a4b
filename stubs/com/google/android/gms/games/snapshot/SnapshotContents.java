/*
 * Stand-in for Play Games Services' SnapshotContents: the bytes of an opened saved game.
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] bytes;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public synchronized byte[] readFully() throws IOException {
        return bytes.clone();
    }

    /**
     * Replaces the contents.
     */
    public synchronized boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
