/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): writes the small
 * placeholder files (solid-colour PNG and GIF images, an MP4 header, plain HTML pages) that the
 * stand-in serves under /files/. Not part of the app.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Placeholders {
    private Placeholders() {
    }

    /** Writes bytes to dir/path (folders made), replacing an older file. */
    static void write(File dir, String path, byte[] bytes) throws IOException {
        File f = new File(dir, path);
        File parent = f.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot make " + parent);
        }
        File tmp = new File(f.getPath() + ".tmp" + Thread.currentThread().getId());
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        if (!tmp.renameTo(f)) {
            f.delete();
            if (!tmp.renameTo(f)) {
                tmp.delete();
                throw new IOException("cannot write " + f);
            }
        }
    }

    /** "#RRGGBB" (or "RRGGBB") to 0xRRGGBB; grey when unreadable. */
    static int rgb(String colour) {
        if (colour == null) {
            return 0x9E9E9E;
        }
        String c = colour.startsWith("#") ? colour.substring(1) : colour;
        try {
            return Integer.parseInt(c, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return 0x9E9E9E;
        }
    }

    /** A solid-colour RGB PNG of the given size. */
    static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
            z.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, width);
            int32(ihdr, height);
            ihdr.write(8);   // bit depth
            ihdr.write(2);   // colour type RGB
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int32(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    /**
     * A solid-colour GIF89a. The LZW stream sends a clear code before every two pixel codes, so
     * the code width stays at 3 bits and no string table is needed.
     */
    static byte[] gif(int width, int height, int rgb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = "GIF89a".getBytes(StandardCharsets.US_ASCII);
        out.write(head, 0, head.length);
        short16(out, width);
        short16(out, height);
        out.write(0x80);          // global colour table, 2 entries
        out.write(0);
        out.write(0);
        out.write(rgb >> 16);
        out.write(rgb >> 8);
        out.write(rgb);
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0x2C);          // image descriptor
        short16(out, 0);
        short16(out, 0);
        short16(out, width);
        short16(out, height);
        out.write(0);
        out.write(2);             // LZW minimum code size
        BitWriter bits = new BitWriter();
        long pixels = (long) width * height;
        for (long p = 0; p < pixels; p++) {
            if (p % 2 == 0) {
                bits.put(4, 3);   // clear
            }
            bits.put(0, 3);       // colour 0
        }
        bits.put(5, 3);           // end of information
        byte[] data = bits.bytes();
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            out.write(n);
            out.write(data, i, n);
        }
        out.write(0);
        out.write(0x3B);
        return out.toByteArray();
    }

    private static void short16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static final class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int acc;
        private int n;

        void put(int code, int width) {
            acc |= code << n;
            n += width;
            while (n >= 8) {
                out.write(acc & 0xFF);
                acc >>>= 8;
                n -= 8;
            }
        }

        byte[] bytes() {
            if (n > 0) {
                out.write(acc & 0xFF);
                acc = 0;
                n = 0;
            }
            return out.toByteArray();
        }
    }

    /** The leading 'ftyp' box of an MP4 file: enough to be typed as video/mp4, no media. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int32(out, 24);
        byte[] rest = "ftypisom".getBytes(StandardCharsets.US_ASCII);
        out.write(rest, 0, rest.length);
        int32(out, 0x200);
        byte[] brands = "isommp41".getBytes(StandardCharsets.US_ASCII);
        out.write(brands, 0, brands.length);
        return out.toByteArray();
    }

    /** A plain HTML page with a heading and one paragraph. */
    static byte[] html(String title, String text) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head>\n<body><h1>" + esc(title) + "</h1>\n<p>" + esc(text) + "</p></body></html>\n";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".html") || n.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }
}
