/*
 * Holds a channel id and a picture id as two public string fields.
 */
package com.obmevel.view_camera;

public class pic_gson_item {
        public String ChanID;
        public String PicID;
}
