/*
 * Lists the BB entries stored in the shared DataManager and lets the user delete them one at a
 * time. onCreate binds the views and wires the back and delete-mode buttons, then copies each
 * DataManager entry into a CELL_INFO row held by RegisteredBBAdapter. Toggling delete mode only
 * flips b_del_mode and redraws, so each row's delete button appears or hides. Pressing a row's
 * delete button removes the entry at that position from both DataManager and the adapter's list,
 * saves, and sets result code 4 with a DELETE extra. Both lists must stay in the same order for
 * those positions to match.
 */
package com.ixderia.gnet.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.global.ArrayAdapters;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.R;

import java.io.File;
import java.util.ArrayList;

public class RegisteredBBActivity extends Activity {

    /*******************************************************************************************
     *
     * LOCAL VARIABLES/CONSTANTS
     *
     *******************************************************************************************
     */
    private static DataManager dataManager = DataManager.getInstance();

    private Context context;

    /**
     * Row list handed to the adapter; ArrayAdapter works on this same list, so removing from it
     * changes what is shown.
     */
    private ArrayList<CELL_INFO> registered;

    private RegisteredBBAdapter registeredBBAdapter;

    private RelativeLayout registered_list_view;
    private RelativeLayout no_registered_bb_view;
    /**
     * True while delete mode is on; getView reads it to decide whether each row shows its delete
     * button.
     */
    private Boolean b_del_mode;

    private Button btn_back;
    private TextView btn_del;

