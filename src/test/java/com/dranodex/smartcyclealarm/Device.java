package com.dranodex.smartcyclealarm;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;

import com.dranodex.smartcyclealarm.Controllers.PageNavigator;
import com.dranodex.smartcyclealarm.Global.DB;
import com.dranodex.smartcyclealarm.Global.Dialogs;
import com.dranodex.smartcyclealarm.Global.Music;
import com.dranodex.smartcyclealarm.Global.Vars;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for the tests and the start: an accelerometer, a charger, sounds that play, a
 * camera flash, a media store; and the app's own start through its launcher intent.
 */
public final class Device {
    private static final Class<?>[] STATIC_HOLDERS = {Vars.class, PageNavigator.class, DB.class,
            Music.class, Dialogs.class, MainActivity.class};
    private static Map<Field, Object> firstStatics;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with an accelerometer, sounds that play and the charger as given. */
    public static void phone(boolean charger) {
        accelerometer();
        charger(charger);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // an hour long: the host's player doubles its queued events on each loop of a short sound
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
    }

    public static void accelerometer() {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** One accelerometer reading, handed to every listener the app registered. */
    public static void move(float x, float y, float z) {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{x, y, z}).setTimestamp(System.nanoTime()).build(), sensor);
    }

    public static void charger(boolean plugged) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(0);
    }

    public static void flash(boolean present) {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, present);
    }

    /** An app on the device whose activity takes the action for these types (with a '/') or schemes. */
    public static void install(String component, String action, String... data) throws Exception {
        ComponentName c = ComponentName.unflattenFromString(component);
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        for (String d : data) if (d.contains("/")) f.addDataType(d); else f.addDataScheme(d);
        pm.addIntentFilterForActivity(c, f);
    }

    /** The screen draws a frame every 16 ms; drawers and scrolling views move in computeScroll, which drawing calls. */
    public static void frames(android.app.Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            decor.draw(screen);
        }
    }

    /** A media store: each image put in through MediaStore is written to the next file of the returned list. */
    public static List<File> mediaStore() {
        return Robolectric.setupContentProvider(Media.class, "media").images;
    }

    public static final class Media extends ContentProvider {
        final List<File> images = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            File file = new File(app().getCacheDir(), "media" + images.size() + ".jpg");
            images.add(file);
            Uri item = ContentUris.withAppendedId(uri, images.size() - 1);
            // a plain stream: a ParcelFileDescriptor from openFile cannot close on JDK 17 without --add-opens
            shadowOf(app().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try { return new FileOutputStream(file); } catch (FileNotFoundException e) { throw new IllegalStateException(e); }
            });
            return item;
        }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return new MatrixCursor(columns != null ? columns : new String[]{"_id"});
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /** Starts the app as the launcher does: SplashScreen, its 200 ms, then MainActivity. */
    public static MainActivity start() {
        return start(null);
    }

    /** As start(), with beforeLaunch run on the restored statics (e.g. to set Vars.screenshot). */
    public static MainActivity start(Runnable beforeLaunch) {
        resetStatics();
        if (beforeLaunch != null) beforeLaunch.run();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            sleep(20);
            idle(0);
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        return main;
    }

    /** Runs the main looper's tasks that are due within ms from now. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Draws the view into a PNG file (real pixels under GraphicsMode NATIVE). */
    public static File png(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The app keeps its state in statics; every start begins from the values they first had. */
    private static void resetStatics() {
        try {
            if (firstStatics == null) {
                firstStatics = new HashMap<>();
                for (Class<?> c : STATIC_HOLDERS)
                    for (Field f : c.getDeclaredFields())
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            firstStatics.put(f, copy(f.get(null)));
                        }
            }
            for (Map.Entry<Field, Object> e : firstStatics.entrySet())
                e.getKey().set(null, copy(e.getValue()));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof int[]) return ((int[]) value).clone();
        if (value instanceof Object[]) return ((Object[]) value).clone();
        if (value instanceof HashMap) return new HashMap<>((HashMap<?, ?>) value);
        return value;
    }
}
