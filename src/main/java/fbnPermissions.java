/*
 * Answers permission queries from native code. fbnPermissionsProxy maps an integer code to a
 * manifest permission name, which is then checked against the current activity. Results are
 * returned as 1 or 0 rather than boolean, and a request starts the proxy activity.
 */
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.galreto.extensions.fbnPermissions.fbnPermissionsProxy;
import com.ideaworks3d.marmalade.LoaderAPI;

public class fbnPermissions
{
    private static final String TAG = "fbnPermissions";

	public fbnPermissions()
	{
	}

    /**
     * When the proxy maps the code to null, the result is false, so unknown codes read as not
     * granted.
     */
    private static boolean CheckPermission(int permission)
    {
        boolean hasPermission = false;

        String manifestPermission = fbnPermissionsProxy.GetManifestPermission(permission);
        if (manifestPermission != null)
        {
            hasPermission =
                ContextCompat.checkSelfPermission(LoaderAPI.getActivity(), manifestPermission)
                == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermission;
    }

	public int fbnPermissions_CheckPermission(int permission)
	{
        Log.d(TAG,  "fbnPermissions_CheckPermission called1.");

        return CheckPermission(permission) ? 1 : 0;
    }

	public int fbnPermissions_GotAllNecessary()
	{
        Log.d(TAG, "fbnPermissions_GotAllNecessary called.");

        // Before Android M, permissions are granted at install, so 1 is returned without checking.
        // From M on, only permission code 1 is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            CheckPermission(1) ? 1 : 0;
	}

	public void fbnPermissions_RequestPermission(int permission)
	{
        Log.d(TAG, "fbnPermissions_RequestPermission called.");

        Intent intent = new Intent(LoaderAPI.getActivity(), fbnPermissionsProxy.class);
        LoaderAPI.getActivity().startActivity(intent);
	}
}
