/*
 * Backs a flat settings list whose rows are built by item type. Toggle rows report switch changes
 * and plain rows report taps, both through the ListBtnClickListener given to the constructor. Each
 * position gets its own view type, so getView builds a row only when no recycled view is supplied;
 * otherwise it returns the row made earlier for that position. Rows find their position in a view
 * tag set at build time, and listClick forwards it with a selector code: 0 for a row tap, 1 for a
 * toggle.
 */
package com.lib.setup.listview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixderia.gnet.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SetupListViewAdapter extends ArrayAdapter<SetupListViewItem> implements View.OnClickListener {

    Context mContext;

    /**
     * Layout id handed to ArrayAdapter; getView inflates its own layouts per item type instead of
     * using it.
     */
    int resourceId;

    Resources system;

    boolean prechecked;

    /**
     * Last toggle state sent to the listener, "1" or "0", shared by every toggle row's listener.
     */
    String value;

    private ListBtnClickListener listBtnClickListener; //callback

    public SetupListViewAdapter(Context context, int textViewResourcedId, ArrayList<SetupListViewItem> objects, ListBtnClickListener listBtnClickListener) {
        super(context, textViewResourcedId, objects);
        this.mContext = context;
        this.resourceId = textViewResourcedId;
        this.listBtnClickListener = listBtnClickListener;
    }

    /**
     * Appends an item with the given type and texts; the option array is copied into a new
     * ArrayList and the default position starts as "0".
     */
    public void addItemNormal(SetupListViewType type, String title, String subTitle, String[] itemArray) {
        SetupListViewItem item = new SetupListViewItem();

        item.setType(type);
        item.setTitle(title);
        item.setSubTitle(subTitle);

        item.setItemArray(new ArrayList<>(Arrays.asList(itemArray)));
        item.setDefaultPos("0");

        add(item);
    }

    public interface ListBtnClickListener {
        void onListBtnClick(int listSelecter, int selectNumber, String selectString);
    }

    /**
     * Handles taps on plain rows only: the tag is the row position stored in getView, and the row
     * title is sent with selector 0.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        String string = getItem(position).getTitle();

        listClick(0, position, string);
    }

    private void listClick(int selecter, int seletNumber, String selectedItem) {
        if (listBtnClickListener != null) {
            listBtnClickListener.onListBtnClick(selecter, seletNumber, selectedItem);
        }
    }

    /**
     * One view type per item, so ListView hands a recycled row back only to the same position; for
     * 5 items this returns 5, with types 0 to 4. With no items it falls back to the superclass
     * count, because a count below 1 is rejected by ListView.
     */
    @Override
    public int getViewTypeCount() {
        if (getCount() < 1) {
            return super.getViewTypeCount();
        }

        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;

        // Rows are only built here; a non-null convertView is already the row for this same
        // position, since each position has its own view type.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            SetupListViewItem listItem = getItem(position);

            switch (listItem.getType()) {
                case TOGGLE:
                    convertView = inflater.inflate(R.layout.listview_toggle, null, true);
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.listview_selector));


                    final ToggleButton menu_toggle = (ToggleButton) convertView.findViewById(R.id.menu_toggle);

                    menu_toggle.setTag(position);

                    TextView menu_title_toggle = (TextView) convertView.findViewById(R.id.menu_title);
                    menu_title_toggle.setText(listItem.getTitle());

                    // Reports selector 1, the position from the toggle's tag, and "1" when checked
                    // or "0" when not.
                    menu_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                value = String.valueOf(1);


                            } else {
                                value = String.valueOf(0);

                            }
                            listClick(1, (int) menu_toggle.getTag(), value);
                        }
                    });
                    break;
                // these types have no row layout here
                case SEEKBAR:
                case SPINNER:
                case TITLEBAR:
                case TIME_SELECTER:
                case MARGIN:
                    // Empty placeholder view, so these items show nothing.
                    convertView = new View(mContext);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.listview_normal, null, true);
                    convertView.setBackground(mContext.getResources().getDrawable(R.drawable.listview_selector));
                    ((TextView) convertView.findViewById(R.id.menu_title)).setText(listItem.getTitle());
                    convertView.setTag(position);

                    convertView.setOnClickListener(this);
                    break;
            }
        }
        return convertView;
    }
}
