/*
 * Drives a two-level settings list: each group item's type picks its header layout, and children
 * under expandable headers become tap, detail or toggle rows. Every getGroupView and getChildView
 * call reloads the BBSETUP object from DataManager into mbsetup. listClick notifies the
 * ListBtnClickListener and then stores mbsetup back into DataManager, so a reported change is
 * saved against the setup loaded by the latest render. HDMI output rows are the exception: they
 * change mbsetup directly and redraw through notifyDataSetChanged. Row views are inflated anew on
 * every call rather than reused.
 */
package com.lib.setup.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.network.socket.Protocol;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class SetupListViewGroupAdapter extends BaseExpandableListAdapter {
    /**
     * Setup record refreshed from DataManager on each row render and written back on every
     * listClick.
     */
    Protocol.BBSETUP mbsetup;

    /**
     * Last "1"/"0" toggle value, shared by every toggle listener in this adapter.
     */
    String value;

    private ArrayList<SetupListViewGroupItem> setting_group;
    private LayoutInflater inflater;
    private Context mContext;
    private ListBtnClickListener listBtnClickListener;

    public interface ListBtnClickListener {
        void onListBtnClick(int listSelecter, int selectNumber, String selectString);
    }

    public SetupListViewGroupAdapter(Context context, ArrayList<SetupListViewGroupItem> settings, ListBtnClickListener listBtnClickListener) {
        this.mContext = context;
        this.setting_group = settings;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listBtnClickListener = listBtnClickListener;
    }

    public ArrayList<SetupListViewGroupItem> getSetting_group() {
        return setting_group;
    }

    @Override
    public int getGroupCount() {
        return setting_group.size();
    }

    /**
     * Number of child rows under the group at index category; an index outside setting_group
     * throws from ArrayList.get.
     */
    @Override
    public int getChildrenCount(int category) {
        return setting_group.get(category).child.size();
    }

    /**
     * Every group and child reports id 0 and hasStableIds returns false, so the list does not rely
     * on ids to track rows.
     */
    @Override
    public long getGroupId(int category) {
        return 0;
    }

    @Override
    public long getChildId(int category, int subCategory) {
        return 0;
    }

    @Override
    public Object getGroup(int category) {
        return setting_group.get(category);
    }

    @Override
    public Object getChild(int category, int subCategory) {
        return setting_group.get(category).getChild(subCategory);
    }

    /**
     * Calls the listener first, then saves mbsetup to DataManager even when no listener is set.
     */
    public void listClick(int selecter, int seletNumber, String selectedItem) {
        if (listBtnClickListener != null) {
            listBtnClickListener.onListBtnClick(selecter, seletNumber, selectedItem);
        }

        DataManager.getInstance().setBBSetup(mbsetup);
    }

    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int category, boolean isExpanded, View convertView, ViewGroup parent) {
        final SetupListViewGroupItem item = (SetupListViewGroupItem) getGroup(category);

        String headerTitle = item.group;

        // Reloaded before building, so the TOGGLE case compares against the current HDMI output
        // setting.
        mbsetup = DataManager.getInstance().getBBSetup();

        // The incoming convertView is replaced in every case. Any type other than NORMAL, SWITCH
        // or TOGGLE falls to default, and default's place among the cases does not change that.
        switch (item.getType()) {
            case NORMAL: {
                convertView = inflater.inflate(R.layout.listview_normal, null);
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.listview_selector));

                TextView group_title = (TextView) convertView.findViewById(R.id.menu_title);
                group_title.setText(headerTitle);


                TextView subTitle = (TextView) convertView.findViewById(R.id.menu_subtitle);
                subTitle.setText(item.getSubTitle());

                // Places the subtitle after the title within the RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
                params.addRule(RelativeLayout.END_OF, group_title.getId());
                subTitle.setLayoutParams(params);

                // Items whose alpha flag is off are drawn dimmed at 30% opacity.
                if (item.getAlpha()) {
                    convertView.setAlpha(1);
                } else {
                    convertView.setAlpha(0.30f);
                }


            }
            break;
            // Expandable header: the arrow points up while the group is open and down while it is
            // closed.
            default: {
                convertView = inflater.inflate(R.layout.listview_group, null);
                TextView group_text = (TextView) convertView.findViewById(R.id.menu_title);

                group_text.setText(headerTitle);

                ImageView group_indicator = (ImageView) convertView.findViewById(R.id.menu_arrow);
                if (isExpanded) {
                    group_indicator.setBackgroundResource(R.mipmap.ic_list_arrow_up);
                } else {
                    group_indicator.setBackgroundResource(R.mipmap.ic_list_arrow_down);
                }
            }
            break;
            case SWITCH: {
                convertView = inflater.inflate(R.layout.listview_toggle, null);
                // The background colour depends on the OEM value.
                switch (OEM.getOEM()) {
                    case OEM_MOTORONE:
                        convertView.setBackground(mContext.getResources().getDrawable(R.color.color_092e43));
                        break;
                    default:
                        convertView.setBackground(mContext.getResources().getDrawable(R.color.color_21262D));
                        break;
                }

                ((TextView) convertView.findViewById(R.id.menu_title)).setText(headerTitle);

                final ToggleButton menu_toggle = (ToggleButton) convertView.findViewById(R.id.menu_toggle);

                // Sets the initial state: preCheck 1 forces on, 2 forces off, and any other value
                // follows b_checked, where any nonzero value is on. This runs before the listener
                // is attached, so it is not reported as a user change.
                switch (item.getPreCehck()) {
                    case 1:
                        menu_toggle.setChecked(true);
                        break;
                    case 2:
                        menu_toggle.setChecked(false);
                        break;
                    default:
                        menu_toggle.setChecked(item.b_checked == 0 ? false : true);
                        break;
                }

                // On change, stores the new state in the group item so the next render shows it.
                // It then reports selector 0 with the id of the group's first child and "1" or
                // "0".
                menu_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            item.b_checked = 1;
                            value = String.valueOf(1);
                        } else {
                            item.b_checked = 0;
                            value = String.valueOf(0);
                        }

                        SetupListViewItem listItem = item.getChild(0);

                        listClick(0, listItem.getId(), value);
                    }
                });
            }
            break;

            case TOGGLE: {
                convertView = inflater.inflate(R.layout.listview_check, null, true);
                convertView.setBackground(mContext.getResources().getDrawable(R.drawable.listview_selector));

                TextView setting_send_title = (TextView) convertView.findViewById(R.id.menu_title);
                setting_send_title.setText(headerTitle);

                // Here menu_toggle is a check-mark image that holds the group index as its tag.
                final ImageView menu_toggle = (ImageView) convertView.findViewById(R.id.menu_toggle);

                menu_toggle.setTag(category);
                // Only the group whose index equals the stored HDMI output value gets the check
                // mark; with a value of 2, only group 2 shows it.
                if (category == mbsetup.get_use_hdmitvout()) {
                    menu_toggle.setBackgroundResource(R.mipmap.ic_list_check);
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting a row stores its group index as the HDMI output value and
                        // redraws every group so the check mark moves. listClick is not called, so
                        // the listener is not told.
                        int position = (int) menu_toggle.getTag();
                        mbsetup.set_use_hdmitvout(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int category, final int subCategory, boolean isLastChild, View convertView, ViewGroup parent) {
        final SetupListViewItem item = (SetupListViewItem) getChild(category, subCategory);

        // Same refresh as in getGroupView; child rows only pass mbsetup on through listClick.
        mbsetup = DataManager.getInstance().getBBSetup();

        switch (item.getType()) {
            case BUTTON: {
                convertView = inflater.inflate(R.layout.listview_normal, null);
                TextView sublist_title = (TextView) convertView.findViewById(R.id.menu_title);
                // Child titles are prefixed with " - " to set them apart from headers.
                sublist_title.setText(" - " + item.getTitle());

                TextView sublist_trail = (TextView) convertView.findViewById(R.id.menu_subtitle);


                // When this is set, the title is bounded to end where the subtitle starts.
                if (item.getItemStartPosChange()) {
                    RelativeLayout.LayoutParams startPos = (RelativeLayout.LayoutParams) sublist_title.getLayoutParams();
                    startPos.addRule(RelativeLayout.START_OF, sublist_trail.getId());
                    sublist_title.setLayoutParams(startPos);
                }

                // A null subtitle leaves the layout's own text in place.
                if (item.getSubTitle() != null) {
                    sublist_trail.setText(item.getSubTitle());
                }

                // Tapping reports selector 0, the child's id and its title.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listClick(0, item.getId(), item.getTitle());
                    }
                });
            }
            break;
            // Same title and subtitle rules as BUTTON, but on the detail layout and with no click
            // handler.
            case DETAIL: {
                convertView = inflater.inflate(R.layout.listview_detail, null);

                TextView sublist_title = (TextView) convertView.findViewById(R.id.menu_title);
                sublist_title.setText(" - " + item.getTitle());

                TextView sublist_trail = (TextView) convertView.findViewById(R.id.menu_subtitle);

                if (item.getItemStartPosChange()) {
                    RelativeLayout.LayoutParams startPos = (RelativeLayout.LayoutParams) sublist_title.getLayoutParams();
                    startPos.addRule(RelativeLayout.START_OF, sublist_trail.getId());
                    sublist_title.setLayoutParams(startPos);
                }

                if (item.getSubTitle() != null) {
                    sublist_trail.setText(item.getSubTitle());
                }
            }
            break;
            case TOGGLE: {
                convertView = inflater.inflate(R.layout.listview_toggle, null, true);

                TextView sublist_toggle_title = (TextView) convertView.findViewById(R.id.menu_title);
                sublist_toggle_title.setText(" - " + item.getTitle());

                ToggleButton sublist_toggle = (ToggleButton) convertView.findViewById(R.id.menu_toggle);

                // If the layout has no toggle, the row is returned with its title only.
                if (sublist_toggle == null) {
                    return convertView;
                }

                // "0" starts the toggle off; any other value, null included, starts it on. This
                // runs before the listener is attached, so it is not reported.
                if ("0".equals(item.getDefaultPos())) {
                    sublist_toggle.setChecked(false);
                } else {
                    sublist_toggle.setChecked(true);
                }

                // Reports selector 1 with the child's id and "1" or "0".
                sublist_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            value = String.valueOf(1);
                        } else {
                            value = String.valueOf(0);
                        }

                        listClick(1, item.getId(), value);
                    }
                });
            }
            break;
        }
        return convertView;
    }

    /**
     * Every child is selectable, including DETAIL rows that have no click handler.
     */
    @Override
    public boolean isChildSelectable(int category, int subCategory) {
        return true;
    }
}
