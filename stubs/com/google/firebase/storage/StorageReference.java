/*
 * Stand-in for Firebase Storage's StorageReference: an object path below the local storage folder
 * of the FirebaseStorage stand-in. Upload, download, list, metadata and delete work on the files
 * there and answer with already-completed gms Tasks (failures carry a StorageException). putBytes
 * answers with the stored object's metadata where the real one gives an UploadTask.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {
    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(root, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() {
        return new File(root, path);
    }

    public Task<ListResult> listAll() {
        List<StorageReference> items = new ArrayList<>();
        List<StorageReference> prefixes = new ArrayList<>();
        File[] files = file().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                (f.isDirectory() ? prefixes : items).add(child(f.getName()));
            }
        }
        return Tasks.forResult(new ListResult(items, prefixes));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File f = file();
        if (!f.isFile()) {
            return Tasks.forException(notFound());
        }
        if (f.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN,
                    "the maximum allowed size was exceeded"));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
    }

    public Task<StorageMetadata> putBytes(byte[] bytes, StorageMetadata metadata) {
        File f = file();
        try {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
        } catch (IOException e) {
            return Tasks.forException(new StorageException(StorageException.ERROR_UNKNOWN, e.getMessage()));
        }
        return getMetadata();
    }

    public Task<StorageMetadata> getMetadata() {
        File f = file();
        if (!f.isFile()) {
            return Tasks.forException(notFound());
        }
        return Tasks.forResult(new StorageMetadata(f.length()));
    }

    /** Folders exist only while they hold objects, as in Cloud Storage. */
    public Task<Void> delete() {
        File f = file();
        if (!f.isFile() || !f.delete()) {
            return Tasks.forException(notFound());
        }
        for (File dir = f.getParentFile(); !dir.equals(root) && dir.delete(); dir = dir.getParentFile()) {
        }
        return Tasks.forResult(null);
    }

    private StorageException notFound() {
        return new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + path);
    }
}
