/*
 * Renders rows for a list of playback entries held in a caller-supplied list of PlayBackListItem
 * objects. getView picks one of two layout sets by the current OEM. Within each set, any entry
 * whose fid and eid are both -1 gets a separate "more" row, and other rows show the entry's
 * date-time and event name. Outside the OEM_IROAD branch, the event text is colored by matching
 * the event name against localized string resources, and each row gets a selector background.
 */
package com.lib.playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.util.ArrayList;

// Adapter for the playback file list.
public class PlayBackListAdapter extends BaseAdapter {

    DataManager dataManager = DataManager.getInstance();

    Context adaptercontext;
    LayoutInflater Inflater;

    /**
     * Backing list, held by reference rather than copied. Entries added by the owner or through
     * getArSrc appear once notifyDataSetChanged is called.
     */
    ArrayList<PlayBackListItem> arSrc;
    /**
     * Row layout used only for ordinary rows in the OEM_IROAD branch; the other branch inflates
     * fixed layouts.
     */
    int layout;
    int select_item;

    public PlayBackListAdapter(Context context, int alayout, ArrayList<PlayBackListItem> aarSrc) {
        adaptercontext = context;
        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arSrc = aarSrc;
        layout = alayout;
        select_item = 0;
    }

    /**
     * Returns the same list the adapter reads, so callers that modify it must notify the adapter
     * for the list to redraw.
     */
    public ArrayList<PlayBackListItem> getArSrc() {
        return arSrc;
    }

    public int getCount() {
        return arSrc.size();
    }

    /**
     * Joins date-time and event name with no separator; for example, a date-time "A" and event "B"
     * give "AB".
     */
    public String getItem(int position) {
        return arSrc.get(position).Info_datetime + arSrc.get(position).Info_eventname;
    }

    /**
     * The row position doubles as its id, so ids shift when entries are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new view is inflated on every call and convertView is not consulted, so each row's text
     * and color are set from scratch for its position.
     */
    public View getView(int position, View convertView, ViewGroup parent)  {
        View view;

        // The OEM is checked per row. Only the non-IROAD branch colors the event text and sets the
        // selector background.
        if (OEM.getOEM() == OEMID.OEM_IROAD) {
            // more item
            if (arSrc.get(position).fid == -1 && arSrc.get(position).eid == -1) {
                // Both markers must be -1; an entry with only one of them equal to -1 is drawn as
                // an ordinary row.
                view = Inflater.inflate(R.layout.iroad_listview_more, parent, false);
            }
            else {
                // Uses the layout given to the constructor, which must contain menu_title and
                // menu_subtitle views for the two setText calls below.
                view = Inflater.inflate(layout, parent, false);

                TextView txt_date = (TextView) view.findViewById(R.id.menu_title);
                TextView txt_event = (TextView) view.findViewById(R.id.menu_subtitle);

                txt_date.setText(arSrc.get(position).Info_datetime);
                txt_event.setText(arSrc.get(position).Info_eventname);
            }
        }
        else {
            // more item
            if (arSrc.get(position).fid == -1 && arSrc.get(position).eid == -1) {
                view = Inflater.inflate(R.layout.listview_playbacklist_more, parent, false);
            }
            else {
                // This branch ignores the constructor's layout argument.
                view = Inflater.inflate(R.layout.listview_playbacklist, parent, false);

                TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
                txt_date.setText(arSrc.get(position).Info_datetime);

                TextView txt_event = (TextView) view.findViewById(R.id.txt_event);
                txt_event.setText(arSrc.get(position).Info_eventname);


                // Matching is case-insensitive against localized strings, so an event name must
                // equal the translation for the current locale. Normal events and Wi-Fi start,
                // connection and end events get opaque white (0xFFFFFFFF).
                if (arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.Event_Normal))
                || arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.Event_WifiStart))
                        || arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.Event_WifiConnection))
                        || arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.Event_WifiEnd)))
                {
                    txt_event.setTextColor(0xFFFFFFFF);
                }
                else if (arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.Event_Impact))) {
                    // Impact events use color_FF2F2F. Manual and locker recordings below get their
                    // own colors; the tests run in this order, so the first match wins.
                    txt_event.setTextColor(view.getContext().getResources().getColor(R.color.color_FF2F2F));
                }
                else if (arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.manual_record))) {
                    txt_event.setTextColor(view.getContext().getResources().getColor(R.color.color_29DFFF));
                } else if(arSrc.get(position).Info_eventname.equalsIgnoreCase(view.getContext().getString(R.string.locker_record))){
                    txt_event.setTextColor(view.getContext().getResources().getColor(R.color.color_AAAAAA));
                } else {
                    // Any unmatched event name, including an empty one, falls back to an
                    // OEM-dependent color: color_6EE9FF for OEM_HS, color_00F3AC otherwise.
                    if (OEM.getOEM() == OEMID.OEM_HS) {
                        txt_event.setTextColor(view.getContext().getResources().getColor(R.color.color_6EE9FF));
                    }
                    else {
                        txt_event.setTextColor(view.getContext().getResources().getColor(R.color.color_00F3AC));
                    }
                }

                Button btn_download = (Button) view.findViewById(R.id.btn_download);
            }

            // Applied to both the more row and ordinary rows in this branch.
            view.setBackground(view.getContext().getResources().getDrawable(R.drawable.listview_selector_4));
        }
        return view;
    }
}
