/*
 * Stand-in, not the vendor's code: the player's capture result, an encoded JPEG (data, len).
 */
package vv.android.params;

public class CCommonParams {
	public byte[] data;
	public int len;
}
