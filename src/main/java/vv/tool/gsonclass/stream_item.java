/*
 * Serializable stream record: id, URL, width, height, frame rate and fisheye parameters.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class stream_item implements Serializable {
	private static final long serialVersionUID = 1L;
	public int stream_id;
	public String stream_url;
	public int width;
	public int height;
	public int frame_rate;
	public fisheye_params_item fisheye_params;
}
