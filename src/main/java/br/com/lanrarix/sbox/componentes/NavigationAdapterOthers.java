/*
 * Supplies the drawer's secondary menu from a plain array of titles, one row per string inflated
 * from navigation_item_others. Each row's title, container and icon views are stored in a
 * ViewHolder tagged on the view, but only the title text is set here.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;

public class NavigationAdapterOthers extends BaseAdapter {

    private ViewHolder holder;
    private Context context;
    /**
     * Public and read directly by getCount and getItem, so assigning a new array changes the menu
     * on the next refresh; it must be non-null.
     */
    public String[] others;

    public NavigationAdapterOthers(Context context,
                                   String[] menuListOthers) {
        this.context = context;
        this.others = menuListOthers;
    }

    @Override
    public int getCount() {
        return others.length;
    }

    @Override
    public Object getItem(int position) {
        return others[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = null;
        String navMenuTitle = (String) getItem(position);
        // Inflated with no parent, so the root element's layout_ attributes in the XML are not
        // applied against a parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.navigation_item_others, null);

        holder = new ViewHolder();

        holder.title = (TextView) view.findViewById(R.id.title);
        holder.colorLinear = (LinearLayout) view.findViewById(R.id.ns_menu_row);
        holder.icon = (ImageView) view.findViewById(R.id.icon);
        view.setTag(holder);

        holder.title.setText(navMenuTitle);
        return view;
    }

    public static class ViewHolder {
        TextView title;
        LinearLayout colorLinear;
        ImageView icon;
    }

}
