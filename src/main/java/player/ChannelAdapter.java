/*
 * Turns a caller-owned list of strings into list rows, inflating one of two cell layouts chosen
 * once at construction, and highlights at most one row. setCurrendLiveIdx stores the index and
 * asks the list to redraw, and getView then compares each position against it to pick colour and
 * selection.
 */
package player;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtario.tvgo_sony_app.R;

import java.util.ArrayList;

/**
 * Rows of the channel list (type 0, channel_listview_cell) or of the guide (type 1,
 * channel_epg_listview_cell). In the guide, the programme on air is marked.
 */
public class ChannelAdapter extends BaseAdapter {

	public static final int TYPE_CHANNEL = 0;
	public static final int TYPE_EPG = 1;
	public static final int COLOR_ON_AIR = Color.rgb(0xFF, 0xC1, 0x07);

	private final LayoutInflater mInflater;
	private final ArrayList<String> mItems;
	private final int iType;
	/**
	 * -1 matches no position, so no row is highlighted until an index is set.
	 */
	private int iCurrentLiveIdx = -1;

	public ChannelAdapter(Context context, ArrayList<String> items, int type) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		iType = type;
	}

	/** Marks the row of the programme on air. */
	public void setCurrendLiveIdx(int idx) {
		iCurrentLiveIdx = idx;
		// Without this the rows already on screen would keep their old colour until they are
		// scrolled and bound again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(iType == TYPE_EPG ? R.layout.channel_epg_listview_cell : R.layout.channel_listview_cell, parent, false);
		}
		TextView text = (TextView) row.findViewById(R.id.textViewChannel);
		text.setText(mItems.get(position));
		// Colour and selection are set on every bind, whether on or off, because a recycled row
		// may still carry the highlight of the position it showed before.
		text.setTextColor(position == iCurrentLiveIdx ? COLOR_ON_AIR : Color.WHITE);
		row.setSelected(position == iCurrentLiveIdx);
		return row;
	}
}
