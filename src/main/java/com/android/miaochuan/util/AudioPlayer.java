/*
 * Wraps one shared SoundPool and/or MediaPlayer on the music stream, and the mode given on first
 * creation decides which of them exist. Callers load a track from the assets "music" folder with
 * loadMusic and then start it with play. Both methods rely on the MediaPlayer, which exists only
 * in modes 1 and 2. Load errors are logged, not thrown.
 */
package com.android.miaochuan.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class AudioPlayer {
	
	private final int maxStreams = 10;
	private int streamType = AudioManager.STREAM_MUSIC;
	private SoundPool soundPool = null;
	private boolean muted;
	private HashMap soundIds;
	private HashMap streamIds;
	private Context context = null;
	private static AudioPlayer instance = null;
	private MediaPlayer mediaPlayer = null;
	
	
	
	private AudioPlayer(Context context, int mode) {
		this.context = context;
        muted = false;
        streamType = AudioManager.STREAM_MUSIC;
        
        // Mode 0 builds only the sound pool, 1 only the media player and 2 both; any other value
        // leaves all of them null.
        switch (mode) {
		case 0:
			soundPool = new SoundPool(maxStreams, streamType, 0);
			soundIds = new HashMap();
			// Pre-fills keys 0 to maxStreams - 1 (0 to 9) with 0, so every slot has an entry.
			for (int i = 0; i < maxStreams; i++) {
				soundIds.put(i, 0);
			}
			streamIds = new HashMap();
			for (int i = 0; i < maxStreams; i++) {
				streamIds.put(i, 0);
			}
			break;
		case 1:
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(streamType);
			break;
		case 2:
			soundPool = new SoundPool(maxStreams, streamType, 0);
			soundIds = new HashMap();
			for (int i = 0; i < maxStreams; i++) {
				soundIds.put(i, 0);
			}
			streamIds = new HashMap();
			for (int i = 0; i < maxStreams; i++) {
				streamIds.put(i, 0);
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(streamType);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the first call constructs the player. Later calls return that same player and ignore
	 * their context and mode.
	 */
	public static AudioPlayer getInstance(Context context, int mode) {
		if (instance == null) {
			synchronized (AudioPlayer.class) {
				if (instance == null) {
					instance = new AudioPlayer(context, mode);
				}
			}
		}
		return instance;
	}
	
	public void play() {
		// Does nothing when muted, when no media player exists, or when playback is already
		// running, so repeated calls do not restart the track.
		if (!muted) {
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		}
	}
	
	public void loadMusic(String file) {
		AssetFileDescriptor afd = null;
		try {
			afd = context.getAssets().openFd("music/" + file);
			// reset returns the player to idle so that a new source can be set even after earlier
			// playback. prepare then loads the source synchronously.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			logError("LoadMediaSourcesAssetsIOException");
		} finally {
			// The player keeps its own copy of the descriptor once setDataSource returns.
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	public void logError(String info) {
		String className = this.getClass().toString();
		// getClass().toString() yields "class com.android.miaochuan.util.AudioPlayer", so the tag
		// becomes "AudioPlayer".
		String tag = className.substring(className.lastIndexOf(".") + 1, className.toString().length());
		Log.e(tag, info);
	}

}
