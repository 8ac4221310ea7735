/*
 * Told when a channel's sound stops, with the position it reached.
 */
package com.galreto.androidsoundlib;

public interface OnStopedPlayback
{
	void onStoped(int channel, int file_id, long position);
}
