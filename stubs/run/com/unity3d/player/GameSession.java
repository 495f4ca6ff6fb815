// Start program (stand-in for the Unity game and its scripts): starts the game-server stand-in,
// launches ShellMainActivity, follows the activities it starts (SDKMainActivity), then runs each
// line typed on stdin, "pkg.Class.method args..." or "pkg.Class.method().other args...", as the
// game's scripts call the SDK, keeping the main looper running so that callbacks arrive.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import gameserver.GameServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSession {
    private static final String EOF = "\u0000eof";
    private long lastTick = System.currentTimeMillis();

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("sdk.server") == null) {
            GameServer server = GameServer.start(0);
            System.setProperty("sdk.server", "127.0.0.1:" + server.port());
        }
        System.out.println("game server: " + System.getProperty("sdk.server"));
    }

    @Test
    public void play() throws Exception {
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        // the device's Android id (the host has none): a new random one each run, as on a new device
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, Long.toHexString(new java.security.SecureRandom().nextLong()));
        launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.games.gp.sdks.shell.ShellMainActivity"));
        // the game's scripts run once the game activity is up (or startup has stalled for 30 s)
        for (long end = System.currentTimeMillis() + 30000; UnityPlayer.currentActivity == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            tick();
        }
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            tick();
            if (EOF.equals(line)) {
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                try {
                    run(line.trim());
                } catch (Throwable e) {
                    Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + c);
                }
                tick();
            }
        }
        // let the answers to the last lines arrive
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            tick();
        }
    }

    /** Runs the main looper for the real time elapsed and follows the activities started meanwhile. */
    private void tick() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastTick)));
        lastTick = now;
        Application app = RuntimeEnvironment.getApplication();
        for (Intent it; (it = shadowOf(app).getNextStartedActivity()) != null; ) {
            launch(it);
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != lastDialog && d != null && d.isShowing() && d.getWindow() != null) {
            lastDialog = d;
            List<String> texts = new ArrayList<>();
            collectTexts(d.getWindow().getDecorView(), texts);
            System.out.println("dialog " + d.getClass().getSimpleName() + " " + texts);
        }
    }

    private android.app.Dialog lastDialog;

    /** The texts a dialog shows, as a player would read them. */
    private static void collectTexts(android.view.View v, List<String> texts) {
        if (v instanceof android.widget.TextView && v.isShown()
                && ((android.widget.TextView) v).getText().length() > 0) {
            texts.add(((android.widget.TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent it) {
        try {
            String name = it.getComponent() != null ? it.getComponent().getClassName() : null;
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(it, 0);
            if (name == null && ri != null) {
                name = ri.activityInfo.name;
            }
            Class<?> cls = name == null ? null : Class.forName(name);
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                System.out.println("started " + it);
                return;
            }
            System.out.println("launch " + name);
            Robolectric.buildActivity((Class<Activity>) cls, it).setup();
        } catch (Throwable e) {
            System.out.println("error: launching " + it + ": " + e);
            e.printStackTrace(System.out);
        }
    }

    /** "pkg.Class.method args" or "pkg.Class.method().other args": the last call takes the args. */
    private void run(String line) throws Exception {
        int sp = line.indexOf(' ');
        String target = sp < 0 ? line : line.substring(0, sp);
        String args = sp < 0 ? "" : line.substring(sp + 1).trim();
        String[] calls = target.replaceAll("\\(\\)$", "").split("\\(\\)\\.");
        int dot = calls[0].lastIndexOf('.');
        Class<?> cls = Class.forName(calls[0].substring(0, dot));
        Object[] result = call(cls, null, calls[0].substring(dot + 1), calls.length == 1 ? args : "");
        for (int i = 1; i < calls.length; i++) {
            if (result[0] == null) {
                throw new NullPointerException(calls[i - 1] + "() returned null");
            }
            result = call(result[0].getClass(), result[0], calls[i], i == calls.length - 1 ? args : "");
        }
        if (result[1] != void.class) {
            System.out.println("=> " + result[0]);
        }
    }

    /** Calls the overload that fits the words; returns {value, return type}. */
    private Object[] call(Class<?> cls, Object self, String name, String args) throws Exception {
        int words = args.isEmpty() ? 0 : args.split("\\s+").length;
        List<Method> fits = new ArrayList<>();
        for (Method m : cls.getMethods()) {
            int w = wordParams(m);
            if (m.getName().equals(name) && (self != null || Modifier.isStatic(m.getModifiers()))
                    && (w == words || (w > 0 && w < words))) {
                fits.add(m);
            }
        }
        fits.sort(Comparator.comparingInt(m -> wordParams(m) == words ? Integer.MIN_VALUE : -wordParams(m)));
        Exception last = new NoSuchMethodException(cls.getName() + "." + name + " with " + words + " words");
        for (Method m : fits) {
            Object[] values;
            try {
                values = convert(m, args.isEmpty() ? new String[0] : args.split("\\s+", wordParams(m)));
            } catch (Exception e) {
                last = e;
                continue;
            }
            try {
                m.setAccessible(true);
            } catch (RuntimeException e) {
                // public through its interface
            }
            return new Object[] {m.invoke(self, values), m.getReturnType()};
        }
        throw last;
    }

    /** Context and interface parameters take no word (the current activity, a printing proxy). */
    private static boolean takesWord(Class<?> t) {
        return !Context.class.isAssignableFrom(t) && !t.isInterface();
    }

    private static int wordParams(Method m) {
        return (int) Arrays.stream(m.getParameterTypes()).filter(GameSession::takesWord).count();
    }

    private static Object[] convert(Method m, String[] words) throws Exception {
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        int w = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t)) {
                values[i] = UnityPlayer.currentActivity;
                continue;
            }
            if (t.isInterface()) {
                values[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] {t}, (p, pm, a) -> {
                    switch (pm.getName()) {
                        case "toString": return "proxy " + t.getSimpleName();
                        case "hashCode": return System.identityHashCode(p);
                        case "equals": return p == a[0];
                    }
                    StringBuilder sb = new StringBuilder("callback " + pm.getName());
                    for (Object o : a == null ? new Object[0] : a) {
                        sb.append(' ').append(o);
                    }
                    System.out.println(sb);
                    Class<?> r = pm.getReturnType();
                    return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
                });
                continue;
            }
            String s = words[w++];
            if (s.equals("null") && !t.isPrimitive()) {
                values[i] = null;
            } else if (t == String.class) {
                values[i] = s.equals("\"\"") ? "" : s;
            } else if (t == int.class || t == Integer.class) {
                values[i] = Integer.parseInt(s);
            } else if (t == long.class || t == Long.class) {
                values[i] = Long.parseLong(s);
            } else if (t == float.class || t == Float.class) {
                values[i] = Float.parseFloat(s);
            } else if (t == double.class || t == Double.class) {
                values[i] = Double.parseDouble(s);
            } else if (t == boolean.class || t == Boolean.class) {
                if (!s.equals("true") && !s.equals("false")) {
                    throw new IllegalArgumentException("not a boolean: " + s);
                }
                values[i] = Boolean.parseBoolean(s);
            } else if (t == JSONObject.class) {
                values[i] = new JSONObject(s);
            } else if (t == JSONArray.class) {
                values[i] = new JSONArray(s);
            } else if (t == String[].class) {
                JSONArray a = new JSONArray(s);
                String[] list = new String[a.length()];
                for (int k = 0; k < list.length; k++) {
                    list[k] = a.getString(k);
                }
                values[i] = list;
            } else {
                throw new IllegalArgumentException("cannot pass " + t.getSimpleName());
            }
        }
        return values;
    }
}
