/*
 * Drives s3eFbnSounds through a Robolectric loader activity whose shadowed MediaPlayer gives every
 * source 1000 ms, and checks answers and the order of start and stop callbacks. init records both
 * listeners' calls as lines "started channel id prev position" and "stoped channel id position".
 * MediaPlayer positions and completions advance only as runClock moves the main looper's clock.
 */
import static org.junit.Assert.*;

import android.os.Environment;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class s3eFbnSoundsTest
{
	// fbnAudioGetInt and fbnAudioSetInt keys, and the sources
	static final int VOLUME = 0, STATUS = 1, POSITION = 2, CHANNEL = 4, CHANNELS = 5, DURATION = 8, TYPE = 10;
	/**
	 * Source values for fbnAudioPlay and fbnAudioCheckDecoder: 0 default, 1 expansion file, 2 APK
	 * assets.
	 */
	static final int DEFAULT_SOURCE = 0, FROM_OBB = 1, FROM_APK = 2;

	s3eFbnSounds sounds = new s3eFbnSounds();
	List<String> events = new ArrayList<String>();
	/**
	 * Stays 0 until the first onStarted; if that call carries id 7, ids 7 and 8 are written as 1
	 * and 2.
	 */
	int firstId;

	@Before
	public void setUp()
	{
		Robolectric.buildActivity(LoaderActivity.class).setup();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	// File ids are counted from the first one this test sees.
	void init()
	{
		sounds.fbnAudioInit("1", true, 50000);
		sounds.fam.AudioSetOnStartedPlayback((channel, id, prev, position) -> {
			firstId = firstId == 0 ? id : firstId;
			// A prev of 0 means the channel had no earlier file and stays 0.
			events.add("started " + channel + " " + (id - firstId + 1) + " " + (prev == 0 ? 0 : prev - firstId + 1) + " " + position);
		});
		sounds.fam.AudioSetOnStopedPlayback((channel, id, position) -> events.add("stoped " + channel + " " + (id - firstId + 1) + " " + position));
	}

	void writeObb() throws Exception
	{
		// Main version 1 of this package, the path APKExpansionSupport checks.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.galreto.androidsoundlib/main.1.com.galreto.androidsoundlib.obb");
		obb.getParentFile().mkdirs();
		try (ZipArchiveOutputStream zip = new ZipArchiveOutputStream(obb))
		{
			// STORED keeps the entry's bytes unpacked in the file, as ZipResourceFile needs.
			zip.setMethod(ZipArchiveOutputStream.STORED);
			zip.putArchiveEntry(new ZipArchiveEntry("theme.ogg"));
			// Large enough that the entry plays on a MediaPlayer, as the positions asserted below
			// show.
			zip.write(new byte[60000]);
			zip.closeArchiveEntry();
		}
	}

	static void runClock(long ms)
	{
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	@Test
	public void answersDefaultsBeforeInit()
	{
		assertEquals(-1, sounds.fbnAudioGetInt(STATUS));
		assertFalse(sounds.fbnAudioCheckDecoder("music.mp3", FROM_APK));
		assertEquals(0, sounds.fbnAudioPlay("music.mp3", false, 0, FROM_APK));
	}

	@Test
	public void playsFromAssetsToTheEnd()
	{
		init();
		assertEquals(0, sounds.fbnAudioPlay("music.mp3", false, 0, FROM_APK));
		assertEquals(1, sounds.fbnAudioGetInt(STATUS));
		assertEquals(0, sounds.fbnAudioGetInt(TYPE));
		runClock(400);
		// 400 ms of clock gives position 400.
		assertEquals(400, sounds.fbnAudioGetInt(POSITION));
		assertEquals(1000, sounds.fbnAudioGetInt(DURATION));
		sounds.fbnAudioPause();
		runClock(300);
		assertEquals(2, sounds.fbnAudioGetInt(STATUS));
		// 300 ms paused leave the position at 400.
		assertEquals(400, sounds.fbnAudioGetInt(POSITION));
		sounds.fbnAudioResume();
		assertEquals(1, sounds.fbnAudioGetInt(STATUS));
		// 400 + 700 ms pass the 1000 ms duration, so completion fires and reports 1000.
		runClock(700);
		assertEquals(0, sounds.fbnAudioGetInt(STATUS));
		assertEquals(List.of("started 0 1 0 0", "stoped 0 1 1000"), events);
	}

	@Test
	public void playsFromObbOnTwoChannels() throws Exception
	{
		writeObb();
		init();
		assertEquals(0, sounds.fbnAudioPlay("zip://theme.ogg", true, 250, DEFAULT_SOURCE));
		// With an expansion file present, a name it lacks answers -1 under the default source.
		assertEquals(-1, sounds.fbnAudioPlay("music.mp3", false, 0, DEFAULT_SOURCE));
		// Key 4 switches to channel 1; channel 0 keeps playing.
		sounds.fbnAudioSetInt(CHANNEL, 1);
		assertEquals(0, sounds.fbnAudioPlay("theme.ogg", false, 0, FROM_OBB));
		sounds.fbnAudioSetInt(POSITION, 600);
		// Runs the due tasks so the seek is settled before the position is read.
		runClock(0);
		assertEquals(600, sounds.fbnAudioGetInt(POSITION));
		sounds.fbnAudioStop();
		assertEquals(0, sounds.fbnAudioGetInt(STATUS));
		sounds.fbnAudioSetInt(CHANNEL, 0);
		// Channel 0 is still PLAYING because its sound loops.
		assertEquals(1, sounds.fbnAudioGetInt(STATUS));
		assertEquals(20, sounds.fbnAudioGetInt(CHANNELS));
		runClock(100);
		// Channel 0 ran 100 ms from 250, so this Play stops file 1 at 350 and starts file 3 with
		// prev 1.
		assertEquals(0, sounds.fbnAudioPlay("theme.ogg", false, 0, FROM_OBB));
		assertEquals(List.of("started 0 1 0 250", "started 1 2 0 0", "stoped 1 2 600", "stoped 0 1 350", "started 0 3 1 0"), events);
	}

	@Test
	public void setsVolumeAndSendsShortFilesToTheSoundPool()
	{
		init();
		assertEquals(256, sounds.fbnAudioGetInt(VOLUME));
		sounds.fbnAudioSetInt(VOLUME, 128);
		assertEquals(128, sounds.fbnAudioGetInt(VOLUME));
		assertEquals(0, sounds.fbnAudioPlay("click.wav", false, 0, FROM_APK));
		// A short file goes to the SoundPool, type 1, which has no duration, so it reads 0.
		assertEquals(1, sounds.fbnAudioGetInt(TYPE));
		assertEquals(0, sounds.fbnAudioGetInt(DURATION));
	}

	@Test
	public void failsOnMissingFilesAndFallsBackToAssets()
	{
		init();
		assertEquals(-1, sounds.fbnAudioPlay("missing.mp3", false, 0, FROM_APK));
		// No expansion file is written in this test, so source 1 fails.
		assertEquals(-1, sounds.fbnAudioPlay("music.mp3", false, 0, FROM_OBB));
		assertEquals(0, sounds.fbnAudioPlay("music.mp3", false, 0, DEFAULT_SOURCE));
	}

	@Test
	public void checksTheDecoder()
	{
		init();
		assertTrue(sounds.fbnAudioCheckDecoder("music.mp3", FROM_APK));
		assertFalse(sounds.fbnAudioCheckDecoder("missing.mp3", FROM_APK));
		// Clears the media info provider set in setUp, so the same file now fails the check.
		ShadowMediaPlayer.resetStaticState();
		assertFalse(sounds.fbnAudioCheckDecoder("music.mp3", FROM_APK));
	}
}
