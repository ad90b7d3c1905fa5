package com.brilerex.newlifeapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter for podcast rows (MediaDetails): each row of layoutResourceId (media_list_view)
 * shows its title; the row that plays, given by setSelectedPosition, is marked.
 */
public class MediaArrayAdapter extends ArrayAdapter<MediaDetails>
{
	Context context;
	int layoutResourceId;
	MediaDetails data[] = null;
	int selectedPosition = -1;

	public MediaArrayAdapter(Context ctx, int layoutResourceId, MediaDetails[] data)
	{
		super(ctx, layoutResourceId, data);
		this.context = ctx;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The context must be an Activity or this cast throws.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(layoutResourceId, parent, false);
		TextView title = (TextView) row.findViewById(R.id.title);
		title.setText(data[position].title);
		// The playing row shows its title in the list's blue, the others in grey.
		title.setTextColor(position == selectedPosition ? Color.rgb(0, 56, 128) : Color.parseColor("#999999"));
		row.setSelected(position == selectedPosition);
		return row;
	}

	/**
	 * Marks the row at position as the one that plays, and shows the list anew.
	 */
	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}
}
