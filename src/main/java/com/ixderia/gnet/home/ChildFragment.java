/*
 * Shows one device from DataManager's device list as a page, picked by the index that newInstance
 * stores in the fragment arguments. onCreateView binds the views and draws the device's images and
 * name when the index is in range. onResume shows the connected or disconnected layout from
 * DataManager.isConnected, makes this index the selected device, and draws again. Images are PNG
 * files named after the device's DVR name: below Android Q they come from shared external storage,
 * and from Q on from the app's Pictures folder, with bundled artwork when the main model image is
 * missing or empty. setAnimation lets other code swap the model layouts for a rotating loading
 * view.
 */
package com.ixderia.gnet.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lib.global.DataManager;
import com.lib.global.LOGS;
import com.lib.global.OEM;
import com.lib.global.OEMID;
import com.ixderia.gnet.GnetHomeActivity;
import com.ixderia.gnet.R;

import java.io.File;

public class ChildFragment extends Fragment {
    private static final String ARG_NUM = "arg_num"; // Name of fragment argument for item number

    /**
     * Position of this page's device in DataManager.getBbLists(). It stays 0 when no arguments
     * were set.
     */
    private int item_list_index = 0;
    /**
     * loadingLayout covers the models while loading. modelLayout holds the disconnected artwork
     * and modelLayoutConnected the connected artwork, and only one of the two is visible after
     * onResume or setAnimation(false).
     */
    private RelativeLayout loadingLayout, modelLayout, modelLayoutConnected, AnimLayout;
    /**
     * img_bb_model_txt shows the txt_ name image, img_bb_model sits in the disconnected layout and
     * img_bb_model_connected in the connected one.
     */
    private ImageView img_bb_model_txt, img_bb_model, img_bb_model_connected;
    private TextView txt_bb_nickname;
    public ChildFragment() { }

