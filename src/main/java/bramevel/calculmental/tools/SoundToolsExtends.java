/*
 * Connects eight named raw sound resources to SoundTools and plays sounds only while sound is
 * enabled in the settings. Each of the three play methods shown checks
 * SettingsActivity.isSoundActive before passing the call to SoundTools.
 */
package bramevel.calculmental.tools;

import android.content.Context;

import java.util.HashMap;

import dorrovio.android.activities.SettingsActivity;
import dorrovio.android.libgdx.core.sounds.SoundTools;

import bramevel.calculmental.R;

public class SoundToolsExtends extends SoundTools {
	
	private Context mContext;

	public SoundToolsExtends(Context context) {
		// The name-to-resource map is built inline and passed to the parent constructor, so a
		// sound is played by name, e.g. "coin".
		super(context, new HashMap<String, Integer>() {
			{
				put("coin", R.raw.coin);
				put("alarme", R.raw.alarme);
				put("up", R.raw.up);
				put("lose", R.raw.lose);
				put("chtonk", R.raw.chtonk);
				put("ding", R.raw.ding);
				put("blup", R.raw.blup);
				put("encaisser", R.raw.encaisser);
			}
		});
		mContext = context;
	}
	
	/**
	 * Joue le son si le son est activé
	 * @param soundName
	 */
	@Override
	public void playSound(String soundName){
		if(SettingsActivity.isSoundActive(mContext))
			super.playSound(soundName);
	}
	
	/**
	 * Joue le son si le son est activé
	 * @param soundResId
	 */
	@Override
	public void playSound(int soundResId){
		if(SettingsActivity.isSoundActive(mContext))
			super.playSound(soundResId);
	}

	/**
	 * Static variant for callers without an instance; it checks the setting against the given
	 * context.
	 */
	public static void playSound(Context context, int soundResId){
		if(SettingsActivity.isSoundActive(context)){
			SoundTools.playSound(context, soundResId);
		}
	}
}
