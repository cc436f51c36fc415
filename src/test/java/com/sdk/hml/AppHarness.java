/*
 * Shared helpers for the Robolectric tests. startServer brings up ReleaseServer on the port taken
 * from Url.BASE_URL. recordCallbacks swaps HMLMainActivity's static mICallback for a logging
 * proxy; it must run before startGame so that the init result is captured. startGame then launches
 * the activity as though consent were already stored. Results are read back through unity(), which
 * collects log entries under UnityPlayer.TAG, while idle and idleUntil drive the main looper on
 * which answers arrive. exits wraps an action in a temporary SecurityManager so that System.exit
 * becomes a catchable exception.
 */
package com.sdk.hml;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briviro.privacy.SaveData;
import com.dralato.release.ICallback;
import com.dralato.release.api.Url;
import com.netease.nimlib.net.a.d.b;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.ReleaseServer;

/**
 * What the tests and the start example share: the stand-in server, a started game, what Unity
 * received, the SDK callbacks seen, and a trapped System.exit.
 */
public final class AppHarness {

    /**
     * The activity's own callback, captured on the first recordCallbacks call only. Later calls
     * read mICallback after a recorder has already been put there. If they wrapped that value,
     * recorders would chain and each SDK result would be noted twice.
     */
    private static ICallback gameCallback;

    private AppHarness() {
    }

    /**
     * Starts the stand-in server where the manifest's setting points, and points the IM SDK's
     * reports at it too.
     */
    public static void startServer() throws Exception {
        // The port comes from the URL itself; URI.getPort gives -1 when BASE_URL names no explicit
        // port.
        int port = URI.create(Url.BASE_URL).getPort();
        ReleaseServer.start(port);
        System.setProperty(b.HOST_PROPERTY, "http://127.0.0.1:" + port);
    }

    /**
     * HMLMainActivity after consent given on an earlier start; init runs anew and nobody is logged
     * in (Robolectric keeps static fields from test to test).
     */
    public static HMLMainActivity startGame() {
        // Stores the same "yes" under isAuthUser/user that agreeing to the privacy dialog stores,
        // so this start shows no dialog (ShellTest checks this).
        SaveData.saveSettingNote(RuntimeEnvironment.getApplication(), "isAuthUser", "user", "yes");
        // Both flags are reset because the static fields may still hold a previous test's values:
        // isInit false makes init run again, and loginSuccess false starts the test logged out.
        ReflectionHelpers.setStaticField(HMLMainActivity.class, "isInit", false);
        ReflectionHelpers.setStaticField(HMLMainActivity.class, "loginSuccess", false);
        // setup() drives create, start and resume; the idle() after it runs what those steps
        // posted, so the init result has arrived before the activity is returned.
        HMLMainActivity activity = Robolectric.buildActivity(HMLMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Puts a recorder in front of HMLMainActivity's own callback: each SDK result is noted as
     * "name [args]" and then handed on.
     */
    public static List<String> recordCallbacks() {
        if (gameCallback == null) {
            gameCallback = ReflectionHelpers.getStaticField(HMLMainActivity.class, "mICallback");
        }
        // A CopyOnWriteArrayList lets idleUntil read or print the list while another thread
        // appends, without a ConcurrentModificationException.
        List<String> calls = new CopyOnWriteArrayList<>();
        ReflectionHelpers.setStaticField(HMLMainActivity.class, "mICallback", recorder(calls, gameCallback));
        return calls;
    }

    /**
     * An ICallback that notes each call and hands it on to next, where next is not null.
     */
    public static ICallback recorder(List<String> calls, ICallback next) {
        // The proxy answers every ICallback method with one handler. A method called with no
        // arguments gets args == null, and Arrays.toString(null) gives "null"; that is why entries
        // such as "initSuccess null" appear.
        return (ICallback) Proxy.newProxyInstance(ICallback.class.getClassLoader(), new Class<?>[]{ICallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    // With next null the call is only noted; ReleaseSdkTest uses this for exit
                    // results that need no game reaction.
                    return next == null ? null : method.invoke(next, args);
                });
    }

    /**
     * Every message Unity received, as "object.method(message)".
     */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        // Each entry's msg is already the whole message, as in "SDKGameObject.OnInitSdk(true)";
        // the order is the order in which they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now; delayed tasks stay queued until the clock
        // is advanced, as ShellTest does with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds; background requests post their answers there.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep between them, which is at least ten seconds. The
        // sleep gives background threads time to post; the failure message lists what Unity did
        // receive.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; Unity got " + unity());
    }

    /**
     * Whether action ended in System.exit, which is stopped from ending the test JVM.
     */
    @SuppressWarnings("removal")
    public static boolean exits(Runnable action) {
        // Kept so the finally block can put it back and later code runs without the trap.
        SecurityManager before = System.getSecurityManager();
        // On Java 18 and later, setSecurityManager throws UnsupportedOperationException unless the
        // JVM runs with java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the default access checks away from the action, and
            // from the restore call in finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so exit(0) becomes "System.exit(0)"; the prefix
                // is what the catch below looks for.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The exception may come wrapped in other RuntimeExceptions, for instance when it is
            // thrown inside a posted task, so the whole cause chain is searched. String.valueOf
            // stops a null message from failing the check.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof SecurityException && String.valueOf(t.getMessage()).startsWith("System.exit")) {
                    return true;
                }
            }
            // Any other failure reaches the test unchanged.
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
