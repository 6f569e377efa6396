/*
 * Shows the device-adding page: onCreateView inflates fragment_bb_add and makes this fragment the
 * click listener of btn_add_bb, and a click asks the host to start a search. Each resume tells the
 * host to select index 0. Both calls cast getActivity() to GnetHomeActivity, so that activity must
 * host this fragment.
 */
package com.ixderia.gnet.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ixderia.gnet.GnetHomeActivity;
import com.ixderia.gnet.R;

public class AddFragment extends Fragment implements View.OnClickListener {
    public static AddFragment getInstance() { return new AddFragment(); }

    RelativeLayout btn_add_bb;

    @Override
    public void onClick(View v) {
        // Only btn_add_bb is registered here, so no other view id reaches this check.
        if (v.getId() == R.id.btn_add_bb)
            ((GnetHomeActivity)getActivity()).startSearch();
    }

    @Override
    public void onResume() {
        ((GnetHomeActivity) getActivity()).setSelectIdx(0);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bb_add, container, false);
        initButton(view);
        return view;
    }

    void initButton(View view) {
        btn_add_bb = view.findViewById(R.id.btn_add_bb);
        btn_add_bb.setOnClickListener(this);
    }
}
