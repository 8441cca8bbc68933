/*
 * Stand-in, not the vendor's code: the four corners of the shown part of the picture, each
 * coordinate from 0 to 1.
 */
package vv.playlib.render;

public class display_point {
	public float point0_x, point0_y, point1_x, point1_y, point2_x, point2_y, point3_x, point3_y;
}