    private ListView registered_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window w = getWindow(); // in Activity's onCreate() for instance
        // Keeps the screen on while this list is open and lets the window paint its own status bar
        // colour, which setStatusBarColor below needs.
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop, hence the version check; the iDRIVE OEM
            // gets color_000000 and any other OEM gets color_0D141E.
            if(OEM.getOEM() == OEMID.OEM_iDRIVE){
                w.setStatusBarColor(getResources().getColor(R.color.color_000000));
            }else{
                w.setStatusBarColor(getResources().getColor(R.color.color_0D141E));
            }
        }
        // The layout must be set before loadResources looks up its views; the adapter is built
        // last, in loadRegisteredBB, which still runs before any click can reach the btn_del
        // listener that uses it.
        setContentView(R.layout.activity_registered_bb);
        b_del_mode = false;
        loadResources();
        setListener();
        loadRegisteredBB();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the screen; a result already set by a deletion stays in place.
        finish();
    }

    private void loadResources() {

        registered_list_view = (RelativeLayout) findViewById(R.id.registered_list_view);
        no_registered_bb_view = (RelativeLayout) findViewById(R.id.no_registered_bb_view);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_del = (TextView) findViewById(R.id.btn_del);

        registered_list = (ListView) findViewById(R.id.registered_list);
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each press toggles delete mode and swaps the label between the delete and done
                // strings; notifyDataSetChanged then redraws the rows so getView shows or hides
                // their delete buttons.
                if (!b_del_mode) {
                    b_del_mode = true;
                    btn_del.setText(getString(R.string.btn_del_complete));
                } else {
                    b_del_mode = false;
                    btn_del.setText(getString(R.string.btn_del));
                }
                registeredBBAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadRegisteredBB() {
        // Rows are rebuilt from scratch in DataManager order, which keeps a row's position equal
        // to the list index that the delete handler removes.
        registered = new ArrayList<CELL_INFO>();

        for(int i = 0; i < dataManager.getBbLists().size(); i++){
            ArrayAdapters.BBListInfo data = dataManager.getBbLists().get(i);
            // An entry with an empty nickname shows its SSID on the second line, otherwise its
            // nickname; e.g. nickname "" and SSID "X" gives a row showing X.
            if(data.getNickName().equalsIgnoreCase("")){
                registered.add(new CELL_INFO(i, data.bbName, data.bbSSID));
            }else{
                registered.add(new CELL_INFO(i, data.bbName, data.bbNickname));
            }
        }

        registeredBBAdapter = new RegisteredBBAdapter(context, R.layout.listview_registered_bb, registered);
        registered_list.setAdapter(registeredBBAdapter);
    }

    /*******************************************************************************************
     *
     * INNER CLASS
     *
     *******************************************************************************************
     */
    public final static class CELL_INFO {
        /**
         * One row: the entry's position in the DataManager list, its name, and in ssid either its
         * SSID or its nickname, as chosen in loadRegisteredBB.
         */
        private int index;
        private String model;
        private String ssid;

        CELL_INFO(int index, String model, String ssid) {
            this.index = index;
            this.model = model;
            this.ssid = ssid;
        }

        public int get_index() {
            return index;
        }
        public String get_model() {
            return model;
        }
        public String get_ssid() {
            return ssid;
        }
    }

    /**
     * Draws each CELL_INFO as a row with its name, second label, an image, and a delete button
     * that is shown only in delete mode.
     */
    class RegisteredBBAdapter extends ArrayAdapter<CELL_INFO> {

        private Context context;
        private ArrayList<CELL_INFO> thisArrayList;
        /**
         * Set to the row being drawn at the start of each getView call.
         */
        private CELL_INFO thisCell;

        public RegisteredBBAdapter(Context context, int viewResourceId, ArrayList<CELL_INFO> thisArrayList) {
            super(context, viewResourceId, thisArrayList);
            this.thisArrayList = thisArrayList;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            thisCell = getItem(position);

            View v = getInflaterView(convertView);

            // Final copy of the position, so the delete listener created below removes the entry
            // for this row.
            final int pos = position;

            final TextView txt_model = v.findViewById(R.id.txt_model);
            final TextView txt_ssid = v.findViewById(R.id.txt_ssid);
            final ImageView img_bb = v.findViewById(R.id.img_bb);
            txt_model.setText(thisCell.get_model());
            txt_ssid.setText(thisCell.get_ssid());

            // The row image is read from external storage at the OEM middle path plus the name and
            // .png; a missing or zero-length file falls back to the none placeholder, set as the
            // background.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + thisCell.get_model() + ".png");
            if (file.exists() && file.length() > 0) {
                Bitmap readBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                img_bb.setImageBitmap(readBitmap);
            } else {
                img_bb.setBackgroundResource(R.mipmap.none);
            }

            Button btn_del_bb = v.findViewById(R.id.btn_del_bb);
            if (b_del_mode) {
                btn_del_bb.setVisibility(View.VISIBLE);
            } else {
                btn_del_bb.setVisibility(View.GONE);
            }
            btn_del_bb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The entry is removed from DataManager first, then result code 4 with DELETE
                    // set is recorded, so the caller gets it even if the user just presses back
                    // afterwards.
                    dataManager.getBbLists().remove(pos);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("DELETE", true);
                    setResult(4, resultIntent);

                    // Removing the first entry selects index 1, and removing any other entry
                    // selects index 0; the choice is then saved together with the shortened list.
                    if (pos == 0) {
                        dataManager.setSelectBB(1);
                    } else {
                        dataManager.setSelectBB(0);
                    }
                    dataManager.saveInstanceData(context);

                    // Removing the same position from the row list keeps it aligned with
                    // DataManager before the redraw.
                    thisArrayList.remove(pos);
                    registeredBBAdapter.notifyDataSetChanged();

                    // Once the last entry is gone, delete mode ends, the empty view is shown, and
                    // the delete button is hidden with its label reset.
                    if(dataManager.getBbLists().size() == 0) {
                        b_del_mode = false;
                        no_registered_bb_view.setVisibility(View.VISIBLE);
                        btn_del.setVisibility(View.GONE);
                        btn_del.setText(getString(R.string.btn_del));
                    }
                    DataManager.getInstance().set_mxplayer_popup(false);
                }
            });
            return v;
        }

        /**
         * Inflates a fresh row layout on every call, without a parent; convertView is not reused.
         */
        private View getInflaterView(View convertView) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.listview_registered_bb, null);
            return v;
        }
    }
}
