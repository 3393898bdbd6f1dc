/*
 * Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage). An upload writes
 * the bytes to stubserver.StubSettings.filesDir()/<path> on a background thread; its download URL
 * is StubSettings.baseUrl() + "files/" + <path> (each path segment URL-encoded), which the stand-in
 * backend serves from that folder. file:// Uris are read directly, others through the app's
 * ContentResolver.
 */
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.StubSettings;

public class StorageReference {
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FirebaseStorage-upload");
        t.setDaemon(true);
        return t;
    });

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder sb = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(segment);
            }
        }
        return new StorageReference(storage, sb.toString());
    }

    public UploadTask putFile(final Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri cannot be null");
        }
        return upload(() -> {
            if ("file".equals(uri.getScheme())) {
                return new FileInputStream(uri.getPath());
            }
            Context context = storage.getContext();
            if (context == null) {
                throw new FileNotFoundException("No Context to read " + uri);
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            return in;
        });
    }

    public UploadTask putBytes(final byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("bytes cannot be null");
        }
        return upload(() -> new ByteArrayInputStream(bytes));
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private UploadTask upload(final Source source) {
        final UploadTask task = new UploadTask(this);
        uploader.execute(() -> {
            File target = file();
            try (InputStream in = source.open()) {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dir);
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                task.succeed();
            } catch (IOException | RuntimeException e) {
                target.delete();
                // The task fails with the IOException or RuntimeException itself, where the
                // Firebase client reports a StorageException.
                task.fail(e);
            }
        });
        return task;
    }

    /** Fails when nothing has been uploaded to this path. */
    public Task<Uri> getDownloadUrl() {
        if (path.isEmpty() || !file().isFile()) {
            // Here a missing object fails with a FileNotFoundException, where the Firebase client
            // fails with a StorageException whose code says the object was not found.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        StringBuilder url = new StringBuilder(StubSettings.baseUrl()).append("files");
        for (String segment : path.split("/")) {
            url.append('/').append(Uri.encode(segment));
        }
        return Tasks.forResult(Uri.parse(url.toString()));
    }

    private File file() {
        return new File(StubSettings.filesDir(), path);
    }

    /** gs://<bucket>/<path>, the form the real reference prints; the bucket here is "local". */
    @Override
    public String toString() {
        return "gs://local/" + path;
    }
}
