package com.veltanex.pipphoto.camera.adapter;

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

/**
 * BaseAdapter class for the gallery
 * 
 *
 */
public class StickerGalleryAdapter extends BaseAdapter {

	// data
	private LayoutInflater inflater;
	Context context;

	/**
	 * getCount, getItem and getView all read this array directly, so it must not be null.
	 */
	public int[] stickerIds;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public StickerGalleryAdapter(Context context, int stickerIds[]) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		this.stickerIds = stickerIds;

		this.imageLoader = ImageLoader.getInstance();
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
		return this.stickerIds.length;
	}

	/**
	 * Returns an object at the given position
	 * 
	 * @param position
	 *            Position of the item
	 * @return the sticker resource id
	 */
	@Override
	public Object getItem(int position) {
		return this.stickerIds[position];
	}

	/**
	 * Returns the id of the item at the given position
	 * 
	 * @param position
	 *            Position of the item
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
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
		StickerViewHolder holder;

		String url = "";
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sticker_gallery1,
					parent, false);
			holder = new StickerViewHolder();
			assert convertView != null;
			holder.preview = (ImageView) convertView
					.findViewById(R.id.gallery_image_preview_item1);

			convertView.setTag(holder);

		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}

		// A zero entry counts as an empty slot: no load is requested and the image view is left as
		// it was.
		if (this.stickerIds[position] != 0) {
			url = "drawable://" + this.stickerIds[position];
			this.imageLoader.displayImage(url, holder.preview,
					this.displayOptions);
		}
		return convertView;

	}

}
