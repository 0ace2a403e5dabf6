package com.veltanex.pipphoto.camera.adapter;

import com.veltanex.pipphoto.camera.image.BitmapHolder;

/**
 * Interface for applying effects
 * 
 *
 */
public interface EffectOption {

	/**
	 * Process the effect
	 * 
	 * @param bitmap
	 *            BitmapHolder where the effect must be applied
	 * @return Returns a bitmapholder whith the applied effect
	 */
	public abstract BitmapHolder process(BitmapHolder bitmap);

}
