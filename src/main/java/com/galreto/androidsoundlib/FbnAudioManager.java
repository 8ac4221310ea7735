/*
 * Plays audio files through a fixed bank of MAX_CHANELS player objects, one of which is selected
 * at a time as the current channel. The constructor tries to mount an expansion zip for the given
 * version, rebuilds the SoundPool shared by the players and fills the bank. Later per-channel
 * calls all go through currentChannel, which AudioSetInt key 4 changes. Files are opened as
 * AssetFileDescriptors from the expansion zip or from the app's assets, depending on a mode value.
 * Playback callbacks are stored statically on the player class, so they apply to every channel and
 * every manager.
 */
package com.galreto.androidsoundlib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.galreto.vending.expansion.zipfile.APKExpansionSupport;
import com.galreto.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;

public class FbnAudioManager
{
	/**
	 * Source modes for AudioChek and AudioPlay: 0 uses the expansion zip when one was mounted and
	 * the app assets otherwise, 1 reads only the zip, 2 reads only the assets.
	 */
	final static int DEFAULT_SOURCE = 0;
	final static int FROM_OBB = 1;
	final static int FROM_APK = 2;

	private FbnMediaPlayer[] fbnPlayers; 
	private boolean showLog;
	/**
	 * Sizes both the player array and the SoundPool's stream limit, and bounds channel selection.
	 * It is static but not final, so a change affects only managers built afterwards.
	 */
	static int MAX_CHANELS = 20;
	private static final String LOG_TAG = "androidsoundlib";
	private Context _context;
	private ZipResourceFile expansionFile;
	/**
	 * Starts at 0 and changes only through AudioSetInt key 4 with a value in 0..MAX_CHANELS-1.
	 */
	int currentChannel;

	public FbnAudioManager(Context ctx, int apk_version)
	{
		// Defaults to logging on and an input buffer size of 50000, which is handed to each
		// player.
		this(ctx, apk_version, true, 50000);
	}
	
	public FbnAudioManager(Context ctx, int apk_version, boolean showLog, int inBufferSize)
	{
		this.showLog = showLog;
		currentChannel = 0;
		expansionFile = null;
		try
		{
			// The third argument is 0. Any exception leaves expansionFile null, and default-mode
			// calls then read from the app assets instead.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(ctx, apk_version, 0);
		}
		catch(Exception e)
		{
			Log.i(LOG_TAG, "Mount obb file error!");
			e.printStackTrace();
		}

		if(expansionFile == null)
		{
			Log.i(LOG_TAG, "OBB file can't find. " + "expansionFile=" + expansionFile);
		}
		Log.i(LOG_TAG, "FbnAudioManger " + "FbnAudioManager(" + ctx.getPackageName() + ", " + apk_version + ", " + showLog + ")");
		_context = ctx;
		// The SoundPool is static and shared by all players, so building another manager releases
		// it and replaces it for every instance.
		if(FbnMediaPlayer.sp != null)
			FbnMediaPlayer.sp.release();
		FbnMediaPlayer.sp = new SoundPool(MAX_CHANELS, AudioManager.STREAM_MUSIC, 0);
		fbnPlayers = new FbnMediaPlayer[MAX_CHANELS];
		for(int i = 0; i < MAX_CHANELS; i++)
		{
			// Each player receives its array index i along with the shared log flag and buffer
			// size.
			fbnPlayers[i] = new FbnMediaPlayer(this.showLog, inBufferSize, i);
		}
	}

	/**
	 * The callback goes into a static field of FbnMediaPlayer, so a later call from any manager
	 * replaces it for all channels.
	 */
	public void AudioSetOnStartedPlayback(OnStartedPlayback callback)
	{
		FbnMediaPlayer.startedPlayback = callback;
	}

	public void AudioSetOnStopedPlayback(OnStopedPlayback callback)
	{
		FbnMediaPlayer.stopedPlayback = callback;
	}

