/*
 * Binds each row of a smoke detector list and opens a detail screen from it. For new rows, getView
 * inflates item_smoke_detector, caches the child views in a ViewHolder and attaches one click
 * listener to the look button. The button's tag carries the row position and is refreshed on every
 * bind, so the listener reads the row the view currently shows. A click sends that row's DevId as
 * the devId extra to FlowCapacityActivity. DevStatus decides whether the look row is visible.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmelio.community.activity.FlowCapacityActivity;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class SmokeDetectorListAdapter extends RootBaseAdapter {
    public SmokeDetectorListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_smoke_detector, parent, false);
            holder = new ViewHolder();
            holder.tv_smoke_detector_address = (TextView) convertView.findViewById(R.id.tv_smoke_detector_address);
            holder.tv_smoke_detector_state = (TextView) convertView.findViewById(R.id.tv_smoke_detector_state);
            holder.tv_smoke_detector_mtime = (TextView) convertView.findViewById(R.id.tv_smoke_detector_mtime);
            holder.tv_smoke_detector_fhname = (TextView) convertView.findViewById(R.id.tv_smoke_detector_fhname);
            holder.tv_smoke_detector_bname = (TextView) convertView.findViewById(R.id.tv_smoke_detector_bname);
            holder.tv_smoke_detector_localdesc = (TextView) convertView.findViewById(R.id.tv_smoke_detector_localdesc);
            holder.rl_smoke_detector_look = (RelativeLayout) convertView.findViewById(R.id.rl_smoke_detector_look);

            holder.btn_smoke_detector_look = (Button) convertView.findViewById(R.id.btn_smoke_detector_look);
            // The position travels in the tag rather than in a captured variable, because the
            // listener is built once per inflated view and that view may later be recycled for
            // another row.
            holder.btn_smoke_detector_look.setTag(position);

            // A local class so it can reach the adapter's mList and mContext. It keeps the holder
            // rather than a position, so that it can read the button's current tag when clicked.
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder holder) {
                    mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so a view recycled from position 2 to
                    // position 7 opens the detector at position 7.
                    Integer position = (Integer) mHolder.btn_smoke_detector_look.getTag();
                    doFilter(position);
                }

                private void doFilter(int position) {
                    // The row is looked up in mList at click time, so it reflects the list as it
                    // is then, not as it was when the row was bound.
                    String id = mList.get(position).get("DevId").toString();

                    Intent intent = new Intent(mContext, FlowCapacityActivity.class);
                    intent.putExtra("devId", id);
                    mContext.startActivity(intent);
                }
            }
            holder.btn_smoke_detector_look.setOnClickListener(new MyOnClickListener(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // For a recycled view only the position tag needs updating, because the listener
            // attached at inflation is still in place.
            holder.btn_smoke_detector_look.setTag(position);
        }
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();

            Map<String, Object> mMap = mList.get(position);
            if (mMap.containsKey("DevStatus")) {
                String mState = mMap.get("DevStatus").toString();
                // The look row is hidden when DevStatus is 0 or -102, or when the key is missing.
                // It is shown for any other status value.
                if (mState.equals("0") || mState.equals("-102")) {
                    holder.rl_smoke_detector_look.setVisibility(View.GONE);
                } else {
                    holder.rl_smoke_detector_look.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rl_smoke_detector_look.setVisibility(View.GONE);
            }

            // Each text field shows the map's value through toString, or an empty string when the
            // key is absent, so a recycled row never keeps text from its previous position.
            String address = "";
            if (mMap.containsKey("DevMac")) {
                address = mMap.get("DevMac").toString();
            }
            holder.tv_smoke_detector_address.setText(address);

            String state = "";
            if (mMap.containsKey("StatusName")) {
                state = mMap.get("StatusName").toString();
            }
            holder.tv_smoke_detector_state.setText(state);

            String mtime = "";
            if (mMap.containsKey("MTime")) {
                mtime = mMap.get("MTime").toString();
            }
            holder.tv_smoke_detector_mtime.setText(mtime);

            String fhname = "";
            if (mMap.containsKey("EstateMg")) {
                fhname = mMap.get("EstateMg").toString();
            }
            holder.tv_smoke_detector_fhname.setText(fhname);

            String bname = "";
            if (mMap.containsKey("Location")) {
                bname = mMap.get("Location").toString();
            }
            holder.tv_smoke_detector_bname.setText(bname);

            String localdesc = "";
            if (mMap.containsKey("Pos")) {
                localdesc = mMap.get("Pos").toString();
            }
            holder.tv_smoke_detector_localdesc.setText(localdesc);
        }
        return convertView;
    }

    /**
     * Caches the row's child views; the look button's tag holds the bound position.
     */
    private class ViewHolder {
        TextView tv_smoke_detector_address;
        TextView tv_smoke_detector_localdesc;
        TextView tv_smoke_detector_bname;
        TextView tv_smoke_detector_fhname;
        TextView tv_smoke_detector_mtime;
        TextView tv_smoke_detector_state;
        RelativeLayout rl_smoke_detector_look;
        Button btn_smoke_detector_look;
    }
}
