/*
 * Loads short effect clips into a SoundPool under integer keys and one looping MediaPlayer track
 * for gameplay music. Each play method looks up a key and plays that clip at the current
 * music-stream volume. The constructor must finish before any play call, and release frees both
 * players.
 */
package net.briralix.pmon.pacgravity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

//Sound manager class to handle playing sounds
public class SoundManager {

    private SoundPool soundPool;
    private HashMap soundIds;
    private MediaPlayer music;
    private Context context;

    public SoundManager(Context con) {

        context = con;
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);  //new sound pool with up to 5 streams
        soundIds = new HashMap();                   //map to hold sounds
        // Keys 4 and 5 load the same clip. SoundPool loads samples asynchronously, so a play right
        // after construction may be silent.
        soundIds.put(1, soundPool.load(con, R.raw.pacmon_waka_waka, 1));
        soundIds.put(2, soundPool.load(con, R.raw.pacmon_eating_ghost, 1));
        soundIds.put(3, soundPool.load(con, R.raw.pacmon_dies, 1));
        soundIds.put(4, soundPool.load(con, R.raw.pacmon_opening_song, 1));
        soundIds.put(5, soundPool.load(con, R.raw.pacmon_opening_song, 1));

        music = MediaPlayer.create(con, R.raw.gameplaymusic);

        music.setLooping(true);
    }

    public void release() {
        soundPool.release();
        music.release();
    }

    public void playSound(int sound) {
        float streamVolumeCurrent;
        float streamVolumeMax;
        float streamVolume;
        AudioManager mgrA = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamVolumeCurrent = mgrA.getStreamVolume(AudioManager.STREAM_MUSIC);
        streamVolumeMax = mgrA.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Scales the current level to 0–1, e.g. 5 of max 15 gives about 0.33 for both channels.
        streamVolume = streamVolumeCurrent / streamVolumeMax;
        // An unmapped key yields null, and unboxing it throws NullPointerException.
        soundPool.play((Integer) soundIds.get(sound), streamVolume, streamVolume, 1, 0, 1.0f);
    }

    public void playDeath() {
        playSound(3);
    }

    public void playNothing() {
    }

    public void playStart() {
        playSound(5);
    }

    public void startMusic() {
        music.start();
    }

    public void playOpening() {
        playSound(4);
    }

    /**
     * Pausing keeps the playback position, so startMusic resumes from there.
     */
    public void pauseMusic() {
        music.pause();
    }
}
