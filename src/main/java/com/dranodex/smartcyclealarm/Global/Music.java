/*
 * Keeps the alarm, aid and device sound lists and one shared MediaPlayer as static state, and
 * plays from them. makePlayList fills the lists, and the play methods look sounds up in them by
 * id. playAlarmSound and playAid loop the saved sound after a fade-in, while playSoundLine plays a
 * sound once as a preview and saves it as the selection. Fades and the slow volume rise run as
 * AsyncTasks that change the system music stream volume. The player, the mpIsPlaing and
 * alarmIsPlaing flags, fadeCount and stopAfterFade are shared between the caller and these tasks.
 */
package com.dranodex.smartcyclealarm.Global;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.dranodex.smartcyclealarm.Holders.SoundLineHolder;
import com.dranodex.smartcyclealarm.R;
import com.dranodex.smartcyclealarm.Views.SoundLineView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Ids split the sounds into ranges: app sounds use 0 to 10, device ringtones count up from
 * totalAppSounds, and aid sounds start at startAidId.
 */
public class Music {
    // список всех звуков
    public static ArrayList<SoundLineHolder> aidPlaylist;
    /**
     * Position in this list equals the sound id, from 0 to 10.
     */
    public static ArrayList<SoundLineHolder> appPlaylist;
    public static ArrayList<SoundLineHolder> devicePlaylist;
    /**
     * Views listed here get their selection dot updated by selectNewSoundLine, and allAidViewList
     * serves selectNewAidSoundLine the same way.
     */
    public static ArrayList<SoundLineView> allViewList;
    public static ArrayList<SoundLineView> allAidViewList;

    // кол-во встроенных звуков
    public static int totalAppSounds = 11;

    // плеер
    public static MediaPlayer mediaPlayer;
    // идет ли сигнал
    public static boolean alarmIsPlaing = false;
    //идет ли музыка
    public static boolean mpIsPlaing = false;

    public static boolean needFade = true;
    /**
     * Set by fadeOut and read and cleared by the fade task once its steps finish, so the sound
     * stops only after it has gone quiet.
     */
    public static boolean stopAfterFade = false;
    /**
     * Seconds left until EnhanceTask raises the volume by one step.
     */
    public static int enhanceTimer = 0;
    /**
     * A fade takes fadeCounts steps of fadeRepeatTime ms each, so 100 × 25 ms gives about 2.5 s of
     * playing time.
     */
    public static int fadeCount = 0;
    public static int fadeCounts = 100;
    public static int fadeRepeatTime = 25;
    /**
     * Seconds between volume steps during the slow rise.
     */
    public static int secDelayForEnhance = 30;


    public static Uri lastUri;

    public static int deviceSoundId;
    /**
     * playSoundLine treats an id at or above this as an aid sound.
     */
    public static int startAidId = 100;
    /**
     * playSoundLine compares types with ==, which checks references, so a holder must carry one of
     * these two field objects.
     */
    public static String TYPE_URI = "type_uri";
    public static String TYPE_RAW = "type_raw";

    public Music() {
    }

