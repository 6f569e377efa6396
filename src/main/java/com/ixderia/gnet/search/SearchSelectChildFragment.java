/*
 * Shows one entry of the shared Wi-Fi scan list as a page: the device model picture, a picture of
 * its name, the SSID and a signal-strength icon. newInstance stores the entry's index in the
 * fragment arguments, and onCreate reads it back. onCreateView inflates and binds the views, then
 * onActivityCreated fills them from DataManager's list. On API 29 and later the pictures come from
 * the app's own Pictures directory through Glide; older versions decode them from a folder under
 * external storage. Each time the page resumes it reports its index to the hosting
 * SearchSelectActivity.
 */
package com.ixderia.gnet.search;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lib.global.DataManager;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.lib.network.wifi.WifiDataStruct;
import com.ixderia.gnet.R;

import java.io.File;
import java.util.ArrayList;

public class SearchSelectChildFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the list index and onCreate reads it back.
     */
    private static final String ARG_ITEM_LIST_IDX = "ARG_ITEM_LIST_IDX";
    DataManager dataManager = DataManager.getInstance();
    ArrayList<WifiDataStruct> wifiDataStructArrayList;

    /**
     * item_list_max_index stays 0 until the first draw copies the list size into it.
     */
    int item_list_index, item_list_max_index;  // 표시할 항목 인덱스 , 최대 리스트 수

    ImageView img_bb_list_wifi, img_bb_list_model, img_bb_list_model_name;
    TextView txt_bb_list_ssid;

    /**
     * The index travels in the arguments because they survive fragment recreation, so a page
     * rebuilt by the system still finds its entry; the constructor itself stays empty.
     */
    public static SearchSelectChildFragment newInstance(int nSelectIdx){
        SearchSelectChildFragment fragment = new SearchSelectChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ITEM_LIST_IDX,nSelectIdx);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        ((SearchSelectActivity)getActivity()).setSelectIdx(item_list_index);

        super.onResume();
    }

    public SearchSelectChildFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields 0, the first entry of the list.
            item_list_index = getArguments().getInt(ARG_ITEM_LIST_IDX,0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_select_child, container, false);
        // Views are bound here so they exist before onActivityCreated draws into them.
        initResource(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // API 29 and later takes the first branch; the two branches differ only in where the
        // picture files live and how they are loaded.
        if (Build.VERSION.SDK_INT>=29){
            DrawListQ();
        } else {
            DrawListP();
        }
    }

    private void initResource(View view){
        img_bb_list_model_name =(ImageView) view.findViewById(R.id.img_bb_list_model_name);
        txt_bb_list_ssid = (TextView) view.findViewById(R.id.txt_bb_list_ssid);
        img_bb_list_wifi = (ImageView) view.findViewById(R.id.img_bb_list_wifi);
        img_bb_list_model = (ImageView)view.findViewById(R.id.img_bb_list_model);
    }

    public void DrawListQ(){
        wifiDataStructArrayList = dataManager.getWifiDataStructArrayList();

        // Throws IndexOutOfBoundsException if the list is now shorter than the index this page was
        // created with.
        WifiDataStruct wifiDataStruct = wifiDataStructArrayList.get(item_list_index);

        // Only the first draw records the size; later draws keep that value even if the list
        // changes.
        if (item_list_max_index == 0) {
            item_list_max_index = wifiDataStructArrayList.size();
        }

        StringBuffer sb = new StringBuffer();
        // The base folder is the app-specific Pictures directory plus a slash, and the file names
        // below are appended to it.
        sb.append(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString()).append("/");

        String strModelImagePath;
        String strModelImageTxtPath;
        // For the OEM_HS build the model picture gets a _NOT_CONNECT suffix, and model K4 in any
        // case gets a LEADI_ prefix: K4 gives LEADI_K4_NOT_CONNECT.png and txt_LEADI_K4.png, while
        // X1 gives X1_NOT_CONNECT.png and txt_X1.png.
        if (OEM.getOEM() == OEMID.OEM_HS) {
            strModelImagePath = wifiDataStruct.getModel().equalsIgnoreCase("K4") ? "LEADI_" : "";
            strModelImagePath += wifiDataStruct.getModel() +"_NOT_CONNECT.png";
            strModelImageTxtPath = wifiDataStruct.getModel().equalsIgnoreCase("K4") ? "txt_LEADI_" : "txt_";
            strModelImageTxtPath += wifiDataStruct.getModel()+".png";
            File modelTxtImgFile = new File(sb.toString()+strModelImageTxtPath);
            File modelImgFile = new File(sb.toString()+strModelImagePath);

            // Only the model picture is tested for existence and non-zero length; when it passes,
            // the name picture is loaded from its path as well.
            if(modelImgFile.exists() && modelImgFile.length() > 0){
                // Glide를 사용하여 이미지 로드
                Glide.with(getContext())
                        .load(modelTxtImgFile.getAbsolutePath())
                        .into(img_bb_list_model_name);

                Glide.with(getContext())
                        .load(modelImgFile.getAbsolutePath())
                        .into(img_bb_list_model);
            } else {
                // Without the model picture, both views fall back to the bundled placeholder
                // images.
                img_bb_list_model_name.setImageResource(R.mipmap.txt_none);
                img_bb_list_model.setImageResource(R.mipmap.none);
            }
        } else {
            // Other builds use the plain model name: X1 gives X1.png and txt_X1.png.
            strModelImagePath = wifiDataStruct.getModel() +".png";
            strModelImageTxtPath = "txt_"+wifiDataStruct.getModel()+".png";
            File modelTxtImgFile = new File(sb.toString()+strModelImageTxtPath);
            File modelImgFile = new File(sb.toString()+strModelImagePath);

            if(modelImgFile.exists() && modelImgFile.length() > 0){
                // Glide를 사용하여 이미지 로드
                Glide.with(getContext())
                        .load(modelTxtImgFile.getAbsolutePath())
                        .into(img_bb_list_model_name);

                Glide.with(getContext())
                        .load(modelImgFile.getAbsolutePath())
                        .into(img_bb_list_model);
            } else {
                img_bb_list_model_name.setImageResource(R.mipmap.txt_none);
                img_bb_list_model.setImageResource(R.mipmap.none);
            }
        }

        txt_bb_list_ssid.setText(wifiDataStruct.getSSID());
        // Each test is a strict greater-than, checked from strongest down. A level of -45 gives
        // ic_wifi_05, -60 gives ic_wifi_04, and -75 gives ic_wifi_03. A level of -80 or lower
        // gives ic_wifi_02.
        if (wifiDataStruct.getLevel() > -50) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_05);
        } else if (wifiDataStruct.getLevel() > -70) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_04);
        } else if (wifiDataStruct.getLevel() > -80) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_03);
        } else {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_02);
        }
    }

    /**
     * Draws the same content as DrawListQ for versions before API 29. The files are looked up
     * under the external storage root plus OEM.getMiddlePath(), and are decoded with BitmapFactory
     * on the calling thread instead of Glide.
     */
    void DrawListP(){
        wifiDataStructArrayList = dataManager.getWifiDataStructArrayList();

        WifiDataStruct wifiDataStruct = wifiDataStructArrayList.get(item_list_index);

        if (item_list_max_index == 0) {
            item_list_max_index = wifiDataStructArrayList.size();
        }

        String strModelImagePath;
        String strModelImageTxtPath;
        if (OEM.getOEM() == OEMID.OEM_HS) {
            strModelImagePath = wifiDataStruct.getModel().equalsIgnoreCase("K4") ? "LEADI_" : "";
            strModelImagePath += wifiDataStruct.getModel() +"_NOT_CONNECT.png";
            strModelImageTxtPath = wifiDataStruct.getModel().equalsIgnoreCase("K4") ? "txt_LEADI_" : "txt_";
            strModelImageTxtPath += wifiDataStruct.getModel()+".png";
            // No separator is added around the middle path here, so the value returned by
            // getMiddlePath must carry the slashes the full path needs.
            File modelTxtImgFile = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + strModelImageTxtPath);
            File modelImgFile = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + strModelImagePath);

            if(modelImgFile.exists() && modelImgFile.length() > 0){
                // decodeFile returns null when a file cannot be decoded, and setting a null bitmap
                // leaves that ImageView empty.
                Bitmap txtBitmap = BitmapFactory.decodeFile(modelTxtImgFile.getAbsolutePath());
                img_bb_list_model_name.setImageBitmap(txtBitmap);
                Bitmap modelBitmap = BitmapFactory.decodeFile(modelImgFile.getAbsolutePath());
                img_bb_list_model.setImageBitmap(modelBitmap);
            } else {
                img_bb_list_model_name.setImageResource(R.mipmap.txt_none);
                img_bb_list_model.setImageResource(R.mipmap.none);
            }
        } else {
            strModelImagePath = wifiDataStruct.getModel() +".png";
            strModelImageTxtPath = "txt_"+wifiDataStruct.getModel()+".png";
            File modelTxtImgFile = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + strModelImageTxtPath);
            File modelImgFile = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + strModelImagePath);

            if(modelImgFile.exists() && modelImgFile.length() > 0){
                Bitmap txtBitmap = BitmapFactory.decodeFile(modelTxtImgFile.getAbsolutePath());
                img_bb_list_model_name.setImageBitmap(txtBitmap);
                Bitmap modelBitmap = BitmapFactory.decodeFile(modelImgFile.getAbsolutePath());
                img_bb_list_model.setImageBitmap(modelBitmap);
            } else {
                img_bb_list_model_name.setImageResource(R.mipmap.txt_none);
                img_bb_list_model.setImageResource(R.mipmap.none);
            }
        }

        txt_bb_list_ssid.setText(wifiDataStruct.getSSID());

        // These are the same strict thresholds as in DrawListQ, so both versions show the same
        // icon for the same level.
        if (wifiDataStruct.getLevel() > -50) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_05);
        } else if (wifiDataStruct.getLevel() > -70) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_04);
        } else if (wifiDataStruct.getLevel() > -80) {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_03);
        } else {
            img_bb_list_wifi.setImageResource(R.mipmap.ic_wifi_02);
        }
    }
}
