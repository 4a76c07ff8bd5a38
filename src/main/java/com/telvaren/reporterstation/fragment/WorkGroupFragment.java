/*
 * Shows the work group tab by inflating its layout, with no further setup or state.
 */
package com.telvaren.reporterstation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvaren.reporterstation.R;

/**
 * 工作组 Tab Content
 */
public class WorkGroupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager places the returned view in the
        // container.
        View view = inflater.inflate(R.layout.fragment_work_group, container, false);


        return view;

    }

}
