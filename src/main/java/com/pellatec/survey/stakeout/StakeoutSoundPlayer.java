/*
 * Plays stakeout sound cues through a SoundPool that is rebuilt whenever the requested cue differs
 * from the last one, so each pool holds a single sample. Each playSound call starts a thread. The
 * playing flag lets only one thread wait and play at a time, and threads that arrive meanwhile end
 * silently.
 */
package com.pellatec.survey.stakeout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pellatec.surpad.R;

/**
 * 播放放样声音提示类
 */
@SuppressLint("UseSparseArrays")
public class StakeoutSoundPlayer {
	
	private SoundPool soundPool = null;
	private Context context = null;
	private int currentSound = -1;
	
	public StakeoutSoundPlayer(Context context){
		this.context = context;
	}
	
	public void playSound(int soundId){
		// Repeating the same cue reuses the loaded pool; for example, cue 4 twice loads only once.
		if(currentSound != soundId || soundPool == null){
			if(soundPool != null){
				soundPool.release();
			}
			soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 0);
			currentSound = soundId;
			switch (soundId) 
			{
			case 1:
				soundPool.load(context, R.raw.sce_sucess, 1);
				break;
			case 2:
				soundPool.load(context, R.raw.sce_error, 1);
				break;
			case 4:
				soundPool.load(context, R.raw.wav_deviateleft, 1);
				break;
			case 5:
				soundPool.load(context, R.raw.wav_deviateright, 1);
				break;
			case 6:
				soundPool.load(context, R.raw.wav_closetotargetpoint, 1);
				break;
			case 7:
				soundPool.load(context, R.raw.wav_deviatetargetpoint, 1);
				break;
			case 8://用于放样时靠近目标线声音提醒
				soundPool.load(context, R.raw.wav_closetotargetline, 1);
				break;
			case 9:
				soundPool.load(context, R.raw.wav_closetotargetmeliage, 1);
				break;
			case 10:
				soundPool.load(context, R.raw.sce_waring, 1);
				break;

			default:
				// Ids without a case return before any thread starts, so they play nothing.
				return;
			}
		}
		new Thread(new Runnable(){
			@Override
			public void run() {
				boolean idle;
				synchronized (StakeoutSoundPlayer.this) {
					idle = !playing;
					playing = true;
				}
				if(idle){
					try {
						// Each play comes 500 ms after its thread starts.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Plays sample id 1 at full volume, once, at normal rate.
					soundPool.play(1,1, 1, 0, 0, 1);
					playing = false;
				}
			}
		}).start();
	}	
	volatile boolean playing = false;
}
