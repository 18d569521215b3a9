/*
 * Feeds a list or spinner with rows built from the shared static array GameSettings.areaCodeInfos,
 * one row per entry showing its name beside its UI code. The count, item lookup and row binding
 * all read that array at call time, so the adapter holds no copy of the data.
 */
package com.velvorix.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.platform.R;
import com.velvorix.support.base.GameSettings;

public class AreaCodeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds whichever row was bound last; every getView call overwrites it, so it carries no state
	 * from one row to the next.
	 */
	private AreaCodeViewHolder holder;
	private LayoutInflater inflater;

	public AreaCodeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list shows empty instead of throwing.
		return GameSettings.areaCodeInfos == null ? 0
				: GameSettings.areaCodeInfos.length;
	}

	@Override
	public Object getItem(int position) {
		return GameSettings.areaCodeInfos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its two text views looked up only when there is no recycled row;
		// otherwise the holder cached in the tag is reused, which skips the lookups.
		if (null == convertView) {
			this.holder = new AreaCodeViewHolder();
			this.inflater = (LayoutInflater) this.context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = this.inflater.inflate(
					R.layout.velvorix_agp_popselector_item, null);
			this.holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_popselectoritem_name);
			this.holder.codeText = (TextView) convertView
					.findViewById(R.id.tv_popselectoritem_code);
			convertView.setTag(this.holder);
		} else {
			this.holder = (AreaCodeViewHolder) convertView.getTag();
		}
		// Both texts are always rewritten, so a recycled row never keeps the previous entry's name
		// or code.
		this.holder.nameText.setText(GameSettings.areaCodeInfos[position]
				.getName());
		this.holder.codeText.setText(GameSettings.areaCodeInfos[position]
				.getCodeForUI());
		return convertView;
	}

	private class AreaCodeViewHolder {
		private TextView nameText;
		private TextView codeText;
	}
}
