/*
 * Stand-in, not the vendor's code: the fisheye kind of a camera (0 none, 1 and 2 fisheye kinds)
 * and the offsets of the picture circle in its main and sub streams.
 */
package vv.playlib;

import java.io.Serializable;

public class FishEyeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int fishType;
	public float main_x1_offsize, main_x2_offsize, main_y1_offsize, main_y2_offsize;
	public float sub_x1_offsize, sub_x2_offsize, sub_y1_offsize, sub_y2_offsize;
}
