/*
 * Stand-in, not the vendor's code: one recorded span of a day, in minutes of the day.
 */
package vv.android.params;

public class PlaybackGetMinListItem {
	public int start_min;
	public int end_min;
}
