package com.dranodex.smartcyclealarm;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part, for the tests and the start: an accelerometer, a charger, sounds that play, a
 * camera flash; and the app's own start through its launcher intent.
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
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
    }

    public static void accelerometer() {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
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

    /** Starts the app as the launcher does: SplashScreen, its 200 ms, then MainActivity. */
    public static MainActivity start() {
        resetStatics();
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
