/*
 * Checks the permission and advertiser id extensions against a Robolectric loader activity. No
 * permission is granted at first, so code 1 reads 0 until the shadow application grants
 * READ_EXTERNAL_STORAGE. The advertiser lookup runs as an AsyncTask whose executor is a
 * PausedExecutorService, so the test decides when the background part runs and then idles the main
 * looper to deliver its result.
 */
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.galreto.extensions.fbnPermissions.fbnPermissionsProxy;
import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class fbnPermissionsAndAdvertiserIDTest
{
	fbnPermissions permissions = new fbnPermissions();
	fbnAdvertiserID advertiserID = new fbnAdvertiserID();
	/**
	 * Runs nothing until runAll is called.
	 */
	PausedExecutorService background = new PausedExecutorService();
	LoaderActivity activity;

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
	}

	@Test
	public void checksCodeOneAndRefusesUnknownCodes()
	{
		assertEquals(0, permissions.fbnPermissions_CheckPermission(1));
		assertEquals(0, permissions.fbnPermissions_GotAllNecessary());
		shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
		assertEquals(1, permissions.fbnPermissions_CheckPermission(1));
		assertEquals(1, permissions.fbnPermissions_GotAllNecessary());
		// Code 2 has no manifest permission in GetManifestPermission, so it reads 0.
		assertEquals(0, permissions.fbnPermissions_CheckPermission(2));
	}

	@Test
	public void requestStartsTheProxyThatAsksAndFinishes()
	{
		permissions.fbnPermissions_RequestPermission(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(fbnPermissionsProxy.class.getName(), intent.getComponent().getClassName());
		fbnPermissionsProxy proxy = Robolectric.buildActivity(fbnPermissionsProxy.class, intent).setup().get();
		assertArrayEquals(new String[] { READ_EXTERNAL_STORAGE }, shadowOf(proxy).getLastRequestedPermission().requestedPermissions);
		// The proxy stays open while the request is pending.
		assertFalse(proxy.isFinishing());
		// The answer is passed directly; the proxy finishes whatever grantResults holds.
		proxy.onRequestPermissionsResult(0, new String[] { READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(proxy.isFinishing());
	}

	String lookUpAdvertiserID()
	{
		advertiserID.fbnAdversiterID_Init();
		assertEquals("UNKNOWN_ID", advertiserID.fbnGetAdversiterID());
		// runAll runs the task's background work; idle then runs what AsyncTask posts back to the
		// main thread.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return advertiserID.fbnGetAdversiterID();
	}

	@Test
	public void givesTheAndroidIdWithoutPlayServicesAndTheirIdWith()
	{
		// Must come before the lookups, or the task would run on the normal AsyncTask executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Without com.google.android.gms installed, the answer is this ANDROID_ID.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
		assertEquals("a1d2", lookUpAdvertiserID());
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		String id = lookUpAdvertiserID();
		// The round trip through UUID shows the id is a canonical UUID string.
		assertEquals(id, UUID.fromString(id).toString());
	}
}
