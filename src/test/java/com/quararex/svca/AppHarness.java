package com.quararex.svca;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.voice.VoiceActionButtonNew;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app runs on in the tests and the start command: the installer's grants of the
 * manifest's permissions, a contacts provider holding the contacts a test adds, the wall clock,
 * the stand-in server, and waiting as the user would for the app's background work.
 */
public final class AppHarness {

    /** Contact rows: contact id, name, number, phone type (ContactsContract's Phone.TYPE_*). */
    private static final List<Object[]> PHONES = new ArrayList<>();

    /** Prepares the phone after Android created the app; call it first in each test. */
    public static void prepare() throws Exception {
        prepare(Instant.now());
    }

    /** As prepare(), with the phone's clock at the given time (the clock only goes forward). */
    public static void prepare(Instant clock) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(clock.toEpochMilli());
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        PHONES.clear();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        StandInServer.start();
    }

    /** Adds a contact with its phone numbers, as the user would in the phone book. */
    public static void addContact(String name, int type, String... numbers) {
        long id = PHONES.size() + 1;
        for (String number : numbers) {
            PHONES.add(new Object[] { id, name, number, type });
        }
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    /** Runs the main thread and lets background work go on until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Instant end = Instant.now().plusSeconds(30);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(end)) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As waitFor, but the main thread's clock goes on with the wall clock, as on a phone, so that
     * the app's delayed work (tones, timers, animations) runs meanwhile.
     */
    public static void waitRunning(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Instant end = Instant.now().plusSeconds(30);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(end)) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app has loaded its engines and caches. */
    public static void waitLoaded() throws InterruptedException {
        waitFor(() -> SvcaApp.isLoaded);
    }

    /**
     * Says the command to the home screen's mic button, as the recogniser hands it on, and returns
     * the assistant's reply in the chat.
     */
    public static String say(com.quararex.svca.app.HomeActivityNew home, String text) throws InterruptedException {
        android.view.ViewGroup chat = home.findViewById(R.id.chat_view_panel);
        int count = chat.getChildCount();
        ((com.quararex.svca.voice.VoiceActionButtonNew) home.findViewById(R.id.button_container))
                .onRecognitionSuccess(text);
        waitFor(() -> chat.getChildCount() >= count + 2);
        return ((android.widget.TextView) chat.getChildAt(count + 1).findViewById(R.id.chatting_content))
                .getText().toString();
    }

    /** Lets the given time pass on the main thread's clock. */
    public static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Hands the command to the home screen's voice button as the recogniser does, and waits for
     * the newest chat view that holds the view id, showing the text when one is given.
     */
    public static android.view.View say(android.app.Activity home, String command, int id, String text)
            throws InterruptedException {
        android.view.ViewGroup chat = home.findViewById(R.id.chat_view_panel);
        int from = chat.getChildCount();
        ((VoiceActionButtonNew) home.findViewById(R.id.button_container)).onRecognitionSuccess(command);
        android.view.View[] found = new android.view.View[1];
        waitFor(() -> {
            for (int i = chat.getChildCount() - 1; i >= from && found[0] == null; i--) {
                android.view.View view = chat.getChildAt(i).findViewById(id);
                if (view != null && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) {
                    found[0] = chat.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The newest chat view, from index from on, that holds the view id; null when none does. */
    public static View newest(ViewGroup chat, int from, int id) {
        for (int i = chat.getChildCount() - 1; i >= from; i--) {
            if (chat.getChildAt(i).findViewById(id) != null) {
                return chat.getChildAt(i);
            }
        }
        return null;
    }

    /** Puts the phone at the position, as its GPS would report it. */
    public static void locate(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Taps the view at the point (x, y) of its own area, as a finger would. */
    public static void tap(android.view.View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the activity's options menu as the menu key does and selects the item that shows the
     * icon, as a finger on it would; false when the menu has no such item or the activity did not
     * handle it.
     */
    public static boolean chooseMenuItem(android.app.Activity activity, int iconResId) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.getIcon() != null && shadowOf(item.getIcon()).getCreatedFromResId() == iconResId) {
                boolean handled = activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                shadowOf(Looper.getMainLooper()).idle();
                return handled;
            }
        }
        return false;
    }

    /** Taps the row of the preference with the key (a string resource) in the settings list. */
    public static void tapPreference(android.preference.PreferenceActivity settings, int keyResId) {
        android.preference.Preference preference = settings.findPreference(settings.getString(keyResId));
        android.widget.ListView list = settings.getListView();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                pass(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no row for " + settings.getString(keyResId));
    }

    /**
     * Starts, as Android does, the app's activity that was asked for next, and returns it; fails
     * when none was asked for.
     */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T startNext() throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no activity started: " + intent);
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Says the text to the home screen's mic button, as the recogniser hands it on, and returns
     * the newest chat view that holds the view id the result shows.
     */
    public static View say(Activity home, String text, int resultId) throws InterruptedException {
        return say(home, text, resultId, null);
    }

    /**
     * The phone book: contacts, their phone rows (all, one contact's, or matching a number) and
     * no photos.
     */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> path = uri.getPathSegments();
            boolean contacts = path.size() == 1 && path.get(0).equals("contacts");
            boolean phones = path.size() >= 2 && path.get(0).equals("data") && path.get(1).equals("phones");
            String[] columns = projection != null ? projection : contacts
                    ? new String[] { "_id", "display_name" }
                    : new String[] { "_id", "contact_id", "display_name", "data1", "data2", "data3" };
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Long> seen = new ArrayList<>();
            for (Object[] row : PHONES) {
                if (contacts ? seen.contains(row[0]) : !phones
                        || path.size() == 4 && !row[2].equals(path.get(3))
                        || selection != null && !selection.equals("contact_id=" + row[0])) {
                    continue;
                }
                seen.add((Long) row[0]);
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                    case "_id": case "contact_id": values[i] = row[0]; break;
                    case "display_name": values[i] = row[1]; break;
                    case "data1": values[i] = row[2]; break;
                    case "data2": values[i] = row[3]; break;
                    default: values[i] = null;
                    }
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
