/*
 * Stateless fragment whose view is the fragment_lead_two layout; it sets no listeners and keeps no
 * fields.
 */
package com.belmelio.community.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasarel.community.R;

/**
 * Guide page two of three.
 */
public class FragmentLeadTwo extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_lead_two, container, false);
    }
}
