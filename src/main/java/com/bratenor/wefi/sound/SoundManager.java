package com.bratenor.wefi.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.bratenor.cricket.pro.R;
import com.bratenor.infra.SingleWeFiApp;

/**
 * The Class SoundManager class that use SoundPool in order to handel sounds in WeFi app
 */
public class SoundManager implements SoundManagerItf {

	/** The m_pool. */
	private SoundPool m_pool = new SoundPool(MAX_STREAMS, AUDIO_STREAM,
			SRC_QUALITY);

	/** The max streams. */
	private static final int MAX_STREAMS = 2;

	/** The audio stream. */
	private static final int AUDIO_STREAM = AudioManager.STREAM_NOTIFICATION;

	/** The src quality. */
	private static final int SRC_QUALITY = 0;

	/** The default volume. */
	private static final int DEFAULT_VOLUME = 1;

	/** The default priority. */
	private static final int DEFAULT_PRIORITY = 1;

	/**
	 * Instantiates a new sound manager.
	 */
	public SoundManager() {
		// Loads every Sound once and stores the returned id in the enum constant. Enum constants
		// are shared, so a second SoundManager overwrites the ids of the first.
		if (m_pool != null) {
			for (Sound sound : Sound.values()) {
				sound.soundId = m_pool.load(
						SingleWeFiApp.getInstance().App(),
						sound.resourceId, DEFAULT_PRIORITY);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.bratenor.wefi.sound.SoundManagerItf#play(com.bratenor.wefi.sound.SoundManager.Sound)
	 */
	@Override
	public void play(Sound sound) {
		// Same volume on both channels, loop count 0 plays once, and rate 1f is normal speed.
		m_pool.play(sound.soundId, DEFAULT_VOLUME, DEFAULT_VOLUME,
				DEFAULT_PRIORITY, 0, 1f);
	}

	/* (non-Javadoc)
	 * @see com.bratenor.wefi.sound.SoundManagerItf#release()
	 */
	@Override
	public void release() {
		// Once released the pool is null, so play must not be called after release.
		m_pool.release();
		m_pool = null;
	}

	/**
	 * The Enum Sound for play relevant sound
	 */
	public enum Sound {

		/** The connection sound. */
		CONNECTION(R.raw.connect_sound),
		/** The mapping sound. */
		MAPPING(R.raw.mapping_woohoo_sound);;

		/** The resource id. */
		private int resourceId;

		/** The sound id. */
		private int soundId;

		/**
		 * Instantiates a new sound.
		 *
		 * @param id the id
		 */
		private Sound(int id) {
			// soundId stays 0 until the SoundManager constructor loads it.
			this.resourceId = id;
		}
	}
 
}
