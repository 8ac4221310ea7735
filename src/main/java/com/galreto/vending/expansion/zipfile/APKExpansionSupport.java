/*
 * Finds the app's expansion files in the Android/obb/<package> folder of external storage and
 * gathers their entries into one ZipResourceFile. The main file is added before the patch, so a
 * patch entry replaces a main entry of the same name.
 */
package com.galreto.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport
{
	/**
	 * Opens main.<mainVersion>.<package>.obb and, when patchVersion > 0, patch.<patchVersion>.<package>.obb
	 * from where Google Play puts them. Null when neither is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException
	{
		String packageName = ctx.getPackageName();
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		ZipResourceFile expansionFile = null;
		// For mainVersion 1 and package com.x this looks for main.1.com.x.obb; a null name stands
		// for no patch when patchVersion is 0 or less.
		for(String name : new String[] { "main." + mainVersion, patchVersion > 0 ? "patch." + patchVersion : null })
		{
			File obb = new File(obbDir, name + "." + packageName + ".obb");
			if(name != null && obb.isFile())
			{
				// Created only when a file is found, so null means neither file exists.
				if(expansionFile == null)
					expansionFile = new ZipResourceFile();
				expansionFile.addPatchFile(obb);
			}
		}
		return expansionFile;
	}
}
