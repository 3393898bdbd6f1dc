/*
 * Part of the stand-in for the app's backend HTTP API (see BackendServer): one parsed HTTP
 * request and the reply to it. Not part of the app.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class HttpCall {
    /** Longest request head / body accepted (the app sends small JSON bodies). */
    private static final int MAX_HEAD = 64 * 1024;
    private static final int MAX_BODY = 8 * 1024 * 1024;

    final String method;
    /** Path as sent (before '?'), decoded. */
    final String path;
    /** Query string as sent, undecoded ("" when absent). */
    final String rawQuery;
    /** Decoded query parameters; the first of repeated names wins. */
    final Map<String, String> query;
    /** Header names lower-cased. */
    final Map<String, String> headers;
    final byte[] body;

    private JsonObject json;

    private HttpCall(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        int q = target.indexOf('?');
        String p = q < 0 ? target : target.substring(0, q);
        int hash = p.indexOf('#');
        if (hash >= 0) {
            p = p.substring(0, hash);
        }
        if (p.startsWith("http://") || p.startsWith("https://")) {
            int slash = p.indexOf('/', p.indexOf("//") + 2);
            p = slash < 0 ? "/" : p.substring(slash);
        }
        this.path = decode(p);
        this.rawQuery = q < 0 ? "" : target.substring(q + 1);
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    /** Reads one request from the stream; null when the peer closed before sending one. */
    static HttpCall read(InputStream in) throws IOException {
        String requestLine;
        do {
            requestLine = readLine(in);
            if (requestLine == null) {
                return null;
            }
        } while (requestLine.isEmpty());
        String[] parts = requestLine.split(" ");
        if (parts.length < 2) {
            throw new IOException("bad request line");
        }
        // Everything between the method and the protocol is the target: the app does not encode
        // every query value, so spaces, quotes and other raw characters can arrive here.
        String target;
        if (parts.length >= 3 && parts[parts.length - 1].startsWith("HTTP/")) {
            target = requestLine.substring(parts[0].length() + 1, requestLine.lastIndexOf(' '));
        } else {
            target = requestLine.substring(parts[0].length() + 1);
        }
        Map<String, String> headers = new TreeMap<>();
        int total = requestLine.length();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            total += line.length();
            if (total > MAX_HEAD) {
                throw new IOException("request head too long");
            }
            int c = line.indexOf(':');
            if (c > 0) {
                String name = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
                if (!headers.containsKey(name)) {
                    headers.put(name, line.substring(c + 1).trim());
                }
            }
        }
        byte[] body = new byte[0];
        String te = headers.get("transfer-encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    throw new IOException("truncated chunk");
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers ignored
                    }
                    break;
                }
                if (buf.size() + n > MAX_BODY) {
                    throw new IOException("body too long");
                }
                buf.write(readFully(in, n));
                readLine(in);
            }
            body = buf.toByteArray();
        } else if (headers.containsKey("content-length")) {
            int n = Integer.parseInt(headers.get("content-length").trim());
            if (n < 0 || n > MAX_BODY) {
                throw new IOException("bad content length");
            }
            body = readFully(in, n);
        }
        return new HttpCall(parts[0].toUpperCase(Locale.ROOT), target, headers, body);
    }

    /** A request line / header line as text (raw bytes read as UTF-8), without CR LF. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (buf.size() > MAX_HEAD) {
                throw new IOException("line too long");
            }
            buf.write(b);
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        byte[] bytes = buf.toByteArray();
        int len = bytes.length;
        if (len > 0 && bytes[len - 1] == '\r') {
            len--;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("truncated body");
            }
            off += r;
        }
        return b;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!m.containsKey(k)) {
                m.put(k, v);
            }
        }
        return m;
    }

    /**
     * Percent-decoding that tolerates raw characters and stray '%' signs. '+' stays a plus sign:
     * the app builds its queries with Uri.Builder (spaces as %20) or by plain concatenation.
     */
    static String decode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else {
                int cp = s.codePointAt(i);
                byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += Character.charCount(cp);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        } else if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    /** Query-value encoding as Android's Uri.encode does it (spaces as %20). */
    static String encode(String s) {
        try {
            // Unlike Android's Uri.encode, which leaves ! ' ( ) unescaped, URLEncoder escapes them
            // as %21 %27 %28 %29, and only %7E is turned back into ~ here, so values that hold
            // those four characters come out encoded differently from the app's own encoding.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    String param(String name) {
        return query.get(name);
    }

    /** The body as a JSON object; an empty or non-object body gives an empty object. */
    JsonObject json() {
        if (json == null) {
            JsonObject o = new JsonObject();
            if (body.length > 0) {
                try {
                    JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                    if (e != null && e.isJsonObject()) {
                        o = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: treated as no body
                }
            }
            json = o;
        }
        return json;
    }

    /** One reply: a status, a content type and the bytes. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonObject o) {
            return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.addProperty("error", message);
            return json(status, o);
        }
    }

    static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 403:
                return "Forbidden";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            case 409:
                return "Conflict";
            case 500:
                return "Internal Server Error";
            default:
                return "Status";
        }
    }
}
