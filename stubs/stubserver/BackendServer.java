/*
 * Stand-in for the app's backend HTTP API (the server behind R.string.url_link and the
 * create_user_post URL): a small working server on the loopback address that keeps its data in
 * memory (places and settings, devices, users, pages, posts of every type, likes, views,
 * comments, follows, tags, reports, notifications, topics, invitations, referrals), starts from
 * the seed in seed.json, and answers every v1.1/ and v2.0/ endpoint the app calls with a JSON
 * object in the shape its callers read. It also serves /files/<path> from
 * StubSettings.filesDir() (the Storage stand-in's uploads and the seed's placeholder files).
 * Not part of the app.
 *
 * Java API: start(port) / stop() / reset() / port() / baseUrl(); main() runs it on
 * StubSettings.port() until the process ends.
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {
    /** Request-handling threads per server. */
    private static final int WORKERS = 4;
    /** Accepted connections waiting for a worker before new ones are refused. */
    private static final int QUEUE = 64;
    /** Read timeout on a connection. */
    private static final int READ_TIMEOUT_MS = 20000;

    private static final AtomicInteger INSTANCES = new AtomicInteger();

    private final ServerSocket serverSocket;
    private final String baseUrl;
    private final Store store;
    private final Api api;
    private final ThreadPoolExecutor workers;
    private final Thread acceptor;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile boolean running;

    private BackendServer(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        try {
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            baseUrl = "http://localhost:" + s.getLocalPort() + "/";
            store = new Store(baseUrl, StubSettings.filesDir());
            store.loadSeed();
        } catch (IOException | RuntimeException e) {
            s.close();
            throw e;
        }
        serverSocket = s;
        api = new Api(store);
        final int n = INSTANCES.incrementAndGet();
        final AtomicInteger w = new AtomicInteger();
        workers = new ThreadPoolExecutor(WORKERS, WORKERS, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(QUEUE), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-backend-" + n + "-worker-" + w.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-backend-" + n + "-accept");
        acceptor.setDaemon(true);
    }

    /** Starts a seeded server on the loopback address; port 0 picks a free port. */
    public static BackendServer start(int port) {
        BackendServer b;
        try {
            b = new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in backend cannot start on port " + port, e);
        }
        b.running = true;
        b.acceptor.start();
        return b;
    }

    /** The port it listens on. */
    public int port() {
        return serverSocket.getLocalPort();
    }

    /** "http://localhost:<port>/": the base of its paging links and file URLs. */
    public String baseUrl() {
        return baseUrl;
    }

    public boolean isRunning() {
        return running;
    }

    /** Drops everything learnt since the start and loads the seed again. */
    public void reset() {
        synchronized (store) {
            try {
                store.loadSeed();
            } catch (IOException e) {
                throw new UncheckedIOException("stand-in backend cannot reload its seed", e);
            }
        }
    }

    /**
     * Test hook: the ad settings the post lists answer with from now on (ad_show, ad_type "native"
     * or "banner", ad_position); reset() brings back the seed's.
     */
    public void ads(boolean show, String type, int position) {
        synchronized (store) {
            store.adShow = show;
            store.adType = type;
            store.adPosition = Math.max(1, position);
        }
    }

    /** Closes the socket and ends its threads; safe to call more than once. */
    public void stop() {
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
        }
        closeQuietly(serverSocket);
        for (Socket s : open) {
            closeQuietly(s);
        }
        workers.shutdownNow();
        try {
            acceptor.join(5000);
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stopped.countDown();
    }

    /** Waits until stop() has run. */
    public void awaitStop() throws InterruptedException {
        stopped.await();
    }

    private void acceptLoop() {
        while (running) {
            final Socket s;
            try {
                s = serverSocket.accept();
            } catch (IOException e) {
                if (running) {
                    continue;
                }
                return;
            }
            open.add(s);
            try {
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (RejectedExecutionException e) {
                open.remove(s);
                closeQuietly(s);
            }
        }
    }

    /** One request per connection, answered with "Connection: close". */
    private void serve(Socket s) {
        try {
            s.setSoTimeout(READ_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            HttpCall call;
            try {
                call = HttpCall.read(in);
            } catch (IOException | RuntimeException e) {
                if (e instanceof SocketException) {
                    return;
                }
                write(out, HttpCall.Reply.error(400, "bad request: " + e.getMessage()), false);
                return;
            }
            if (call == null) {
                return;
            }
            HttpCall.Reply reply;
            try {
                reply = api.handle(call);
            } catch (RuntimeException e) {
                reply = HttpCall.Reply.error(500, String.valueOf(e));
            }
            write(out, reply, "HEAD".equals(call.method));
        } catch (IOException ignored) {
            // peer went away
        } finally {
            open.remove(s);
            closeQuietly(s);
        }
    }

    private static void write(OutputStream out, HttpCall.Reply r, boolean headOnly) throws IOException {
        String head = "HTTP/1.1 " + r.status + " " + HttpCall.reason(r.status) + "\r\n"
                + "Content-Type: " + r.contentType + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Cache-Control: no-store\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly) {
            out.write(r.body);
        }
        out.flush();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /** Runs the stand-in on StubSettings.port() until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        final BackendServer b = start(StubSettings.port());
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                b.stop();
            }
        }, "stub-backend-shutdown"));
        System.out.println("stand-in backend listening on " + b.baseUrl() + " (files from "
                + StubSettings.filesDir().getAbsolutePath() + ")");
        b.awaitStop();
    }
}
