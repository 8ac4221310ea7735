// Stand-in for Marmalade's loader API: hands extensions the loader's activity.
package com.ideaworks3d.marmalade;

import android.app.Activity;

public class LoaderAPI
{
	public static Activity getActivity()
	{
		return LoaderActivity.m_Activity;
	}
}
