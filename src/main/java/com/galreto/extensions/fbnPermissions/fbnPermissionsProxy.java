/*
 * An activity that exists only to show the storage permission dialog. On Android 6 (API 23) and
 * later it requests READ_EXTERNAL_STORAGE; on older versions, where permissions come with
 * installation, it closes at once.
 */
package com.galreto.extensions.fbnPermissions;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks for the permission of code 1 when created, and finishes when the answer comes.
 */
public class fbnPermissionsProxy extends Activity
{
	/**
	 * The manifest name of an extension's permission code; null for an unknown code.
	 */
	public static String GetManifestPermission(int permission)
	{
		switch(permission)
		{
			case 1:
				// The expansion file lies on external storage
				return Manifest.permission.READ_EXTERNAL_STORAGE;
			default:
				return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			requestPermissions(new String[] { GetManifestPermission(1) }, 0);
		else
			finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The grant results are read nowhere here; the permission state itself holds the answer.
		finish();
	}
}
