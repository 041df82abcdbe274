package com.pellatec.survey;

import com.pellatec.base.StringResources;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.StakeoutSoundPlayer;

public class StakeoutController {
	private static StakeoutController instance = null;
	StakeoutSoundPlayer stakeoutService = null;
	
	/**
	 * Created once, on the first call, with whatever StringResources.appContext holds at that
	 * moment.
	 */
	public static StakeoutController getInstance() {
		 if (instance== null) {
			instance = new StakeoutController();
			instance.stakeoutService = new StakeoutSoundPlayer(StringResources.appContext);
		}
		return instance;
	}
	
	public void applyMode(int intMode ) {
		stakeoutService.playSound(intMode);
	}
	
	/**
	 * Plays only when the stakeout sound setting equals 1; applyMode plays regardless.
	 */
	public void applyModeWhenReady(int intMode) {
		int playsound = SystemConfig.getInstance().getStakeoutPlaySound();
		if (playsound == 1) {
			stakeoutService.playSound(intMode);
		}
	}
}
