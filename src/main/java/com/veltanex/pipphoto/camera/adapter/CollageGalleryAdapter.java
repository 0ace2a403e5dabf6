package com.veltanex.pipphoto.camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltanex.pipphoto.camera.R;
import com.veltanex.pipphoto.camera.utils.DrawableArrays;

/**
 * BaseAdapter class for the gallery
 * 
 *
 */
public class CollageGalleryAdapter extends BaseAdapter {
	/**
	 * Context
	 */
	private Context context;

	/**
	 * LayoutInflater for the gallery thumbnails
	 */
	private LayoutInflater inflater;

	/**
	 * ImageLoader instance
	 */
	private ImageLoader imageLoader;

	/**
	 * DisplayImageOptions instance
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public CollageGalleryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoader.getInstance();
		// One set of display options is built here and shared by every row bound by this adapter.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Return the gallery thumbnail images count
	 * 
	 * @return int the gallery thumbnail count
	 */
	@Override
	public int getCount() {
		// The count follows DrawableArrays.collageDrawables, so every position getView receives is
		// a valid index into that array.
		return DrawableArrays.collageDrawables.length;
	}

	/**
	 * Returns an object at the given position
	 * 
	 * @param position
	 *            Position of the item
	 * @return Null
	 */
	@Override
	public Object getItem(int position) {
		// Items carry no data object, and getItemId returns 0 for all of them, so callers must
		// work from the position.
		return null;
	}

	/**
	 * Returns the id of the item at the given position
	 * 
	 * @param position
	 *            Position of the item
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the view for the grid images
	 * 
	 * @param position
	 *            position of the view
	 * @param convertView
	 *            View
	 * @param parent
	 *            ViewGroup
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String url = "";
		if (convertView == null) {
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			convertView = inflater.inflate(R.layout.collage_gallery, parent,
					false);
			holder = new ViewHolder();
			holder.preview = (ImageView) convertView
					.findViewById(R.id.gallery_collage_preview_item);

			// The holder is kept as the tag so a recycled view skips findViewById on later binds.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		url = "drawable://" + DrawableArrays.collageDrawables[position];
		this.imageLoader.displayImage(url, holder.preview, this.displayOptions);
		return convertView;

	}


	/**
	 * ViewHolder class for the gallery thumbnails
	 * 
	 */
	private class ViewHolder {
		/**
		 * ImageView instance
		 */
		private ImageView preview;
	}

}
