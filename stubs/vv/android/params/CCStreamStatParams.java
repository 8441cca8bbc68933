/*
 * Stand-in, not the vendor's code: what a playing stream has sent so far, in bytes (total) and in
 * bytes per second (avg over the play time, curr over the last second).
 */
package vv.android.params;

public class CCStreamStatParams {
	public long avg;
	public long curr;
	public long total;
}
