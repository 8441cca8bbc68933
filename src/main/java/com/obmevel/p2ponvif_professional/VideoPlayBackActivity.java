package com.obmevel.p2ponvif_professional;

/**
 * The playback screen as the local-mode camera menu opens it (extra "item", a CPlayParams): the
 * same screen as VideoPlayBackActivityEx.
 */
public class VideoPlayBackActivity extends VideoPlayBackActivityEx {
}
