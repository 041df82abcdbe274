/*
 * Lazily creates one shared controller that owns a stakeout sound player built on the application
 * context, and forwards sound ids to it either always or only when the stakeout sound setting
 * allows.
 */
package com.pellatec.survey;

import com.pellatec.base.StringResources;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.StakeoutSoundPlayer;

public class StakeoutController {
	private static StakeoutController instance = null;
	StakeoutSoundPlayer soundPlayer = null;
	
	public static StakeoutController getInstance() {
		 if (instance== null) {
			instance = new StakeoutController();
			// The player is assigned only here, so callers must get the controller through
			// getInstance before playing anything.
			instance.soundPlayer = new StakeoutSoundPlayer(StringResources.appContext);
		}
		return instance;
	}
	
	public void playSound(int soundId ) {
		soundPlayer.playSound(soundId);
	}
	
	/**
	 * Plays only when the stakeout sound setting equals 1; playSound plays regardless.
	 */
	public void playSoundIfEnabled(int soundId) {
		int playsound = SystemConfig.getInstance().getStakeoutPlaySound();
		if (playsound == 1) {
			soundPlayer.playSound(soundId);
		}
	}
}
