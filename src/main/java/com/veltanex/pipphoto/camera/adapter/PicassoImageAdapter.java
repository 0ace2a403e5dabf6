/*
 * Shows a list of drawable resource IDs as image rows. Each getView call inflates list_item, finds
 * the ImageView with id text_item and has Picasso load the resource at that position into it.
 */
package com.veltanex.pipphoto.camera.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veltanex.pipphoto.camera.R;

public class PicassoImageAdapter extends ArrayAdapter<String>{
	private Activity activity;
	private Integer[] images;

	public PicassoImageAdapter(Activity activity, Integer[] images) {
		// The parent adapter gets no backing list, so getCount below takes the row count from
		// images instead.
		super(activity, R.layout.list_item);
		this.activity = activity;
		this.images = images;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View rowView= inflater.inflate(R.layout.list_item, null,true);
			ImageView imageView = (ImageView) rowView.findViewById(R.id.text_item);
			Picasso.with(activity)
		    .load(images[position])
		    .into(imageView);
		return rowView;
 
	};
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getCount() {
		return images.length;
	}

}
