/*
 * Turns a list of CELL_INFO entries into list rows of two kinds, plain and toggle, and ties each
 * toggle row to a field of a shared Protocol.BBSETUP. getView takes the entry and asks
 * getInflaterView for a row that matches its type, reusing the recycled row where it can, then
 * fills in the title and the toggle state. The setup object comes from the caller and is changed
 * in place, so a toggle flip is seen at once by whoever holds that same object.
 */
package com.lib.setup.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lib.network.socket.Protocol;
import com.ixderia.gnet.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<CELL_INFO> {

    private Context context;

    private ArrayList<CELL_INFO> cellList;
    /**
     * Overwritten on every getView call; it only has meaning during that call.
     */
    private CELL_INFO currentCell;

    /**
     * Read for the toggles' starting state and written by their listeners; it is the caller's
     * instance, not a copy.
     */
    private Protocol.BBSETUP mbsetup;

    public MenuAdapter(Context context, int resource, ArrayList<CELL_INFO> objects, Protocol.BBSETUP setup) {
        super(context, resource, objects);
        cellList = objects;
        this.context = context;
        mbsetup = setup;
    }
    /**
     * A recycled row is returned as it is when it was inflated for the same type; otherwise a
     * new one is inflated. Type 1 uses the plain layout and type 2 the toggle layout.
     */
    private View getInflaterView(View v, int cell_type){
        // The tag holds the cell type as an Integer, set below, so a toggle row is never reused
        // for a plain cell or the other way round; an untagged row counts as a mismatch and a new
        // one is inflated.
        if (v == null || !Integer.valueOf(cell_type).equals(v.getTag())) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (cell_type == 1){
                v = vi.inflate(R.layout.listview_normal, null);
            }else if (cell_type == 2){
                v = vi.inflate(R.layout.listview_toggle, null);
            }
            v.setBackground(context.getResources().getDrawable(R.drawable.listview_selector));
            v.setTag(cell_type);
        }
        return v;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentCell = getItem(position);
        View view = getInflaterView(convertView,currentCell.get_type());

        TextView txtTitle = (TextView) view.findViewById(R.id.menu_title);
        // A layout without menu_title gets back an unfilled row.
        if (txtTitle == null){
            return view;
        }
        txtTitle.setText(currentCell.get_title());
        if (currentCell.get_type() == 1) {
            TextView txtSubTitle = (TextView) view.findViewById(R.id.menu_subtitle);
            // The subtitle is cleared so that a recycled row shows no stale text.
            txtSubTitle.setText("");
        }
        if (currentCell.get_type() == 2) {
            final ToggleButton tb = (ToggleButton) view.findViewById(R.id.menu_toggle);
            if (tb == null){
                return view;
            }
            // The old listener is removed before setChecked; otherwise setting the state from the
            // setup would fire the previous cell's listener and write into the setup.
            tb.setOnCheckedChangeListener(null);
            // The cell index picks the setup field: 8 is the security LED and 11 is parking off.
            // For any other index the toggle keeps the recycled row's state and gets no listener.
            switch (currentCell.get_cell_index()){
                case 8:
                    // Any non-zero value shows as checked; a flip writes back exactly 1 or 0.
                    tb.setChecked(mbsetup.get_security_led() == 0 ?  false : true);
                    tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked){
                                mbsetup.set_security_led(1);
                            }else{
                                mbsetup.set_security_led(0);
                            }
                        }
                    });
                    break;
                case 11:
                    tb.setChecked(mbsetup.getParking_off() == 0 ?  false : true);
                    tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked){
                                mbsetup.setParking_off(1);
                            }else{
                                mbsetup.setParking_off(0);
                            }
                        }
                    });
                    break;
            }
        }
        return view;
    }
}
