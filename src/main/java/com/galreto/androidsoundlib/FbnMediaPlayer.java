/*
 * Plays one sound at a time on a numbered channel and tells two listeners, which every channel
 * shares, when a sound starts and stops. Play always stops the current sound first. A short file
 * is then loaded into the shared SoundPool and only starts later, in onLoadComplete. A long one is
 * prepared and started on the channel's MediaPlayer before Play returns. The caller must set sp
 * before any short file plays; the listeners may stay null.
 */
package com.galreto.androidsoundlib;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

/**
 * One channel. A file of at most inBufferSize bytes is played by the SoundPool that all channels
 * share, a longer one by the channel's own MediaPlayer. The status values are Marmalade's s3eAudio ones.
 */
public class FbnMediaPlayer
{
	final static int STOPPED = 0;
	final static int PLAYING = 1;
	final static int PAUSED = 2;
	final static int FAILED = 3;
	final static int TYPE_MEDIAPLAYER = 0;
	final static int TYPE_SOUNDPOOL = 1;

	static SoundPool sp;
	/**
	 * Called for every channel; the channel number in each call tells the channels apart.
	 */
	static OnStartedPlayback startedPlayback;
	static OnStopedPlayback stopedPlayback;
	// File ids are shared by all channels; the first is 1.
	private static int lastFileId = 0;
	// The channels whose sounds the SoundPool is loading, by sample id
	private static HashMap<Integer, FbnMediaPlayer> loading = new HashMap<Integer, FbnMediaPlayer>();
	private static final String LOG_TAG = "androidsoundlib";

	private boolean showLog;
	private int inBufferSize;
	private int channel;
	private MediaPlayer mp;
	private int typePlayer = TYPE_MEDIAPLAYER;
	private int status = STOPPED;
	private int volume = 256;
	private int fileId = 0;
	/**
	 * The fileId this channel had before its latest Play, passed to onStarted; it is 0 on the
	 * first Play.
	 */
	private int prevFileId = 0;
	private int startOffset = 0;
	private boolean looping;
	private int soundId = 0;
	private int streamId = 0;

	public FbnMediaPlayer(boolean showLog, int inBufferSize, int channel)
	{
		this.showLog = showLog;
		this.inBufferSize = inBufferSize;
		this.channel = channel;
		mp = new MediaPlayer();
		// Fires only when a non-looping MediaPlayer sound reaches its end, and the duration
		// becomes the reported position, e.g. 1000 for a 1000 ms file.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer player)
			{
				status = STOPPED;
				Stoped(player.getDuration());
			}
		});
	}

	private static SoundPool.OnLoadCompleteListener onLoadComplete = new SoundPool.OnLoadCompleteListener()
	{
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int loadStatus)
		{
			// Removing the entry means a sample whose channel was stopped or given a new sound
			// meanwhile is not played.
			FbnMediaPlayer player = loading.remove(sampleId);
			if(player == null)
				return;
			if(loadStatus != 0)
			{
				// A nonzero load status leaves the channel FAILED, with no callback.
				player.status = FAILED;
				return;
			}
			float v = player.volume / 256f;
			// Volume 0..256 maps to 0..1, so 128 plays at 0.5; a loop count of -1 repeats forever
			// and 0 plays once.
			player.streamId = soundPool.play(sampleId, v, v, 1, player.looping ? -1 : 0, 1f);
			player.Started();
		}
	};

	public void Play(AssetFileDescriptor afd, boolean looping, int startOffset) throws IOException
	{
		// Stopping first sends the old sound's onStoped before the new one's onStarted, and
		// unloads an old SoundPool sample.
		Stop();
		prevFileId = fileId;
		fileId = ++lastFileId;
		this.startOffset = startOffset;
		this.looping = looping;
		// FAILED stays if any step below throws, such as setDataSource on a bad file; the
		// exception still leaves Play, after afd is closed.
		status = FAILED;
		try
		{
			if(afd.getLength() <= inBufferSize)
			{
				typePlayer = TYPE_SOUNDPOOL;
				streamId = 0;
				sp.setOnLoadCompleteListener(onLoadComplete);
				soundId = sp.load(afd, 1);
				loading.put(soundId, this);
				// PLAYING is set at once, though the sound and Started only come when the load
				// completes.
				status = PLAYING;
			}
			else
			{
				typePlayer = TYPE_MEDIAPLAYER;
				mp.reset();
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mp.setLooping(looping);
				mp.prepare();
				mp.seekTo(startOffset);
				// Set before SetVolume, which skips a FAILED MediaPlayer.
				status = PLAYING;
				SetVolume(volume);
				mp.start();
				Started();
			}
		} finally
		{
			afd.close();
		}
		if(showLog)
			Log.i(LOG_TAG, "Play channel " + channel + ", file id " + fileId + ", player type " + typePlayer);
	}

	public void Pause()
	{
		if(status != PLAYING)
			return;
		if(typePlayer == TYPE_MEDIAPLAYER)
			mp.pause();
		else
			sp.pause(streamId);
		status = PAUSED;
	}

	public void Resume()
	{
		if(status != PAUSED)
			return;
		if(typePlayer == TYPE_MEDIAPLAYER)
			mp.start();
		else
			sp.resume(streamId);
		status = PLAYING;
	}

	public void Stop()
	{
		// STOPPED and FAILED channels return here with no onStoped.
		if(status != PLAYING && status != PAUSED)
			return;
		// Read before stopping so onStoped gets the reached position; a SoundPool sound gives 0.
		int position = GetPosition();
		if(typePlayer == TYPE_MEDIAPLAYER)
			mp.stop();
		else
		{
			sp.stop(streamId);
			sp.unload(soundId);
			// Also drops a load still in progress, so its completion will not start the sound.
			loading.remove(soundId);
		}
		status = STOPPED;
		if(showLog)
			Log.i(LOG_TAG, "Stop channel " + channel + ", file id " + fileId);
		Stoped(position);
	}

	// 0 is silent, 256 full
	public void SetVolume(int volume)
	{
		this.volume = volume;
		float v = volume / 256f;
		if(typePlayer == TYPE_SOUNDPOOL)
			sp.setVolume(streamId, v, v);
		else if(status != FAILED)
			mp.setVolume(v, v);
	}

	public int GetVolume()
	{
		return volume;
	}

	public void SetPosition(int position)
	{
		if(typePlayer == TYPE_MEDIAPLAYER && (status == PLAYING || status == PAUSED))
			mp.seekTo(position);
	}

	// A SoundPool sound has no position or duration: 0.
	public int GetPosition()
	{
		return HasMedia() ? mp.getCurrentPosition() : 0;
	}

	public int GetDuration()
	{
		return HasMedia() ? mp.getDuration() : 0;
	}

	public int GetStatus()
	{
		return status;
	}

	public int GetTypePlayer()
	{
		return typePlayer;
	}

	private boolean HasMedia()
	{
		return typePlayer == TYPE_MEDIAPLAYER && fileId != 0 && status != FAILED;
	}

	private void Started()
	{
		if(startedPlayback != null)
			startedPlayback.onStarted(channel, fileId, prevFileId, startOffset);
	}

	private void Stoped(long position)
	{
		if(stopedPlayback != null)
			stopedPlayback.onStoped(channel, fileId, position);
	}
}
