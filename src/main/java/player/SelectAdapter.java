/*
 * Lays out numbered video buttons three to a row, each list item being a row number from the
 * caller's list. getView inflates a cell once, keeps its nine child views in the row's tag, and on
 * each bind renumbers the three buttons and hides cells past the total given to setTotalNum.
 */
package player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtario.tvgo_sony_app.R;

import java.util.ArrayList;

/**
 * The VOD picker: row n holds the videos 3n-2, 3n-1 and 3n, numbered from 1. Each button's id is
 * its video number and its click goes to the activity's doSelectVod(View) (select_listview_cell).
 * Numbers past the total are hidden.
 */
public class SelectAdapter extends BaseAdapter {

	private static final int[] BUTTON_IDS = { R.id.imageButtonLeft, R.id.imageButtonMid, R.id.imageButtonRight };
	private static final int[] TEXT_IDS = { R.id.textViewLeft, R.id.textViewMid, R.id.textViewRight };
	private static final int[] CELL_IDS = { R.id.rl_select_left, R.id.rl_select_mid, R.id.rl_select_right };

	private final LayoutInflater mInflater;
	private final ArrayList<Integer> mRows;
	/**
	 * Stays 0 until setTotalNum is called, which hides every cell; a new total shows on rows only
	 * when they are next bound, since the setter does not itself ask for a redraw.
	 */
	private int iTotalNum = 0;

	public SelectAdapter(Context context, ArrayList<Integer> rows) {
		mInflater = LayoutInflater.from(context);
		mRows = rows;
	}

	public void setTotalNum(int iTotal) {
		iTotalNum = iTotal;
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = mInflater.inflate(R.layout.select_listview_cell, parent, false);
			// The buttons' ids become video numbers, so the views are kept rather than looked up again.
			View[] views = new View[9];
			for (int i = 0; i < 3; i++) {
				views[i] = row.findViewById(CELL_IDS[i]);
				views[3 + i] = row.findViewById(BUTTON_IDS[i]);
				views[6 + i] = row.findViewById(TEXT_IDS[i]);
			}
			row.setTag(views);
		}
		View[] views = (View[]) row.getTag();
		// Row value r starts at video 3r-2: for r = 2, iFirst = (2-1)*3+1 = 4, so the cells show
		// 4, 5 and 6, and with a total of 5 the third cell is hidden.
		int iFirst = (mRows.get(position) - 1) * 3 + 1;
		for (int i = 0; i < 3; i++) {
			int iVideo = iFirst + i;
			// INVISIBLE rather than GONE keeps the hidden cell's space, so the remaining buttons
			// stay in their columns.
			views[i].setVisibility(iVideo <= iTotalNum ? View.VISIBLE : View.INVISIBLE);
			((ImageButton) views[3 + i]).setId(iVideo);
			((TextView) views[6 + i]).setText(String.valueOf(iVideo));
		}
		return row;
	}
}
