package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Firebase Storage stand-in: a file's path under the storage folder.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * The file's address on the local server, or a failed Task when there is no such file.
     */
    public Task<Uri> getDownloadUrl() {
        // Checks a local file and fails with a plain Exception, where Firebase fails with
        // StorageException.
        if (!FirebaseStorage.file(path).isFile()) {
            return Tasks.forException(new Exception("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.parse("http://127.0.0.1:" + storage.port + "/" + Uri.encode(path, "/")));
    }
}
