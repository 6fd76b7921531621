/*
 * Shared test support: boots StubServer and resets the app's static state, opens and drives
 * screens through Robolectric, and waits for the app's AsyncTask work with settle. open, login and
 * returningUser each act on a screen and then call settle, so callers see finished requests.
 * Started screens come from Robolectric's single queue, which started drains; look them up after
 * the action that starts them and before another one. Tabs keeps one controller per tab tag and
 * pauses and resumes them as tabs switch. The view helpers read adapters row by row, while
 * MediaScanner and takePhoto carry out a camera round trip through sdCard's provider.
 */
package com.talviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.talviria.common.obj.SimpleObj;
import com.talviria.methods.SpMethods;
import com.talviria.network.MyHttpGet;
import com.talviria.network.MyURL;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.premium.PremiumListActivity;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;
import com.weibo.net.Weibo;

import stubserver.Model;
import stubserver.StubServer;

/**
 * The phone's part for the tests and the start: server, install, waiting for the app's work; and the
 * helpers the test classes share to open screens and tabs, read and fill them.
 */
public class Phone {

    /**
     * Starts the stand-in server with its seed state and clears what the app kept from an earlier run,
     * MainActivity's poll threads included.
     */
    public static void boot() throws Exception {
        // Poll threads left over from an earlier test are stopped before the server is reset, so
        // none keeps running into this test.
        stopMainActivityPolling();
        StubServer.start();
        // reset puts the server's model back to its seed data after start, whatever earlier tests
        // changed.
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the app's permission checks pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new process: static state of the app's classes starts empty again.
        clearStatics(SpMethods.class);
        clearStatics(UserProfile.class);
        clearStatics(StartActivity.class);
        clearStatics(com.talviria.utils.NetworkLocation.class);
        // The Weibo singleton is cleared on its own because clearStatics is not applied to its
        // class.
        Weibo.getInstance().setAccessToken(null);
    }

