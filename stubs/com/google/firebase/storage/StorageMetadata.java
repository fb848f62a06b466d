/*
 * Stand-in for Firebase Storage's StorageMetadata: the stored size of an object, and the Builder
 * uploads pass custom metadata through (not kept by the local stand-in).
 */
package com.google.firebase.storage;

public class StorageMetadata {
    private final long sizeBytes;

    StorageMetadata(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public static class Builder {
        public Builder setCustomMetadata(String key, String value) {
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(0);
        }
    }
}