	/**
	 * Opens the file per mode, gives the descriptor to a throwaway MediaPlayer, then prepares,
	 * starts and stops it. The first failure releases the player and returns false; true means
	 * every step succeeded. FROM_APK reads through the ctx argument, not the stored context.
	 */
	public boolean AudioChek(Context ctx, String filePath, int mode)
	{
		Log.i(LOG_TAG, "AudioChek start");
		
		AssetFileDescriptor afd = null;
		try
		{
			if(mode == DEFAULT_SOURCE)
			{
				if(expansionFile != null)
					afd = expansionFile.getAssetFileDescriptor(filePath);
				else
					afd = _context.getAssets().openFd(filePath);
			}
			else if(mode == FROM_OBB)
			{
				afd = expansionFile.getAssetFileDescriptor(filePath);
			}
			else if(mode == FROM_APK)
			{
				afd = ctx.getAssets().openFd(filePath);
			}
		} catch (Exception e)
		{
			Log.i(LOG_TAG, "AudioChek Error open file!");
			e.printStackTrace();
			return false;
		}
			
		MediaPlayer mp = new MediaPlayer();

		Log.i(LOG_TAG, "AudioChek Create mediaplayer");
		try
		{
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} catch (IllegalArgumentException e)
		{
			Log.i(LOG_TAG, "AudioChek Can't decode audio file!");
			e.printStackTrace();
			mp.release();
			return false;
		} catch (IllegalStateException e)
		{
			Log.i(LOG_TAG, "AudioChek Can't decode audio file!");
			e.printStackTrace();
			mp.release();
			return false;
		} catch (IOException e)
		{
			Log.i(LOG_TAG, "AudioChek Can't decode audio file!");
			e.printStackTrace();
			mp.release();
			return false;
		} finally
		{
			// The player keeps its own copy of the descriptor.
			try
			{
				afd.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			// prepare is synchronous, so a file the decoder rejects fails here, before start is
			// reached.
			mp.prepare();
			mp.start();
			mp.stop();
		} catch (IllegalStateException e)
		{
			Log.i(LOG_TAG, "AudioChek Can't play audio file!");
			e.printStackTrace();
			mp.release();
			return false;
		} catch (IOException e)
		{
			Log.i(LOG_TAG, "AudioChek Can't play audio file!");
			e.printStackTrace();
			mp.release();
			return false;
		}
		mp.release();
		return true;
	}

	public int AudioGetInt(int type)
	{
		int ret;
		ret = -1;
		// Keys: 0 volume, 1 status, 2 position, 5 channel count, 8 duration, 10 player type. Any other
		// key returns -1.
		switch(type)
		{
			case 0:
			{
				//Get current volume
				ret =  fbnPlayers[currentChannel].GetVolume();
				break;
			}
			case 8:
			{
				//Get duration
				ret = fbnPlayers[currentChannel].GetDuration();
				break;
			}
			case 10:
			{
				ret = fbnPlayers[currentChannel].GetTypePlayer();
				break;
			}
			case 1:
			{
				ret = fbnPlayers[currentChannel].GetStatus();
				break;
			}
			case 2:
			{
				ret = fbnPlayers[currentChannel].GetPosition();
				break;
			}
			case 5:
			{
				// The channel count is the static MAX_CHANELS and does not depend on the selected
				// channel.
				ret = MAX_CHANELS;
				break;
			}
			default:
			{
				break;
			}
		}
		return ret;
	}

	/**
	 * Pause, resume and stop act only on the player at currentChannel.
	 */
	public void AudioPause()
	{
		fbnPlayers[currentChannel].Pause();
	}

	/**
	 * Opens the file per mode and passes the descriptor, looping flag and startOffset to the
	 * current channel's player. Returns 0 once Play returns, and -1 if opening or Play throws.
	 */
	public int AudioPlay(String filePath, boolean looping, int startOffset, int mode)
	{
		try
		{
			AssetFileDescriptor afd = null;
			if(mode == DEFAULT_SOURCE)
			{
				if(expansionFile != null)
					afd = expansionFile.getAssetFileDescriptor(filePath);
				else
					afd = _context.getAssets().openFd(filePath);
			}
			else if(mode == FROM_OBB)
			{
				afd = expansionFile.getAssetFileDescriptor(filePath);
				Log.i(LOG_TAG, "AudioPlay from OBB: " + filePath);
			}
			else if(mode == FROM_APK)
			{
				Log.i(LOG_TAG, "AudioPlay from APK: " + filePath);
				afd = _context.getAssets().openFd(filePath);
			}
			fbnPlayers[currentChannel].Play(afd, looping, startOffset);
			return 0;
		} catch (Exception e)
		{
			Log.i(LOG_TAG, "AudioPlay is failed!");
			e.printStackTrace();
		}
		return -1;
	}

	public void AudioResume()
	{
		fbnPlayers[currentChannel].Resume();
	}

	/**
	 * Key 4 selects the channel instead of writing a value. An out-of-range value is ignored and
	 * keeps the current selection: with 20 channels, 19 selects the last one and 20 does nothing.
	 */
	public void AudioSetInt(int type, int value)
	{
		switch(type)
		{
			case 0:
			{
				//Set volume
				fbnPlayers[currentChannel].SetVolume(value);
				break;
			}
			case 4:
			{
				//Select player
				if((value < MAX_CHANELS) && (value >= 0))
					currentChannel = value;
				break;
			}
			case 2:
			{
				//Set position
				fbnPlayers[currentChannel].SetPosition(value);
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public void AudioStop()
	{
		fbnPlayers[currentChannel].Stop();
	}
}
