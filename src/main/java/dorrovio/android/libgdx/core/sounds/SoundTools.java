/*
 * Keeps three lookups in step: sound name to raw resource, raw resource to SoundPool sample id,
 * and sets of sample ids that are loaded or waiting to play. Loading ends asynchronously, and the
 * load listener plays any sample requested in the meantime, so callers need not wait. Resources
 * missing from the constructor's map fall back to a one-shot MediaPlayer. destroySound ends the
 * use of the pool.
 */
package dorrovio.android.libgdx.core.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Plays short sounds of res/raw, loaded at construction under names, and changes the music stream
 * volume. A sound asked for before it has finished loading plays as soon as it has. Sounds that
 * were not loaded are played once through a MediaPlayer.
 */
public class SoundTools {

    private final Context mContext;
    private final SoundPool mSoundPool;
    private final HashMap<String, Integer> mResIdsByName;
    private final HashMap<Integer, Integer> mSoundIdsByResId = new HashMap<Integer, Integer>();
    private final HashSet<Integer> mLoadedSoundIds = new HashSet<Integer>();
    /**
     * A sample id enters this set when it is requested before its load completes and leaves it
     * when the load completes. Because it is a set, two requests in that time still play the sound
     * once.
     */
    private final HashSet<Integer> mPendingSoundIds = new HashSet<Integer>();

    /**
     * @param resIdsByName the raw resource of each sound name accepted by playSound(String)
     */
    @SuppressWarnings("deprecation")
    public SoundTools(Context context, HashMap<String, Integer> resIdsByName) {
        mContext = context.getApplicationContext();
        mResIdsByName = resIdsByName;
        // At most 4 sounds play at once, on the music stream, so up() and down() change their
        // volume too.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // A non-zero status means a failed load. That sample never enters mLoadedSoundIds,
                // so later requests for it stay pending and play nothing.
                if (status != 0)
                    return;
                mLoadedSoundIds.add(sampleId);
                if (mPendingSoundIds.remove(sampleId))
                    play(sampleId);
            }
        });
        // Each resource is mapped to the sample id that load returns at once, before loading ends.
        // If two names share a resource, both are loaded and the later sample id replaces the
        // earlier one in the map.
        for (Map.Entry<String, Integer> entry : resIdsByName.entrySet())
            mSoundIdsByResId.put(entry.getValue(), mSoundPool.load(mContext, entry.getValue(), 1));
    }

    /** Plays the sound of this name; unknown names play nothing. */
    public void playSound(String soundName) {
        Integer resId = mResIdsByName.get(soundName);
        if (resId != null)
            playSound(resId);
    }

    /** Plays this raw resource. */
    public void playSound(int soundResId) {
        Integer soundId = mSoundIdsByResId.get(soundResId);
        // A resource not given to the constructor has no sample id and goes to the MediaPlayer
        // path.
        if (soundId == null)
            playSound(mContext, soundResId);
        else if (mLoadedSoundIds.contains(soundId))
            play(soundId);
        else
            mPendingSoundIds.add(soundId);
    }

    /** Plays this raw resource once through a MediaPlayer, released at the end. */
    public static void playSound(Context context, int soundResId) {
        MediaPlayer player = MediaPlayer.create(context, soundResId);
        // create returns null when the resource cannot be prepared, and nothing is played then.
        if (player == null)
            return;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // No reference to the player is kept here, so releasing it on completion is what
                // frees it.
                mp.release();
            }
        });
        player.start();
    }

    /** Raises the music stream volume by one step. */
    public void up() {
        adjustVolume(AudioManager.ADJUST_RAISE);
    }

    /** Lowers the music stream volume by one step. */
    public void down() {
        adjustVolume(AudioManager.ADJUST_LOWER);
    }

    /** Releases the loaded sounds; this object plays nothing after. */
    public void destroySound() {
        // The sets are cleared too, so later playSound calls only record pending ids and play
        // nothing.
        mSoundPool.release();
        mLoadedSoundIds.clear();
        mPendingSoundIds.clear();
    }

    private void play(int soundId) {
        mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
    }

    private void adjustVolume(int direction) {
        // FLAG_SHOW_UI makes the system show its volume panel at each step.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }
}
