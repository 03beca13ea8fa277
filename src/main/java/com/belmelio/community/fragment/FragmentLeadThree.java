/*
 * Final guide page whose entry control opens the login screen and then passes the host activity to
 * AnimationUtil.finishActivityAnimation.
 */
package com.belmelio.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.utils.AnimationUtil;
import com.quasarel.community.R;

public class FragmentLeadThree extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        View view = inflater.inflate(R.layout.fragment_lead_three, container, false);

        view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is started before the animation helper is called on the same
                // host activity.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                AnimationUtil.finishActivityAnimation(getActivity());
            }
        });

        return view;
    }
}