    static void clearStatics(Class<?> type) throws Exception {
        // getDeclaredFields lists only this class's own fields, so fields of superclasses and
        // nested classes are left as they are.
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Only non-final, non-primitive static fields are nulled: Field.set cannot set a
            // primitive to null, and SimpleDateFormat fields are kept.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
                    && field.getType() != java.text.SimpleDateFormat.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Stops MainActivity's poll threads of an earlier test, which on a phone die with the app's process. */
    @SuppressWarnings("deprecation")
    private static void stopMainActivityPolling() {
        // Thread.stop ends each thread wherever it is, and nothing waits for the thread to die.
        for (Thread thread : mainActivityPolling()) {
            thread.stop();
        }
    }

    /** MainActivity's poll threads that are alive. */
    static List<Thread> mainActivityPolling() {
        List<Thread> threads = new ArrayList<>();
        // A live thread counts as a poll thread when its class is nested in MainActivity, that is,
        // when its name starts with MainActivity's name followed by "$".
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** Opens a screen as its launcher would and lets its first requests finish. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        // setClass turns the passed Intent into an explicit one for screen, changing the caller's
        // own Intent object; setup runs create, start, postCreate, resume and visible.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        settle();
        return activity;
    }

    /** Logs in through the start screen, as the user does, and returns that screen. */
    public static StartActivity login(String email, String password) throws InterruptedException {
        // The form is filled by setText, with no key events, and then the login button is clicked.
        StartActivity start = open(StartActivity.class, new Intent());
        login(start, email, password);
        return start;
    }

    /** Fills the start screen's form and taps login. */
    public static void login(StartActivity start, String email, String password) throws InterruptedException {
        type(start, R.id.loginName, email);
        type(start, R.id.loginPassword, password);
        start.findViewById(R.id.login).performClick();
        settle();
    }

    /** login() for a user the server lets in: checks that the app holds the user's profile. */
    public static StartActivity loggedIn(String email, String password) throws InterruptedException {
        StartActivity start = login(email, password);
        // A null profile after the login fails the test with "not logged in".
        assertNotNull("not logged in", UserProfile.getMyProfile());
        return start;
    }

    /**
     * Runs the main looper until the app's background tasks are done and their results handled. Besides
     * AsyncTask's pool it watches the serial executor: a task being handed to a new pool thread is neither
     * active nor queued in the pool, but is still the serial executor's active one.
     */
    public static void settle() throws InterruptedException {
        // The loop stops after five busy-free passes in a row, about 100 ms at 20 ms per pass, and
        // any busy pass resets the count to 0. After 30 seconds it stops without failing, and a
        // last idle runs whatever the final pass posted.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && !serialBusy() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean serialBusy() {
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        // The serial executor's own methods synchronise on it, so holding its lock reads mActive
        // and mTasks as one consistent state.
        synchronized (serial) {
            return ReflectionHelpers.getField(serial, "mActive") != null
                    || !((ArrayDeque<?>) ReflectionHelpers.getField(serial, "mTasks")).isEmpty();
        }
    }

    // ---- started screens ----------------------------------------------------------------------

    /**
     * The screens started since the last look, newest first (as Robolectric hands them back). Robolectric
     * keeps one list for the whole app, whichever activity is asked, and forgets what it hands back.
     */
    public static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes what it returns, so this loop empties the queue.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
            intents.add(intent);
        }
        return intents;
    }

    /** The screen of that class started last, or null; the others started are forgotten (see started). */
    public static Intent startedScreen(Activity activity, Class<?> screen) {
        // Matches on the component's class name, so implicit intents with no component are
        // skipped; because started drains the queue, a second call for the same class returns
        // null.
        for (Intent intent : started(activity)) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The screen (or the view of a link) started last; the others started are forgotten (see started). */
    public static Intent lastStarted(Activity activity) {
        List<Intent> started = started(activity);
        // Fails when nothing was started; otherwise index 0 is the newest start.
        assertFalse("nothing started", started.isEmpty());
        return started.get(0);
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    public static void answer(Activity caller, Intent request, Activity callee) throws InterruptedException {
        // The callee's code and data, as set by setResult, reach the caller's onActivityResult for
        // this request.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        settle();
    }

    // ---- the main screen ----------------------------------------------------------------------

    /** Logs in a user who has used the app on this phone before and opens the main screen. */
    public static Tabs returningUser(String email) throws Exception {
        // Every returning user logs in with abc123, and loggedIn fails at once if the server
        // refuses that login.
        loggedIn(email, "abc123");
        return mainScreen();
    }

    /** Opens the main screen as a returning user sees it: the first-run setup was done before. */
    public static Tabs mainScreen() throws Exception {
        // With the first-time flag false in preferences MainActivity opens no city picker, as
        // FeedTest's first-run tests show.
        SpMethods.setFirstTime(RuntimeEnvironment.getApplication(), false);
        return new Tabs(open(MainActivity.class, new Intent()));
    }

    /**
     * MainActivity's tabs. Robolectric's TabHost starts no tab screens, so this does the LocalActivityManager's
     * part: a tab's screen is started once from the tab's Intent, embedded in MainActivity (its getParent()),
     * and the screens are paused and resumed as the tabs switch.
     */
    public static final class Tabs {
        final MainActivity main;
        /**
         * Controllers keyed by tab tag, each set up once and reused on later visits to that tab.
         */
        private final Map<String, ActivityController<? extends Activity>> screens = new HashMap<>();
        /**
         * The controller of the tab last returned by show, which is paused when another tab comes
         * to the front.
         */
        private ActivityController<? extends Activity> shown;

        Tabs(MainActivity main) {
            this.main = main;
        }

        /** Taps a tab's radio button and returns the tab's screen once its requests are done. */
        Activity show(int radio) throws Exception {
            // The radio click makes MainActivity switch the TabHost's current tab, and that tab's
            // tag then keys the controller.
            main.findViewById(radio).performClick();
            TabHost host = main.getTabHost();
            ActivityController<? extends Activity> next = screens.get(host.getCurrentTabTag());
            // Showing the same tab twice pauses nothing.
            if (shown != null && next != shown) {
                shown.pause();
            }
            if (next == null) {
                // The tab's content Intent names the screen class; mParent and mEmbeddedID are set
                // before setup, so onCreate already sees MainActivity as getParent().
                Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
                next = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                shadowOf(next.get()).setParent(main);
                ReflectionHelpers.setField(Activity.class, next.get(), "mParent", main);
                ReflectionHelpers.setField(Activity.class, next.get(), "mEmbeddedID", host.getCurrentTabTag());
                // setup resumes the new screen, so a first-shown tab is not resumed a second time.
                screens.put(host.getCurrentTabTag(), next.setup());
            } else if (next != shown) {
                // A tab that comes back is only resumed, not recreated, so its views keep their
                // contents.
                next.resume();
            }
            shown = next;
            settle();
            return next.get();
        }

        /** show(radio) for a tab whose screen is of that class. */
        <T extends Activity> T show(int radio, Class<T> screen) throws Exception {
            // A tab whose screen is of another class fails here with a ClassCastException.
            return screen.cast(show(radio));
        }

        /** Back on the main screen from a screen started over it: the tab on show was paused and resumes. */
        void back() throws InterruptedException {
            // pause then resume runs the tab screen's onPause and onResume, as returning from a
            // screen started over it does.
            shown.pause().resume();
            settle();
        }
    }

    // ---- views ----------------------------------------------------------------------------------

    public static String text(Activity screen, int id) {
        // Fails with a ClassCastException when the view is not a TextView and with a
        // NullPointerException when the screen lacks it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills a field of a screen: its text becomes this. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Types as the user does: the text replaces the selection, or goes in at the cursor. */
    public static void typeAtCursor(EditText edit, String text) {
        // A missing selection (negative) clamps to 0, and min and max order the bounds; for
        // example a selection from 5 back to 2 replaces characters 2 to 5, and a cursor at 3
        // inserts at 3.
        int a = Math.max(0, edit.getSelectionStart()), b = Math.max(0, edit.getSelectionEnd());
        edit.getText().replace(Math.min(a, b), Math.max(a, b), text);
    }

    /** The row of a list at that position (header rows count), as the list's adapter draws it. */
    public static View row(AdapterView<?> list, int position) {
        // The view is newly drawn on each call, not the one on screen, so a click on it reaches
        // only listeners set inside getView.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row of a list at that position. */
    public static void clickRow(AdapterView<?> list, int position) {
        // performItemClick calls the list's OnItemClickListener with this freshly drawn view, its
        // position and the adapter's id.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The items of a list's adapter, without its header and footer rows. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> items(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // Unwrapping the HeaderViewListAdapter drops header and footer, so positions count items
        // only.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<T> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast is unchecked; a wrong T fails only when the caller uses an element.
            items.add((T) adapter.getItem(i));
        }
        return items;
    }

    /** Taps a tag in a two-column tag list. */
    public static void pickTag(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.tags);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            for (int id : new int[] {R.id.tag1, R.id.tag2}) {
                TextView cell = row.findViewById(id);
                // Hidden cells and cells with another name are skipped; the first visible match is
                // clicked and the search ends.
                if (cell != null && cell.getVisibility() == View.VISIBLE && name.contentEquals(cell.getText())) {
                    cell.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** The rows of a message list (comments, Weibo comments, Weibo favourites) as "name|text". */
    public static List<String> messages(ListView list) {
        // Every adapter position is read, so every row must have weiboName and comment views, or
        // text fails.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.weiboName) + "|" + text(row, R.id.comment));
        }
        return rows;
    }

    /** The rows of a screen's comment list, as messages(list). */
    public static List<String> messages(Activity screen) {
        return messages((ListView) screen.findViewById(R.id.commentList));
    }

    // ---- posts ----------------------------------------------------------------------------------

    /** A post as the lists hand it on: read by the app's reader from the server's reply. */
    public static Premium premium(String id) throws Exception {
        // Uses the app's own MyHttpGet and JsonHandler, so the Premium holds exactly what the app
        // would parse; it needs a logged-in user for the session ID.
        MyHttpGet get = new MyHttpGet();
        get.put("sessionID", UserProfile.getMyProfile().getSessionID());
        get.put("userID", StubServer.model.premium(id).ownerID);
        for (SimpleObj p : JsonHandler.readPremiums(get.doGet(MyURL.GET_PREMIUMS_BY_USER_ID_JSON())).getList()) {
            if (p.getID().equals(id)) {
                return (Premium) p;
            }
        }
        throw new AssertionError("no post " + id);
    }

    /** A post's screen intent, as the first row of a keyword search starts it. */
    public static Intent postFromSearch(String keyword) throws Exception {
        // The first child is clicked directly, so setup must already have laid out at least one
        // row; the list is finished once its Intent has been read.
        PremiumListActivity list = open(PremiumListActivity.class,
                new Intent().putExtra("tagType", 11).putExtra("keyword", keyword));
        ((ListView) list.findViewById(R.id.premiums)).getChildAt(0).performClick();
        Intent intent = startedScreen(list, PremiumActivity.class);
        assertNotNull(intent);
        list.finish();
        return intent;
    }

    /** The ids of the posts a post list shows, in order. */
    public static List<String> ids(PremiumListActivity list) {
        List<String> ids = new ArrayList<>();
        for (Premium premium : Phone.<Premium>items(list.findViewById(R.id.premiums))) {
            ids.add(premium.getID());
        }
        return ids;
    }

    /** A place tag 第十甫路 at post 501's own spot, put second among the post's tags on the stand-in server. */
    public static Model.Tag placeTag() {
        // findOrCreateTag hands back an existing tag when there is one, so its coordinates are
        // overwritten; inserting at index 1 needs post 501 to have at least one tag already.
        Model.Tag tag = StubServer.model.findOrCreateTag("位置", "第十甫路");
        tag.latitude = 23.1262;
        tag.longitude = 113.254;
        StubServer.model.premium("501").tagIDs.add(1, tag.id);
        return tag;
    }

    /** The image the stand-in server stores at that address, decoded. */
    public static Bitmap uploadedImage(String url) {
        // The key is the URL with the Model.MEDIA prefix removed; for example Model.MEDIA +
        // "p503.png" looks up "p503.png".
        byte[] data = StubServer.model.images.get(url.substring(Model.MEDIA.length()));
        assertNotNull("no image stored for " + url, data);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    // ---- notifications, SD card and camera --------------------------------------------------------

    /** A notification of the app on show, as the notify services post them; returns the manager. */
    public static NotificationManager notified() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification under the icon's id and asserts the manager then holds exactly
        // one.
        manager.notify(R.drawable.icon, new Notification.Builder(app).setSmallIcon(R.drawable.icon).build());
        assertEquals(1, shadowOf(manager).size());
        return manager;
    }

    /**
     * Set by sdCard; takePhoto reads it, so sdCard must be called before a photo is taken.
     */
    static MediaScanner mediaScanner;

    /** Mounts an SD card, where the app keeps its camera and upload files, and installs a media scanner. */
    public static void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mediaScanner = Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media scanner: for an app that targets API < 30 the platform turns the camera's
     * file:// output into the content Uri the scanner gives the file; the camera writes that file.
     */
    public static class MediaScanner extends ContentProvider {
        final Map<Uri, File> scanned = new HashMap<>();
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Each scan_file call gets the next number, 1 for the first file and 2 for the second,
            // counted from the map's size; other method names get an empty Bundle.
            if ("scan_file".equals(method)) {
                Uri uri = Uri.parse("content://media/external/file/" + (scanned.size() + 1));
                scanned.put(uri, new File(arg));
                out.putParcelable(Intent.EXTRA_STREAM, uri);
            }
            return out;
        }
        /**
         * The remaining provider operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** The camera app: writes the photo where the capture intent asks (see sdCard), then returns. */
    public static void takePhoto(Activity launcher, Intent capture, byte[] photo) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A Uri not given out by MediaScanner finds no file, and the write then fails.
        Files.write(mediaScanner.scanned.get(output).toPath(), photo);
        // RESULT_OK comes with no data, since the photo is delivered only in the file named by
        // EXTRA_OUTPUT.
        shadowOf(launcher).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** A JPEG as the camera or the gallery holds it. */
    public static byte[] photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single solid colour, compressed as JPEG at quality 90; the size in bytes depends on
        // width and height.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
