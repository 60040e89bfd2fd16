package com.iflytek.commonlibrary.views;

/**
 * Shows Universal-Image-Loader pictures as circles (avatars); the library's own circle displayer.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
