package com.games.gp.sdks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared base of the SDK's tests: starts the game-server stand-in once per JVM on a free port
 * (before the application is created) and points `sdk.server` at it, and captures the lines that
 * the Unity stand-in prints ("UnitySendMessage <object> <method> <text>").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so that every test class in the JVM shares one server and one set of recorded
     * requests.
     */
    protected static GameServer server;
    private static final List<String> unityLines = new ArrayList<>();
    private static final List<String> outLines = new ArrayList<>();

    @BeforeClass
    public static synchronized void sdkTestBaseStart() throws Exception {
        // @BeforeClass runs once per class; this check makes server start and stdout capture
        // happen only once.
        if (server != null) {
            return;
        }
        server = GameServer.start(0);
        System.setProperty("sdk.server", "127.0.0.1:" + server.port());
        PrintStream out = System.out;
        // Every byte still goes on to the real stdout. Bytes are collected up to '\n' and decoded
        // per line as UTF-8, matching the stream's encoding, so multi-byte characters are never
        // split.
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                out.write(b);
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                // A trailing "\r" is dropped so CRLF output matches as well.
                String text = line.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
                line.reset();
                synchronized (outLines) {
                    outLines.add(text);
                }
                if (text.startsWith("UnitySendMessage ")) {
                    synchronized (unityLines) {
                        // 17 is the length of "UnitySendMessage " including its space.
                        unityLines.add(text.substring(17));
                    }
                }
            }

            @Override
            public void flush() {
                out.flush();
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Each test starts with no captured Unity lines and no recorded requests but its own. */
    @After
    public void sdkTestBaseClear() {
        synchronized (unityLines) {
            unityLines.clear();
        }
        synchronized (outLines) {
            outLines.clear();
        }
        server.clearRequests();
    }

    /** Runs what is posted to the main looper. */
    protected static void idle() {
        // Only runs tasks on the main looper; work on other threads is waited for by polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (idling the main looper) until cond holds; false after timeoutMs. */
    protected static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        // The condition is checked before the deadline, so even a 0 timeout tests it once, and it
        // gets one last check after the deadline passes.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait just as a timeout does.
                return false;
            }
        }
    }

    /**
     * Waits for a Unity line "<object> <method> <text>" starting with prefix (e.g. "SDKLinkUI
     * onRequestPermissionsResult"), removes it and returns the rest after the prefix (leading space
     * dropped); null on timeout.
     */
    protected static String awaitUnity(String prefix, long timeoutMs) {
        String line = awaitLine(unityLines, prefix, timeoutMs);
        // Only one leading space is dropped.
        return line == null ? null : line.substring(prefix.length()).replaceFirst("^ ", "");
    }

    /**
     * Waits for a printed line (e.g. a stand-in's "FirebaseAnalytics logEvent ...") starting with
     * prefix, removes it and returns it whole; null on timeout.
     */
    protected static String awaitOut(String prefix, long timeoutMs) {
        return awaitLine(outLines, prefix, timeoutMs);
    }

    /** Waits for a line of lines starting with prefix, removes it and returns it; null on timeout. */
    private static String awaitLine(List<String> lines, String prefix, long timeoutMs) {
        // A one-element array, because the lambda can only capture effectively final locals.
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (lines) {
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).startsWith(prefix)) {
                        // The earliest matching line is taken out, so each printed line satisfies
                        // at most one await.
                        found[0] = lines.remove(i);
                        return true;
                    }
                }
                return false;
            }
        }, timeoutMs);
        return found[0];
    }

    /** The Unity lines captured in this test so far ("<object> <method> <text>"). */
    protected static List<String> unityLines() {
        synchronized (unityLines) {
            // Returns a copy so callers can iterate without the lock; nothing is removed.
            return new ArrayList<>(unityLines);
        }
    }

    /** Waits for a request whose path ends with pathSuffix; null on timeout. */
    protected static GameServer.Request awaitRequest(String pathSuffix, long timeoutMs) {
        // Gives the latest matching request, which may have arrived before this call.
        waitFor(() -> server.lastRequest(pathSuffix) != null, timeoutMs);
        return server.lastRequest(pathSuffix);
    }
}
