/*
 * Runs the extensions end to end in one Robolectric test and prints each call with its answer
 * instead of asserting. It builds the loader activity and copies the file named by the obb system
 * property to the path APKExpansionSupport checks for main version 1. It then plays the file named
 * by the sound property and music.mp3, looks up the advertiser id, and requests the storage
 * permission. Time moves only when runClock idles the main looper.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galreto.extensions.fbnPermissions.fbnPermissionsProxy;
import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

// The start: does Marmalade's loader's part under Robolectric, then calls the extensions as the game would.
@RunWith(RobolectricTestRunner.class)
public class ExtensionsExample
{
	@Test
	public void run() throws Exception
	{
		// setup runs onCreate, which stores the activity in LoaderActivity.m_Activity for
		// LoaderAPI to hand out.
		LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
		String packageName = activity.getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/main.1." + packageName + ".obb");
		obb.getParentFile().mkdirs();
		// The obb and sound properties must be set on the test JVM; with no obb property Paths.get
		// throws.
		Files.copy(Paths.get(System.getProperty("obb")), obb.toPath());
		// Robolectric's MediaPlayer decodes nothing: every source lasts 5 s.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		String sound = System.getProperty("sound");

		s3eFbnSounds sounds = new s3eFbnSounds();
		print("fbnAudioInit(\"1\", true, 50000)", sounds.fbnAudioInit("1", true, 50000));
		print("fbnAudioCheckDecoder", sounds.fbnAudioCheckDecoder(sound, 0));
		print("fbnAudioPlay", sounds.fbnAudioPlay(sound, false, 0, 0));
		printInts(sounds, 1500);
		// Key 4 picks the channel, so music.mp3 plays on channel 1 beside the first sound; source
		// 2 is the APK's assets.
		print("fbnAudioSetInt(4, 1)", sounds.fbnAudioSetInt(4, 1));
		print("fbnAudioPlay(music.mp3 of the APK, looping)", sounds.fbnAudioPlay("music.mp3", true, 0, 2));
		printInts(sounds, 500);
		print("fbnAudioPause, then status", sounds.fbnAudioPause() + ", " + sounds.fbnAudioGetInt(1));
		print("fbnAudioResume, then status", sounds.fbnAudioResume() + ", " + sounds.fbnAudioGetInt(1));
		print("fbnAudioStop, then status", sounds.fbnAudioStop() + ", " + sounds.fbnAudioGetInt(1));

		fbnAdvertiserID advertiserID = new fbnAdvertiserID();
		print("fbnAdversiterID_Init", advertiserID.fbnAdversiterID_Init());
		print("fbnGetAdversiterID before the lookup", advertiserID.fbnGetAdversiterID());
		// The lookup ends off the main thread, so this sleeps and runs due main-looper tasks until
		// the answer is no longer UNKNOWN_ID.
		while("UNKNOWN_ID".equals(advertiserID.fbnGetAdversiterID()))
		{
			Thread.sleep(10);
			runClock(0);
		}
		print("fbnGetAdversiterID after the lookup", advertiserID.fbnGetAdversiterID());

		fbnPermissions permissions = new fbnPermissions();
		print("fbnPermissions_CheckPermission(1)", permissions.fbnPermissions_CheckPermission(1));
		print("fbnPermissions_GotAllNecessary", permissions.fbnPermissions_GotAllNecessary());
		permissions.fbnPermissions_RequestPermission(1);
		// Robolectric only records the started intent, so the proxy is built from it by hand
		// below.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		print("fbnPermissions_RequestPermission(1) started", intent.getComponent().getClassName());
		fbnPermissionsProxy proxy = Robolectric.buildActivity(fbnPermissionsProxy.class, intent).setup().get();
		print("which asks for", Arrays.toString(shadowOf(proxy).getLastRequestedPermission().requestedPermissions));
	}

	static void runClock(long ms)
	{
		// Advances the paused looper's clock by ms and runs every task due by then; 0 runs only
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	// After ms of playback: volume, status, position, channel count, duration, player type
	static void printInts(s3eFbnSounds sounds, long ms)
	{
		runClock(ms);
		for(int key : new int[] { 0, 1, 2, 5, 8, 10 })
			print("fbnAudioGetInt(" + key + ")", sounds.fbnAudioGetInt(key));
	}

	static void print(String call, Object answer)
	{
		System.out.println(call + ": " + answer);
	}
}
