/*
 * Stand-in for the mp4composer library's Mp4Composer
 * (com.lorrino.incities.others.watermark.composer.Mp4Composer), missing from the sources.
 * Re-encoding a video through OpenGL and MediaCodec (to draw the filter's watermark on it) cannot be
 * done here, so start() COPIES the source video to the destination unchanged, on a background
 * thread, reporting progress (0..1), then onCompleted, or onFailed with the error; the filter is
 * released at the end as the real composer does. Listener calls come from that background thread.
 */
package com.lorrino.incities.others.watermark.composer;

import com.lorrino.incities.others.watermark.filter.GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Mp4Composer {
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        new Thread(() -> {
            try {
                copy();
                if (listener != null) {
                    listener.onCompleted();
                }
            } catch (IOException | RuntimeException e) {
                new File(destPath).delete();
                if (listener != null) {
                    listener.onFailed(e);
                }
            } finally {
                if (filter != null) {
                    filter.release();
                }
            }
        }, "Mp4Composer").start();
        return this;
    }

    private void copy() throws IOException {
        File src = new File(srcPath);
        long total = src.length();
        long done = 0;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[256 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null && total > 0) {
                    listener.onProgress((double) done / total);
                }
            }
        }
    }
}
