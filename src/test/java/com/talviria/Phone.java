package com.talviria;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.talviria.methods.SpMethods;
import com.talviria.user.UserProfile;
import com.weibo.net.Weibo;

import stubserver.StubServer;

/** The phone's part for the tests and the start: server, install, waiting for the app's work. */
public class Phone {

    /** Starts the stand-in server with its seed state and clears what the app kept from an earlier run. */
    public static void boot() throws Exception {
        StubServer.start();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new process: static state of the app's classes starts empty again.
        clearStatics(SpMethods.class);
        clearStatics(UserProfile.class);
        clearStatics(StartActivity.class);
        clearStatics(com.talviria.utils.NetworkLocation.class);
        Weibo.getInstance().setAccessToken(null);
    }

    static void clearStatics(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && field.getType() != java.text.SimpleDateFormat.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Opens a screen as its launcher would and lets its first requests finish. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    /** Logs in through the start screen, as the user does, and returns that screen. */
    public static StartActivity login(String email, String password) throws InterruptedException {
        StartActivity start = open(StartActivity.class, new Intent());
        ((TextView) start.findViewById(R.id.loginName)).setText(email);
        ((TextView) start.findViewById(R.id.loginPassword)).setText(password);
        start.findViewById(R.id.login).performClick();
        settle();
        return start;
    }

    /** The screens an activity started, oldest first. */
    public static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
            intents.add(intent);
        }
        return intents;
    }

    /** The screen of that class an activity started last, or null. */
    public static Intent startedScreen(Activity activity, Class<?> screen) {
        Intent found = null;
        for (Intent intent : started(activity)) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Runs the main looper until the app's background tasks are done and their results handled. */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
