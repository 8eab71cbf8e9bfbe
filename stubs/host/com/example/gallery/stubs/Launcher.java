/*
 * Stand-in for a phone's launcher: starts the app in Robolectric as a user would.
 * Run with: mvn test -Dtest=Launcher [-Dmedia=DIR] [-Dtaps=step,...] [-Dprefs=key=value,...]
 *           [-Ddeny=N] [-Dfinger=true] [-Dapps=store,mail] [-Dshot=FILE] [-Dlist=true]
 * It installs the stand-ins (media store, media scanner, mail server, AndroidKeyStore), seeds the
 * media store with the pictures and videos of DIR (one album per sub-folder), gives the device a
 * connected network, launches SplashActivity with the launcher intent, answers the permission
 * requests (refusing the first N), follows every activity that gets started until one stays, and
 * taps, in order, the views named by their id names. A step "name=text" types text into a field
 * ("@code" is the last code mailed), sets a slider or draws the dots 0-8 on a pattern view;
 * "name#N#M" is the view's Nth child's Mth child; "long:name" long-presses; "nav:name" picks a
 * drawer item; "back" presses back; "launch" starts the app again, keeping its data. With
 * -Dfinger=true the device has an enrolled fingerprint sensor, and "finger" / "finger:wrong" lay a
 * known or an unknown finger on it; -Dapps puts a store app (market: links) and a mail app on it.
 * It prints the class of the activity that stays and saves a screenshot of it; -Dlist=true also
 * prints the files on the device and the media store's rows.
 */