    /**
     * Builds new lists on each call. Vars.mainActivity must be set first, because RingtoneManager
     * needs it.
     */
    public static void makePlayList() {

        mediaPlayer = new MediaPlayer();
        aidPlaylist = new ArrayList<>();
        appPlaylist = new ArrayList<>();
        devicePlaylist = new ArrayList<>();
        allViewList = new ArrayList<>();

        // sound 0
        appPlaylist.add(0, new SoundLineHolder
                (
                        0,
                        TYPE_RAW,
                        R.raw.alarmsound_11,
                        Vars.textFromRes(R.string.defaultAlarmSoundKey)
                )
        );
        // sound 1
        appPlaylist.add(1, new SoundLineHolder
                (
                        1,
                        TYPE_RAW,
                        R.raw.alarmsound_1,
                        Vars.textFromRes(R.string.alarmSound_1)
                )
        );
        // sound 2
        appPlaylist.add(2, new SoundLineHolder
                (
                        2,
                        TYPE_RAW,
                        R.raw.alarmsound_2,
                        Vars.textFromRes(R.string.alarmSound_2)
                )
        );
        // sound 3
        appPlaylist.add(3, new SoundLineHolder
                (
                        3,
                        TYPE_RAW,
                        R.raw.alarmsound_3,
                        Vars.textFromRes(R.string.alarmSound_3)
                )
        );
        // sound 4
        appPlaylist.add(4, new SoundLineHolder
                (
                        4,
                        TYPE_RAW,
                        R.raw.alarmsound_4,
                        Vars.textFromRes(R.string.alarmSound_4)
                )
        );
        // sound 5
        appPlaylist.add(5, new SoundLineHolder
                (
                        5,
                        TYPE_RAW,
                        R.raw.alarmsound_5,
                        Vars.textFromRes(R.string.alarmSound_5)
                )
        );
        // sound 6
        appPlaylist.add(6, new SoundLineHolder
                (
                        6,
                        TYPE_RAW,
                        R.raw.alarmsound_6,
                        Vars.textFromRes(R.string.alarmSound_6)
                )
        );
        // sound 7
        appPlaylist.add(7, new SoundLineHolder
                (
                        7,
                        TYPE_RAW,
                        R.raw.alarmsound_7,
                        Vars.textFromRes(R.string.alarmSound_7)
                )
        );
        // sound 8
        appPlaylist.add(8, new SoundLineHolder
                (
                        8,
                        TYPE_RAW,
                        R.raw.alarmsound_8,
                        Vars.textFromRes(R.string.alarmSound_8)
                )
        );
        // sound 9
        appPlaylist.add(9, new SoundLineHolder
                (
                        9,
                        TYPE_RAW,
                        R.raw.alarmsound_9,
                        Vars.textFromRes(R.string.alarmSound_9)
                )
        );
        // sound 10
        appPlaylist.add(10, new SoundLineHolder
                (
                        10,
                        TYPE_RAW,
                        R.raw.alarmsound_10,
                        Vars.textFromRes(R.string.alarmSound_10)
                )
        );


        // aid sound 0
        aidPlaylist.add(0, new SoundLineHolder
                (
                        100,
                        TYPE_RAW,
                        R.raw.aidsound_1,
                        Vars.textFromRes(R.string.aidSound_1)
                )
        );
        // aid sound 1
        aidPlaylist.add(1, new SoundLineHolder
                (
                        101,
                        TYPE_RAW,
                        R.raw.aidsound_2,
                        Vars.textFromRes(R.string.aidSound_2)
                )
        );
        // aid sound 2
        aidPlaylist.add(2, new SoundLineHolder
                (
                        102,
                        TYPE_RAW,
                        R.raw.aidsound_3,
                        Vars.textFromRes(R.string.aidSound_3)
                )
        );
        // aid sound 3
        aidPlaylist.add(3, new SoundLineHolder
                (
                        103,
                        TYPE_RAW,
                        R.raw.aidsound_4,
                        Vars.textFromRes(R.string.aidSound_4)
                )
        );
        // aid sound 4
        aidPlaylist.add(4, new SoundLineHolder
                (
                        104,
                        TYPE_RAW,
                        R.raw.aidsound_5,
                        Vars.textFromRes(R.string.aidSound_5)
                )
        );
        // aid sound 5
        aidPlaylist.add(5, new SoundLineHolder
                (
                        105,
                        TYPE_RAW,
                        R.raw.aidsound_6,
                        Vars.textFromRes(R.string.aidSound_6)
                )
        );
        // aid sound 6
        aidPlaylist.add(6, new SoundLineHolder
                (
                        106,
                        TYPE_RAW,
                        R.raw.aidsound_7,
                        Vars.textFromRes(R.string.aidSound_7)
                )
        );
        // aid sound 7
        aidPlaylist.add(7, new SoundLineHolder
                (
                        107,
                        TYPE_RAW,
                        R.raw.aidsound_8,
                        Vars.textFromRes(R.string.aidSound_8)
                )
        );
        // aid sound 8
        aidPlaylist.add(8, new SoundLineHolder
                (
                        108,
                        TYPE_RAW,
                        R.raw.aidsound_9,
                        Vars.textFromRes(R.string.aidSound_9)
                )
        );
        // aid sound 9
        aidPlaylist.add(9, new SoundLineHolder
                (
                        109,
                        TYPE_RAW,
                        R.raw.aidsound_10,
                        Vars.textFromRes(R.string.aidSound_10)
                )
        );
        // aid sound 10
        aidPlaylist.add(10, new SoundLineHolder
                (
                        110,
                        TYPE_RAW,
                        R.raw.aidsound_11,
                        Vars.textFromRes(R.string.aidSound_11)
                )
        );


        // Device ids follow the app ids, so the first ringtone gets 11 and the second 12.
        deviceSoundId = totalAppSounds;
        RingtoneManager manager = new RingtoneManager(Vars.mainActivity);
        manager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = manager.getCursor();

        while (cursor.moveToNext()) {
            // Each row's cursor position gives its URI, and column 1 of the RingtoneManager cursor
            // holds the title.
            devicePlaylist.add(new SoundLineHolder
                    (
                            deviceSoundId,
                            TYPE_URI,
                            manager.getRingtoneUri(cursor.getPosition()),
                            cursor.getString(1)
                    )
            );
            deviceSoundId++;
        }
    }