    /**
     * The index travels in the arguments bundle rather than a constructor parameter, so it
     * survives when the system re-creates the fragment. onCreate reads it back under ARG_NUM.
     */
    public static ChildFragment newInstance(int num) {
        ChildFragment fragment = new ChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_NUM, num);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item_list_index = getArguments().getInt(ARG_NUM, 0);
            LOGS.d("FRAGMENT", "fragment number = " + item_list_index);
        }
    }

    /**
     * Draws from shared external storage and is used below Android Q. Each list lookup throws
     * IndexOutOfBoundsException when item_list_index is out of range, and onResume catches that.
     */
    public void DrawListP() {
        String dvr_name = DataManager.getInstance().getBbLists().get(item_list_index).getDvrName();
        // A name equal to K4, ignoring case, gains the LEADI_ prefix, so "k4" becomes "LEADI_k4".
        // Names already containing LEADI_, and all other names, are kept unchanged. Only the
        // OEM_HS paths use this adjusted name.
        if (dvr_name.contains("LEADI_") == false) {
            if(dvr_name.equalsIgnoreCase("K4")){
                dvr_name = "LEADI_"+dvr_name;
            }
        }

        // Path is storage root + OEM middle path + txt_<name>.png. For a device named K4 that is
        // txt_LEADI_K4.png on OEM_HS and txt_K4.png on other OEMs.
        File file;
        if(OEM.getOEM() == OEMID.OEM_HS)
            file = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "txt_" + dvr_name + ".png");
        else
            file = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + "txt_" + DataManager.getInstance().getBbLists().get(item_list_index).getDvrName() + ".png");

        File img1;
        if(OEM.getOEM() == OEMID.OEM_HS)
            img1 = new File(Environment.getExternalStorageDirectory().getPath()+ OEM.getMiddlePath() + dvr_name + ".png");
        else
            img1 = new File(Environment.getExternalStorageDirectory().getPath()+ OEM.getMiddlePath() + DataManager.getInstance().getBbLists().get(item_list_index).getDvrName() + ".png");

        // Only the model image decides the branch. If it is missing or zero bytes long, all three
        // views get bundled artwork, even when the txt_ file exists.
        if(img1.exists() && img1.length() > 0) {
            // OEM_HS keeps two pictures: <name>_NOT_CONNECT.png for the disconnected view and
            // <name>.png for the connected one. Other OEMs decode one bitmap and put it in both
            // views. If a file cannot be decoded, decodeFile returns null and that view is left
            // empty.
            if(OEM.getOEM() == OEMID.OEM_HS) {
                File img2 = new File(Environment.getExternalStorageDirectory().getPath() + OEM.getMiddlePath() + dvr_name + "_NOT_CONNECT.png");
                Glide.with(getContext()).load(file.getAbsolutePath()).into(img_bb_model_txt);
                Bitmap bit = BitmapFactory.decodeFile(img2.getAbsolutePath());
                img_bb_model.setImageBitmap(bit);
                Bitmap bit1 = BitmapFactory.decodeFile(img1.getAbsolutePath());
                img_bb_model_connected.setImageBitmap(bit1);
            } else {
                Glide.with(getContext()).load(file.getAbsolutePath()).into(img_bb_model_txt);
                Bitmap bit = BitmapFactory.decodeFile(img1.getAbsolutePath());
                img_bb_model.setImageBitmap(bit);
                img_bb_model_connected.setImageBitmap(bit);
            }
        } else {
            Glide.with(getContext()).load(R.mipmap.txt_none).into(img_bb_model_txt);
            Glide.with(getContext()).load(R.mipmap.none).into(img_bb_model);
            Glide.with(getContext()).load(R.mipmap.none).into(img_bb_model_connected);
        }
        // A nickname that is empty falls back to the device's bbSSID as the shown name.
        if(DataManager.getInstance().getBbLists().get(item_list_index).getNickName().equalsIgnoreCase(""))
            txt_bb_nickname.setText(DataManager.getInstance().getBbLists().get(item_list_index).bbSSID);
        else
            txt_bb_nickname.setText(DataManager.getInstance().getBbLists().get(item_list_index).getNickName());

        DataManager.getInstance().saveInstanceData(getActivity());
    }

    /**
     * Android Q and later version of DrawListP. It builds the same file names, but under the
     * app-specific Pictures directory from getExternalFilesDir. On OEM_HS it also decodes the name
     * image directly instead of loading it through Glide.
     */
    public void DrawListQ() {
        // The trailing '/' lets file names be appended directly, giving for example <Pictures
        // dir>/txt_K4.png.
        StringBuffer Path = new StringBuffer(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + '/');

        String dvr_name = DataManager.getInstance().getBbLists().get(item_list_index).getDvrName();
        if (dvr_name.contains("LEADI_") == false) {
            if(dvr_name.equalsIgnoreCase("K4")){
                dvr_name = "LEADI_"+dvr_name;
            }
        }

        File file;
        if(OEM.getOEM() == OEMID.OEM_HS) {
            file = new File(Path + "txt_" + dvr_name + ".png");
        } else {
            file = new File(Path + "txt_" + DataManager.getInstance().getBbLists().get(item_list_index).getDvrName() + ".png");
        }

        File img1;
        if(OEM.getOEM() == OEMID.OEM_HS) {
            img1 = new File(Path + dvr_name + ".png");
        } else {
            img1 = new File(Path + DataManager.getInstance().getBbLists().get(item_list_index).getDvrName() + ".png");
        }

        // Same fallback rule as DrawListP: a missing or empty model image puts bundled artwork in
        // every view.
        if(img1.exists() && img1.length() > 0) {
            if(OEM.getOEM() == OEMID.OEM_HS) {
                File img2 = new File(Path + dvr_name + "_NOT_CONNECT.png");
                Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath());
                img_bb_model_txt.setImageBitmap(bit);
                Bitmap bit2 = BitmapFactory.decodeFile(img2.getAbsolutePath());
                img_bb_model.setImageBitmap(bit2);
                Bitmap bit1 = BitmapFactory.decodeFile(img1.getAbsolutePath());
                img_bb_model_connected.setImageBitmap(bit1);
            } else {
                Glide.with(getContext()).load(file.getAbsolutePath()).into(img_bb_model_txt);
                Bitmap bit = BitmapFactory.decodeFile(img1.getAbsolutePath());
                img_bb_model.setImageBitmap(bit);
                img_bb_model_connected.setImageBitmap(bit);
            }
        } else {
            Glide.with(getContext()).load(R.mipmap.txt_none).into(img_bb_model_txt);
            Glide.with(getContext()).load(R.mipmap.none).into(img_bb_model);
            Glide.with(getContext()).load(R.mipmap.none).into(img_bb_model_connected);
        }

        if(DataManager.getInstance().getBbLists().get(item_list_index).getNickName().equalsIgnoreCase(""))
            txt_bb_nickname.setText(DataManager.getInstance().getBbLists().get(item_list_index).bbSSID);
        else
            txt_bb_nickname.setText(DataManager.getInstance().getBbLists().get(item_list_index).getNickName());

        DataManager.getInstance().saveInstanceData(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // An IndexOutOfBoundsException from any list lookup below silently skips the rest of this
        // block. A page whose device is no longer in the list then neither selects nor draws,
        // while super.onResume still runs.
        try {
            loadingLayout.setVisibility(View.GONE);

            // The loading view is hidden first, then only the layout matching the current
            // connection state is shown.
            if(DataManager.getInstance().isConnected()) {
                modelLayout.setVisibility(View.GONE);
                modelLayoutConnected.setVisibility(View.VISIBLE);
            } else {
                modelLayout.setVisibility(View.VISIBLE);
                modelLayoutConnected.setVisibility(View.GONE);
            }
            // Showing this page makes its index the selected device, both in DataManager and in
            // the host.
            // The index must still exist in the list before it is stored.
            DataManager.getInstance().getBbLists().get(item_list_index);
            DataManager.getInstance().setSelectBB(item_list_index);

            ((GnetHomeActivity)getActivity()).setSelectIdx(item_list_index);

            // The API level picks the image source: Q and later use DrawListQ, older releases use
            // DrawListP.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
               DrawListQ();
            } else {
               DrawListP();
            }
        }catch (IndexOutOfBoundsException e){ }
        super.onResume();
    }

    private void initResource(View view) {
        img_bb_model_txt = view.findViewById(R.id.img_bb_model_txt);
        img_bb_model = view.findViewById(R.id.img_bb_model);
        img_bb_model_connected = view.findViewById(R.id.img_bb_model_connect);
        txt_bb_nickname = view.findViewById(R.id.txt_bb_nickname);

        loadingLayout = view.findViewById(R.id.loading_layout);
        modelLayout = view.findViewById(R.id.model_layout);
        modelLayoutConnected = view.findViewById(R.id.model_layout_connect);
        AnimLayout = (RelativeLayout) view.findViewById(R.id.rotate_view);
    }

    /**
     * true shows the loading layout, makes both model layouts INVISIBLE so they keep their space,
     * and starts the rotate animation on AnimLayout. false hides loading, restores the layout that
     * matches DataManager.isConnected, and clears the animation. The views must already be bound
     * by onCreateView.
     */
    public void setAnimation(boolean loading) {
        // The animation is loaded on every call, but only the loading branch starts it.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        if(loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            modelLayout.setVisibility(View.INVISIBLE);
            modelLayoutConnected.setVisibility(View.INVISIBLE);
            AnimLayout.startAnimation(anim);
        } else {
            loadingLayout.setVisibility(View.GONE);

            if(DataManager.getInstance().isConnected()) {
                modelLayout.setVisibility(View.GONE);
                modelLayoutConnected.setVisibility(View.VISIBLE);
            } else {
                modelLayout.setVisibility(View.VISIBLE);
                modelLayoutConnected.setVisibility(View.GONE);
            }
            AnimLayout.clearAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bb_child, container, false);

        // Binding has to come first because both draw methods write into these views.
        initResource(v);

        // Drawing is skipped when the index is beyond the list.
        if(DataManager.getInstance().getBbLists().size() > item_list_index) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                DrawListQ();
            } else {
                DrawListP();
            }
        }

        return v;
    }
}
