/*
 * Stand-in settings: where the stand-ins in stubs/ (the backend server, Firebase Storage)
 * listen and keep their files on this machine. Not part of the app.
 */
package stubserver;

import java.io.File;

public final class StubSettings {
    private StubSettings() {
    }

    /** Port of the stand-in backend: system property stub.port, else env STUB_PORT, else 8089 (the url strings' port). */
    public static int port() {
        String p = System.getProperty("stub.port", System.getenv("STUB_PORT"));
        return p == null || p.isEmpty() ? 8089 : Integer.parseInt(p);
    }

    public static String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** Folder whose files the server serves under /files/ (Storage uploads land here). */
    public static File filesDir() {
        return new File(System.getProperty("stub.files", "target/stub-files"));
    }
}