    /**
     * Turns the saved volume into a 0 to 1 fraction, so 70 gives 0.7.
     */
    public static float floatVolume() {
        return Vars.volumeValue / 100f;
    }

    /**
     * Does nothing unless aid is turned on. The sound is looped and faded in.
     */
    public static synchronized void playAid() {
        if (Vars.aidIsOn) {
            for (SoundLineHolder sound : aidPlaylist) {
                if (sound.id == Vars.selectedAidSongId) {
                    mediaPlayer = MediaPlayer.create(Vars.mainActivity, sound.raw);
                }
            }
            // Cleared so the fade's end does not start EnhanceTask, and so a running EnhanceTask
            // chain ends at its next step.
            alarmIsPlaing = false;
            fadeIn();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            mpIsPlaing = true;
        }
    }

    /**
     * Loops the selected alarm sound after a fade-in and lets the slow volume rise start once the
     * fade ends.
     */
    public static synchronized void playAlarmSound() {
        stopSound();
        // Cleared so the fallback below can tell whether any list matched the saved id.
        mediaPlayer = null;
        for (SoundLineHolder sound : appPlaylist) {
            if (sound.id == Vars.selectedSongId) {
                mediaPlayer = MediaPlayer.create(Vars.mainActivity, sound.raw);
            }
        }
        // The device list is searched after the app list. Their id ranges do not overlap, so at
        // most one list matches.
        for (SoundLineHolder sound : devicePlaylist) {
            if (sound.id == Vars.selectedSongId) {
                mediaPlayer = MediaPlayer.create(Vars.mainActivity, sound.uri);
            }
        }
        // A saved sound that is gone (a removed ringtone) or cannot be opened rings the first app
        // sound.
        if (mediaPlayer == null) mediaPlayer = MediaPlayer.create(Vars.mainActivity, appPlaylist.get(0).raw);

        // Set before fadeIn, because the fade task checks this flag to start EnhanceTask.
        alarmIsPlaing = true;
        fadeIn();
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
        mpIsPlaing = true;
    }

    /**
     * Id -1 and position -1 play the check sound without changing any saved selection or scroll.
     */
    public static void playVolumeSound() {
        Music.playSoundLine(new SoundLineHolder(-1,TYPE_RAW,R.raw.volume_check,""),-1);
    }

