/*
 * Told when a channel's sound starts; prev_file_id is 0 on its first.
 */
package com.galreto.androidsoundlib;

public interface OnStartedPlayback
{
	void onStarted(int channel, int file_id, int prev_file_id, long position);
}
