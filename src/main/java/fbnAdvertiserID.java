/*
 * Fetches the device's advertising ID on a background task and passes it to native code once
 * found. fbnAdversiterID_Init stores a placeholder and starts an AsyncTask that asks the Google
 * Play services client for the ID. When no info object was obtained, the task falls back to the
 * Android ID. onPostExecute stores the result and calls the native method. fbnGetAdversiterID
 * returns whatever is stored, so it yields the placeholder until the task has finished.
 */
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.io.IOException;

class fbnAdvertiserID
{
	private final String TAG = "FBN_ADVERID";
	/**
	 * Set true once the task's result has been stored.
	 */
	private boolean isPost;
	private String AdverID;
	Handler h;
	private AsyncTask<Void, Void, String> task;

	public
	int fbnAdversiterID_Init()
	{
		Log.i(TAG, "Init!");
		AdverID = "UNKNOWN_ID";
		isPost = false;
		h = new Handler();
		task = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				AdvertisingIdClient.Info idInfo = null;
				// Each failure is only logged and leaves idInfo null, which the fallback below
				// handles.
				try
				{
					Log.i(TAG, "Getting idInfo object");
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(LoaderActivity.m_Activity.getApplicationContext());
				} catch (GooglePlayServicesNotAvailableException e)
				{
					Log.i(TAG, "GPS not available!");
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e)
				{
					Log.i(TAG, "Fail!");
					e.printStackTrace();
				}

				String advertId = null;
				try
				{
					advertId = idInfo.getId();
				} catch (NullPointerException e)
				{
					// No advertising info available: fall back to the Android ID
					Log.i(TAG, "idInfo is NULL");
					advertId = android.provider.Settings.Secure.getString(LoaderActivity.m_Activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					e.printStackTrace();
				}
				return advertId;
			}

			// Runs on the main thread, so AdverID is set before native code receives the same
			// string.
			@Override
			protected void onPostExecute(String s)
			{
				Log.i(TAG, "adverID = " + s);
				AdverID = s;
				isPost = true;
				fbnAdvertiserID_getAdvertiserID(s);
			}
		};
		Log.i(TAG, "AsyncTask Run...");
		task.execute();
		Log.i(TAG, "Tasck execute...");
		// Returns at once; the ID arrives later through onPostExecute.
		return 0;
	}

	public
	native void fbnAdvertiserID_getAdvertiserID(String advertiserID);

	public
	String fbnGetAdversiterID()
	{
		Log.i(TAG, "Get Advertiser ID");
		return AdverID;
	}
}
