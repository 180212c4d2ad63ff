package ch.elrevio.MDConsult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the rows of the linked adapter with a header row (layout section_view) before each run of
 * one section. A click on a row reaches the listener with the row's index in the linked adapter; a
 * click on a header does nothing.
 */
public class SectionListAdapter extends BaseAdapter implements OnItemClickListener {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	private final LayoutInflater inflater;
	private final ArrayAdapter<SectionListItem> linkedAdapter;
	/** Per position: the row's index in the linked adapter, or -1 - index of the first row of the section it heads. */
	private final ArrayList<Integer> positions = new ArrayList<Integer>();
	private OnItemClickListener linkedListener;

	public SectionListAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linkedAdapter) {
		this.inflater = inflater;
		this.linkedAdapter = linkedAdapter;
		String current = null;
		for (int i = 0; i < linkedAdapter.getCount(); i++) {
			String section = String.valueOf(linkedAdapter.getItem(i).section);
			if (!section.equals(current)) {
				current = section;
				positions.add(-1 - i);
			}
			positions.add(i);
		}
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		int index = positions.get(position);
		return index < 0 ? linkedAdapter.getItem(-1 - index).section : linkedAdapter.getItem(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return positions.get(position) < 0 ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = positions.get(position);
		if (index >= 0) {
			return linkedAdapter.getView(index, convertView, parent);
		}
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.section_view, parent, false);
		}
		((TextView) view.findViewById(R.id.listTextView)).setText((String) getItem(position));
		return view;
	}

	public void setOnItemClickListener(OnItemClickListener linkedListener) {
		this.linkedListener = linkedListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = positions.get(position);
		if (index >= 0 && linkedListener != null) {
			linkedListener.onItemClick(parent, view, index, id);
		}
	}
}