    /**
     * Plays a sound once without looping. Its completion listener clears mpIsPlaing and releases
     * the player, so a later stopSound skips that released player.
     */
    public static synchronized void playSoundLine(SoundLineHolder sl,int pos) {
        stopSound();
            if (sl.type == TYPE_URI)
                mediaPlayer = MediaPlayer.create(Vars.mainActivity, sl.uri);
            else
                mediaPlayer = MediaPlayer.create(Vars.mainActivity, sl.raw);

        // A negative id marks the volume check sound, which is never saved.
        if (sl.id>=0) { // если не контрольный звук
            // Ids below 100 are alarm sounds and the rest are aid sounds. Each kind saves its own
            // scroll position, but only when pos is 0 or more.
            if (sl.id < Music.startAidId) {
                if (pos>=0)
                    Vars.soundAlarmScroll = pos;
                Vars.selectedSongId = sl.id;
                Vars.saveData();
                selectNewSoundLine();
            } else {
                if (pos>=0)
                    Vars.soundAidScroll = pos;
                Vars.selectedAidSongId = sl.id;
                Vars.saveData();
                selectNewAidSoundLine();
            }
        }
        // A preview sets the stream volume straight away, with no fade.
        setSystemVolume(Music.floatVolume());

            mediaPlayer.start();
            mpIsPlaing = true;

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mpIsPlaing = false;
                    mp.release();
                }
            });
    }

    /**
     * Shows the dot only on the view whose id matches the saved alarm sound and hides it on the
     * others.
     */
    public static void selectNewSoundLine() {
        for (SoundLineView line: Music.allViewList)
            line.showDot(line.id == Vars.selectedSongId);
    }

    public static void selectNewAidSoundLine() {
        for (SoundLineView line: Music.allAidViewList)
            line.showDot(line.id == Vars.selectedAidSongId);
    }

    public static synchronized void stopSound() {
        // Only a player flagged as playing is stopped. It is released, and the next sound gets a
        // new player. Synchronized, as a fade-out stops the sound from its own thread.
        if (mediaPlayer != null && mpIsPlaing) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Drops the stream volume to 0 at once so playback starts silent, then fades up to the saved
     * level.
     */
    public static void fadeIn()
    {
        setSystemVolume(0);
        startFade(0, floatVolume());
    }

    /**
     * stopAfterFade is set before the task starts, so the task stops the sound when it reaches 0.
     */
    public static void fadeOut()
    {
        Music.stopAfterFade = true;
        Music.setSystemVolume(Music.floatVolume());
        Music.startFade(Music.floatVolume(), 0);
    }

    /**
     * Each call starts its own task, but fadeCount is static, and each task resets it to 0 when it
     * starts.
     */
    public static void startFade(float startVol,float finVol)
    {
        SimpleFadeTask mt = new SimpleFadeTask();
        mt.setVars(startVol,finVol);
        mt.execute();
    }

    /**
     * Sets the system music stream, not the player, to a fraction of its maximum. Flags 0 means no
     * volume UI is shown.
     */
    public static void setSystemVolume(float percent)
    {
        AudioManager audio = (AudioManager)Vars.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15 and 0.7, this gives round(10.5) = 11.
        int volume = Math.round(maxVolume * percent);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }


    /**
     * Moves the stream volume in a straight line from startVol to finVol. setVars must be called
     * before execute.
     */
    static class SimpleFadeTask extends AsyncTask<Void,Void,Void> {

        private float startVol = 0;
        private float finVol = 0;

        public void setVars(float st,float end)
        {
            startVol = st;
            finVol = end;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Music.fadeCount = 0;
                // The counter goes up only while mpIsPlaing is true. While it is false the loop
                // just sleeps, so only playing time counts toward the fade.
                while (Music.fadeCount < Music.fadeCounts)
                {
                    TimeUnit.MILLISECONDS.sleep(Music.fadeRepeatTime);
                    if (Music.mpIsPlaing)
                    {
                        // With fadeCounts at 100, perCount equals fadeCount. Fading from 0 to 0.7,
                        // step 50 gives 50 × 0.007 = 0.35.
                        float perVol = Math.abs(finVol - startVol) / 100f;
                        float perCount = Music.fadeCount / (Music.fadeCounts / 100f);
                        float deltaVol = perCount * perVol;
                        float newVolume = 0;
                        if (finVol > startVol) {
                            newVolume = startVol + deltaVol;
                        } else {
                            newVolume = startVol - deltaVol;
                        }
                        Music.setSystemVolume(newVolume);
                        Music.fadeCount++;
                    }
                }
                // Checked only after every step has run, and cleared before stopping, so a later
                // fade does not stop the sound too.
                if (Music.stopAfterFade)
                {
                    Music.stopAfterFade = false;
                    Music.stopSound();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. It starts the slow rise only for the alarm, and the first step
         * comes secDelayForEnhance seconds later.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (Vars.enhanceAlarmSound && Music.alarmIsPlaing)
            {
                Music.enhanceTimer = secDelayForEnhance;
                new EnhanceTask().execute();
            }
        }
    }


    /**
     * Each run is one tick of about a second. onPostExecute starts the next tick until the alarm
     * stops or the setting is off.
     */
    static class EnhanceTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Starting from 30, the 30th tick reaches 0, raises the stream one step unless it
                // is already at maximum, and resets the timer to 30.
                Music.enhanceTimer--;
                if (Music.enhanceTimer <= 0)
                {
                    Music.enhanceTimer = secDelayForEnhance;
                    AudioManager audio = (AudioManager)Vars.mainActivity.getSystemService(Context.AUDIO_SERVICE);
                    int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVolume < maxVolume)
                    {
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, 0);
                    }
                }
                // Sleeps after the volume check, so each run lasts about one second.
                TimeUnit.SECONDS.sleep(1);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The chain ends once playAid clears alarmIsPlaing or the setting is turned off.
            if (Vars.enhanceAlarmSound && Music.alarmIsPlaing)
            {
                new EnhanceTask().execute();
            }
        }

    }

}
