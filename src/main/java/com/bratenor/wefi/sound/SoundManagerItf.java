package com.bratenor.wefi.sound;

/**
 * Plays the app's sounds; SoundMan plays through it and SoundManager implements it over a
 * SoundPool.
 */
public interface SoundManagerItf {

	public void play(SoundManager.Sound sound);

	public void release();
}
