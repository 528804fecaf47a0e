/*
 * Adapter for the drawer, holding headers and items in one list whose positions are also the keys
 * of the checked state. Two view types keep header and item rows from being recycled into each
 * other. Headers are disabled and are bound with only a title. Items get colours, icon and counter
 * from their checked state on every bind.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer option list: headers and items share the positions, in the order they were added.
 * Headers can't be clicked. The checked item shows its selected icon and a highlighted row.
 */
public class NavigationAdapter extends BaseAdapter {

	/**
	 * Returned by getItemViewType; getViewTypeCount must stay 2 to cover both values.
	 */
	private static final int TIPO_ITEM = 0;
	private static final int TIPO_HEADER = 1;

	private Context context;
	private List<NavigationItemAdapter> itens = new ArrayList<>();
	/**
	 * Keyed by adapter position, headers included, so adding items after checking shifts nothing
	 * but may leave the marks on other rows.
	 */
	private SparseBooleanArray checados = new SparseBooleanArray();

	public NavigationAdapter(Context context) {
		this.context = context;
	}

	public void addHeader(String title) {
		// A header is stored as an item with icon 0 and isHeader set.
		itens.add(new NavigationItemAdapter(title, 0, true));
	}

	public void addItem(NavigationItemAdapter item) {
		itens.add(item);
	}

	public void resetarCheck() {
		checados.clear();
		notifyDataSetChanged();
	}

	/**
	 * Nothing unchecks other positions, so the caller clears with resetarCheck before moving the
	 * check.
	 */
	public void setChecked(int position, boolean checked) {
		checados.put(position, checked);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because items have no id of their own.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return itens.get(position).isHeader ? TIPO_HEADER : TIPO_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes the ListView ask isEnabled for each row, which is how headers become
		// unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !itens.get(position).isHeader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigationItemAdapter item = itens.get(position);

		if (item.isHeader) {
			// convertView always comes from a header row here, because of the two view types.
			View view = convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.navigation_header, parent, false);
			TextView title = (TextView) view.findViewById(R.id.navHeaderTitle);
			title.setText(item.title);
			// An empty or null title hides the header text, leaving only the header layout.
			title.setVisibility(item.title == null || item.title.isEmpty() ? View.GONE : View.VISIBLE);
			return view;
		}

		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.navigation_item, parent, false);
		TextView title = (TextView) view.findViewById(R.id.navItemTitle);
		ImageView icon = (ImageView) view.findViewById(R.id.navItemIcon);
		TextView counter = (TextView) view.findViewById(R.id.navItemCounter);

		// Positions never set read as false.
		boolean checked = checados.get(position);

		title.setText(item.title);
		// Every field is set on each bind, because a recycled row still carries the last row's
		// colours and icon.
		title.setTextColor(ContextCompat.getColor(context, checked ? R.color.azul_escuro : android.R.color.black));
		view.setBackgroundColor(ContextCompat.getColor(context, checked ? R.color.silver : android.R.color.transparent));

		// Without a selected icon the checked item keeps its normal icon.
		int imagem = checked && item.iconSelected != 0 ? item.iconSelected : item.icon;
		// With no icon at all the image is cleared, so a recycled row doesn't keep an old icon.
		if (imagem != 0) {
			icon.setImageResource(imagem);
		} else {
			icon.setImageDrawable(null);
		}

		counter.setText(String.valueOf(item.counter));
		// The counter shows only above zero; zero and negative values hide it.
		counter.setVisibility(item.counter > 0 ? View.VISIBLE : View.GONE);

		return view;
	}

}
