/*
 * Bridges native calls to a single FbnAudioManager. fbnAudioInit must run first; until then every
 * other method logs and returns a default of false, -1 or 0. File names lose any scheme prefix
 * before use. The start and stop playback callbacks forward their arguments to static native
 * methods.
 */
import android.util.Log;

import com.galreto.androidsoundlib.FbnAudioManager;
import com.galreto.androidsoundlib.OnStartedPlayback;
import com.galreto.androidsoundlib.OnStopedPlayback;
import com.ideaworks3d.marmalade.LoaderActivity;

class s3eFbnSounds
{
	FbnAudioManager fam = null;

	public
	s3eFbnSounds()
	{

	}

	public
	boolean fbnAudioCheckDecoder(String FileName, int mode)
	{
		if(FileName == null)
		{
			Log.i("androidsoundlib", "fbnAudioCheckDecoder. File name is null.");
			return false;
		}
		String FileName_corrected = fbnAudioCorrectFileName(FileName);
		Log.i("androidsoundlib", "fbnAudioCheckDecoder. file = " + FileName_corrected);
		if(fam != null)
			return fam.AudioChek(LoaderActivity.m_Activity.getApplicationContext(), FileName_corrected, mode);
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return false;
	}

	public
	int fbnAudioGetInt(int key)
	{
		int cur_value = -1;
		if(fam != null)
			cur_value = fam.AudioGetInt(key);
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");

		return cur_value;
	}

	public
	int fbnAudioInit(String version, boolean showLog, int inBufferSize)
	{
		Log.d("androidsoundlib", "fbnAudioInit");
		// version must parse as a decimal integer, or NumberFormatException leaves this method. A
		// new manager replaces the previous one and rebuilds the shared SoundPool.
		fam = new FbnAudioManager(LoaderActivity.m_Activity.getApplicationContext(), Integer.parseInt(version), showLog, inBufferSize);
		if(fam != null)
		{
			// The callbacks are held statically by the player class, so they stay in force for
			// later managers until replaced.
			fam.AudioSetOnStartedPlayback(startedPlayback);
			fam.AudioSetOnStopedPlayback(stopedPlayback);
		}
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return 0;
	}

	public
	int fbnAudioPause()
	{
		if(fam != null)
			fam.AudioPause();
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return 0;
	}

	public
	int fbnAudioPlay(String FileName, boolean looping, int startOffset, int mode)
	{
		String correctedFileName = fbnAudioCorrectFileName(FileName);
		int code = 0;
		if(fam != null)
			code = fam.AudioPlay(correctedFileName, looping, startOffset, mode);
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		// Returns AudioPlay's 0 or -1, or 0 when no manager exists.
		return code;
	}

	public
	int fbnAudioResume()
	{
		if(fam != null)
			fam.AudioResume();
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return 0;
	}

	public
	int fbnAudioSetInt(int key, int value)
	{
		if(fam != null)
			fam.AudioSetInt(key, value);
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return 0;
	}

	public
	int fbnAudioStop()
	{
		if(fam != null)
			fam.AudioStop();
		else
			Log.d("androidsoundlib", "FbnAudioManger is null");
		return 0;
	}

	// Strips a "scheme://" style prefix from the file name
	private
	String fbnAudioCorrectFileName(String incomeString)
	{
		String fileName = incomeString;
		int colonIndex = fileName.indexOf(':');

		if (colonIndex > 0)
		{
			fileName = fileName.substring(colonIndex + 3);
		}
		return fileName;
	}

	/**
	 * Native receivers of playback events; the callback objects below pass their arguments on
	 * unchanged.
	 */
	public static
	native void native_StartedCallback(int channel, int file_id, int prev_file_id, long position);

	private OnStartedPlayback startedPlayback = new OnStartedPlayback()
	{
		@Override
		public void onStarted(int channel, int file_id, int prev_file_id, long position)
		{
			native_StartedCallback(channel, file_id, prev_file_id, position);
		}
	};

	public static
	native void native_StopedCallback(int channel, int file_id, long position);

	private OnStopedPlayback stopedPlayback = new OnStopedPlayback()
	{
		@Override
		public void onStoped(int channel, int file_id, long position)
		{
			native_StopedCallback(channel, file_id, position);
		}
	};
}
