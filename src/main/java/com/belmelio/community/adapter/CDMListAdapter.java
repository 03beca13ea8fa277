/*
 * Shows an editable list of rows, each with a name field, a number field and a delete button,
 * backed by maps in mList under CdmName and CdmNum. Each inflated row gets its watchers and click
 * listener once; they find their row through the position stored in the widgets' tags, which is
 * refreshed on every bind. Typing writes back into the row's map, and delete either drops a row
 * locally or, when the row has a CdmSeq, asks the server through deleteCDM and removes the row on
 * success.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class CDMListAdapter extends RootBaseAdapter {

    /**
     * Field initializers run after super(context, data) returns, so these helpers see whatever
     * mContext the base constructor left.
     */
    private SharedPrefHelper mPrefHelper = new SharedPrefHelper(mContext);
    private RequestHelper mRequestHelper = new RequestHelper(mContext);

    public CDMListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_updatacdm, parent, false);
            holder = new ViewHolder();
            holder.tvName = (EditText) convertView.findViewById(R.id.et_CDM_name);
            holder.tvNum = (EditText) convertView.findViewById(R.id.et_CDM_num);
            holder.btn_CMD_delete = (Button) convertView.findViewById(R.id.btn_CMD_delete);
            // Tags hold the row position that the listeners read at event time, since one listener
            // serves every row this view is recycled for.
            holder.tvName.setTag(position);
            holder.tvNum.setTag(position);
            holder.btn_CMD_delete.setTag(position);
            convertView.setTag(holder);
            class MyTextWatcher implements TextWatcher {
                private ViewHolder mHolder;
                private int et_id;

                public MyTextWatcher(ViewHolder holder, int id) {
                    mHolder = holder;
                    et_id = id;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so clearing a field keeps the old value in the map;
                    // non-empty text is trimmed before it is stored.
                    if (s != null && !"".equals(s.toString())) {
                        switch (et_id) {
                            case R.id.et_CDM_name:
                                int position = ((Integer) mHolder.tvName.getTag()).intValue();
                                mList.get(position).put("CdmName", s.toString().trim());
                                break;
                            case R.id.et_CDM_num:
                                int numPosition = ((Integer) mHolder.tvNum.getTag()).intValue();
                                mList.get(numPosition).put("CdmNum", s.toString().trim());
                                break;
                        }
                    }

                }
            }
            holder.tvName.addTextChangedListener(new MyTextWatcher(holder, R.id.et_CDM_name));
            holder.tvNum.addTextChangedListener(new MyTextWatcher(holder, R.id.et_CDM_num));
            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder holder) {
                    mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // A row with a blank CdmSeq is removed locally with no request, and
                    // notifyDataSetChanged rebinds the rows so their tags match the shifted
                    // positions; other rows go through deleteCDM.
                    int position = ((Integer) mHolder.btn_CMD_delete.getTag()).intValue();
                    String cdmSeq = CheckUtil.reform(mList.get(position).get("CdmSeq"));
                    if (CheckUtil.isBlank(cdmSeq)) {
                        mList.remove(position);
                        notifyDataSetChanged();
                    } else {
                        deleteCDM(cdmSeq, position);
                    }
                }
            }
            holder.btn_CMD_delete.setOnClickListener(new MyOnClickListener(holder));

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Tags must be updated before the setText calls below, because setText fires the
            // watchers, which then write into the row now shown instead of the one shown before.
            holder.tvName.setTag(position);
            holder.tvNum.setTag(position);
            holder.btn_CMD_delete.setTag(position);
        }

        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            //设置Item空间数值
            notifyObservers();
            Map<String, Object> itemMap = mList.get(position);
            // These setText calls trigger afterTextChanged, which writes the trimmed value back
            // into the same map.
            holder.tvName.setText(CheckUtil.reform(itemMap.get("CdmName")));
            holder.tvNum.setText(CheckUtil.reform(itemMap.get("CdmNum")));

        }

        return convertView;
    }

    private class ViewHolder {
        private EditText tvName;
        private EditText tvNum;
        private Button btn_CMD_delete;
    }


    /**
     * Deletes on the server, and removes the row that was at num only when the response mode is 5001. Any other
     * mode only shows a retry toast, and the row stays.
     */
    private void deleteCDM(String CdmId, final int num) {
        String url = "alarm/delComCdm";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put("cdmId", CdmId);
        List<Params> params = Converter.listAddSign(map);
        // The map is captured before the request so the callback removes it by identity even if
        // rows before it were removed meanwhile; if it is already gone, nothing is removed but the
        // list still refreshes.
        final Map<String, Object> item = mList.get(num);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i) == item) {
                                mList.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }

            }
        });
    }
}
