package com.brilerex.newlifeapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView whose header (pull_to_refresh_header) is hidden above the first row. Pulling the
 * list down from its top shows the header; letting go once it is pulled out in full shows the
 * refreshing state and calls OnRefreshListener.onRefresh(). onRefreshComplete() hides the header
 * again. The list keeps its own scroll listener untouched, so the caller's gets every scroll.
 */
public class PullToRefreshListView extends ListView
{
	public interface OnRefreshListener
	{
		public void onRefresh();
	}

	OnRefreshListener onRefreshListener;
	View header;
	TextView text;
	ImageView arrow;
	ProgressBar progress;
	int headerHeight;
	boolean refreshing = false;
	float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		text = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		arrow = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		addHeaderView(header, null, false);
		showHeader(-headerHeight);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener)
	{
		this.onRefreshListener = onRefreshListener;
	}

	/** Puts the header back above the first row once the refresh is done. */
	public void onRefreshComplete()
	{
		refreshing = false;
		progress.setVisibility(View.GONE);
		arrow.setVisibility(View.VISIBLE);
		text.setText(R.string.pull_to_refresh_tap_label);
		showHeader(-headerHeight);
	}

	/** How much of the header shows: -headerHeight hides it, 0 shows it all. */
	void showHeader(int top)
	{
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	/** Sees every touch, also those that a row takes. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(!refreshing)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN && getFirstVisiblePosition() == 0)
				downY = event.getY();
			else if(event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0)
			{
				// The header follows the finger at half its speed.
				int top = (int) ((event.getY() - downY) / 2) - headerHeight;
				if(top > -headerHeight)
				{
					showHeader(top);
					text.setText(top >= 0 ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
					arrow.setRotation(top >= 0 ? 180 : 0);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				boolean pulledOut = downY >= 0 && header.getPaddingTop() >= 0;
				downY = -1;
				if(pulledOut && event.getAction() == MotionEvent.ACTION_UP)
				{
					refreshing = true;
					showHeader(0);
					arrow.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					text.setText(R.string.pull_to_refresh_refreshing_label);
					if(onRefreshListener != null)
						onRefreshListener.onRefresh();
				}
				else
					showHeader(-headerHeight);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