package com.example.gallery.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.example.gallery.R;
import com.example.gallery.activity.SplashActivity;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.view.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private int refusals = Integer.getInteger("deny", 0);
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.install(app);
        String media = System.getProperty("media", "");
        if (!media.isEmpty()) {
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            copy(new File(media), pictures);
            MediaStoreProvider.seed(app, pictures);
        }
        presetPreferences(app, System.getProperty("prefs", ""));
        if (Boolean.getBoolean("finger")) {
            ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
            sensor.setIsHardwareDetected(true);
            sensor.setDefaultFingerprints(1);
            shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
            shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        }
        for (String other : System.getProperty("apps", "").split(",")) {
            if (other.equals("store")) install(app, "store", Intent.ACTION_VIEW, null, "market");
            if (other.equals("mail")) install(app, "mail", Intent.ACTION_SEND, "text/html", null);
        }
        if (refusals == 0) {
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        stack.push(Robolectric.buildActivity(SplashActivity.class, launch).setup());
        requestCodes.push(-1);
        follow();
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.trim().isEmpty()) continue;
            act(step.trim());
            follow();
        }
        Activity top = stack.peek().get();
        System.out.println("Activity that stays: " + top.getClass().getName());
        File shot = new File(System.getProperty("shot",
                System.getProperty("host.dir", "target/host") + "/screen.png"));
        save(top, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        if (Boolean.getBoolean("list")) list(app);
    }

    /** Prints the files on the device's storage and in the app's folder, and the media rows. */
    private static void list(Application app) throws Exception {
        File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (File root : new File[]{storage.getParentFile(), app.getFilesDir()}) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
                files.filter(Files::isRegularFile).forEach(f -> System.out.println("File: " + f));
            }
        }
        try (android.database.Cursor rows = app.getContentResolver().query(
                android.provider.MediaStore.Files.getContentUri("external"),
                new String[]{android.provider.MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (rows.moveToNext()) System.out.println("Media row: " + rows.getString(0));
        }
    }

    /** Puts another app on the device, with one activity that takes the given intents. */
    private static void install(Application app, String name, String action, String type,
            String scheme) throws Exception {
        ComponentName activity = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) filter.addDataType(type);
        if (scheme != null) filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Copies the given folder onto the device, so that the app's changes leave it as it was. */
    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                target.setLastModified(file.lastModified());
            }
        }
    }

    private void presetPreferences(Application app, String prefs) {
        Preferenc preferenc = new Preferenc(app);
        for (String pair : prefs.split(",")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1).trim();
            if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                preferenc.putString(key, value.substring(1, value.length() - 1));
            } else if (value.equals("true") || value.equals("false")) {
                preferenc.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                preferenc.putInt(key, Integer.parseInt(value));
            } else {
                preferenc.putString(key, value);
            }
        }
    }

    /** Lets time pass on the main thread while background work (HTTP, Glide, tasks) finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(60);
        }
    }

    /** Follows started and finished activities until the top one stays. */
    private void follow() throws Exception {
        for (int round = 0; round < 30; round++) {
            settle();
            Activity top = stack.peek().get();
            answerPermissions(top);
            ShadowActivity.IntentForResult started =
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(
                        started.intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(cls, started.intent).setup());
                requestCodes.push(started.requestCode);
                continue;
            }
            if (started != null) {
                Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("Started outside the app: " + started.intent
                        + (inner == null ? "" : " for " + inner + " " + inner.getExtras()));
                continue;
            }
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int requestCode = requestCodes.pop();
                Activity below = stack.peek().get();
                if (requestCode >= 0) {
                    shadowOf(below).callOnActivityResult(requestCode,
                            shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                done.pause().stop().destroy();
                stack.peek().restart().resume();
                continue;
            }
            if (!top.isFinishing() || stack.size() == 1) return;
        }
    }

    private void answerPermissions(Activity top) {
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        boolean grant = refusals-- <= 0;
        if (grant) shadowOf(top.getApplication()).grantPermissions(request.requestedPermissions);
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED
                : PackageManager.PERMISSION_DENIED);
        // As the phone's permission screen does: its result goes back through the activity, which
        // then lets the activity ask again.
        ShadowActivity.IntentForResult asked =
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        shadowOf(top).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void act(String step) throws Exception {
        Activity top = stack.peek().get();
        if (step.startsWith("finger")) {
            ShadowFingerprintManager sensor = Shadow.extract(top.getSystemService(FingerprintManager.class));
            if (step.equals("finger")) sensor.authenticationSucceeds(); else sensor.authenticationFails();
            return;
        }
        if (step.equals("back")) {
            top.onBackPressed();
            return;
        }
        if (step.equals("launch")) {
            stack.push(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(top, SplashActivity.class.getName())).setup());
            requestCodes.push(-1);
            return;
        }
        boolean longPress = step.startsWith("long:");
        boolean drawer = step.startsWith("nav:");
        if (longPress || drawer) step = step.substring(step.indexOf(':') + 1);
        String text = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
        String name = text != null ? step.substring(0, step.indexOf('=')) : step;
        String[] path = name.split("#");
        name = path[0];
        int child = -1;
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        if (drawer) {
            ((NavigationView) top.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
            return;
        }
        View view = find(top, id);
        if (view == null) throw new IllegalStateException("No view with id " + name + " on screen");
        for (int k = 1; k < path.length; k++) {
            child = Integer.parseInt(path[k]);
            view = ((ViewGroup) view).getChildAt(child);
        }
        if (view instanceof PatternView) {
            draw(view, text);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setProgress(Integer.parseInt(text));
        } else if (text != null) {
            ((EditText) view).setText(text.equals("@code") ? MailServer.lastCode() : text);
        } else if (longPress) {
            press(view);
        } else if (!view.performClick() && child >= 0 && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getFirstVisiblePosition() + child;
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /** A finger held on the view past the long-press time, then lifted, as on the phone. */
    public static void press(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Drags a finger through the pattern view's dots, numbered 0 to 8 row by row. */
    static void draw(View view, String dots) {
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            float x = view.getWidth() * (dot % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (dot / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
            if (i == dots.length() - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** Looks in the showing dialog, then the showing popup, then the activity. */
    private static View find(Activity top, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (shows(dialog, top) && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        PopupWindow popup = shadowOf(top.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        return top.findViewById(id);
    }

    /** Whether the dialog shows over this activity, the one it was opened from. */
    private static boolean shows(Dialog dialog, Activity top) {
        if (dialog == null || !dialog.isShowing()) return false;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == top;
    }

    /** Draws the activity, and a dialog showing over it, into a PNG file. */
    static void save(Activity top, File file) throws Exception {
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
                Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (shows(dialog, top)) {
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f,
                    (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Puts the stand-ins in place, as they are on a phone, for the launcher and the tests. */
    public static final class Host {
        public static void install(Application app) throws Exception {
            MediaStoreProvider.register();
            MediaScannerReceiver.register(app);
            KeyStoreStub.install();
            MailServer.start();
            NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(network);
        }
    }
}
