// Stand-in for Google Play services' advertising ID client (an ad service): a random id made once
// per process, where the package com.google.android.gms is installed.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Unlike the Play services client, this stub accepts the main thread; the repairable and IO
	 * exceptions never come.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			throw new GooglePlayServicesNotAvailableException();
		}
		return new Info();
	}

	public static class Info
	{
		public String getId()
		{
			return ID;
		}
	}
}
