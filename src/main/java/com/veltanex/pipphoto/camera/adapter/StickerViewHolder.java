package com.veltanex.pipphoto.camera.adapter;

import android.widget.ImageView;

/**
 * ViewHolder class for the gallery thumbnails
 * 
 *
 */
class StickerViewHolder {
	/**
	 * ImageView instance
	 */
	ImageView preview;
}
