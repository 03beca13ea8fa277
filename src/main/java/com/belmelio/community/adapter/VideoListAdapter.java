/*
 * Lists video devices, showing devUrl, devPos, drawingName, orgName, ctime and turn and intercom
 * support, with a look button per row that opens MonitorActivity with the device's connection
 * fields. The look buttons stay disabled showing "请等待..." until updataIP supplies a non-blank
 * mAddrIp. On a click while on Wi-Fi, GetNetIp_AsyncTask resolves a server address for devUrl in
 * the background. Back on the main thread it passes interiorIp as ip when that address equals
 * mAddrIp, and devUrl otherwise. Off Wi-Fi, devUrl is passed straight away.
 */
package com.belmelio.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmelio.community.hkwscontrol.MonitorActivity;
import com.belmelio.community.presenter.ProgressDialogHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.NetWorkUtil;
import com.quasarel.community.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListAdapter extends RootBaseAdapter {
    private ProgressDialogHelper mProgressDialogHelper;
    /**
     * Set only through updataIP; a blank value disables every look button, and once set it is
     * compared with the resolved server address to choose between interiorIp and devUrl.
     */
    private String mAddrIp;

    public VideoListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        mProgressDialogHelper = new ProgressDialogHelper(mContext);
    }

    /**
     * Redraws the list so visible rows re-check mAddrIp and enable their buttons.
     */
    public void updataIP(String IP) {
        mAddrIp = IP;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video, parent,
                    false);
            holder = new ViewHolder();
            holder.tv_video_DevNO = (TextView) convertView
                    .findViewById(R.id.tv_video_DevNO);
            holder.tv_video_location = (TextView) convertView
                    .findViewById(R.id.tv_video_location);
            holder.tv_video_loudon = (TextView) convertView
                    .findViewById(R.id.tv_video_loudon);
            holder.tv_video_wuye = (TextView) convertView
                    .findViewById(R.id.tv_video_wuye);
            holder.tv_video_Ctime = (TextView) convertView
                    .findViewById(R.id.tv_video_Ctime);
            holder.tv_video_isTurn = (TextView) convertView
                    .findViewById(R.id.tv_video_isTurn);
            holder.bt_video_DevInfo = (TextView) convertView
                    .findViewById(R.id.bt_video_DevInfo);
            holder.btn_video_look = (Button) convertView
                    .findViewById(R.id.btn_video_look);
            // The click listener reads this tag instead of capturing position; the reuse branch
            // re-stamps it so a recycled row opens its current device.
            holder.btn_video_look.setTag(position);

            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onClick(View v) {
                    int position = (int) mHolder.btn_video_look.getTag();
                    doFilter(position);
                }

                /**
                 * Reads the seven connection fields through CheckUtil.reform; their order here
                 * must match the indices GetNetIp_AsyncTask reads, 0 for devUrl through 6 for
                 * isIntercom.
                 */
                private void doFilter(int position) {
                    Map<String, Object> dataMap = mList.get(position);
                    String ip = CheckUtil.reform(dataMap.get("devUrl"));
                    String port = CheckUtil.reform(dataMap.get("servicePort"));
                    String userName = CheckUtil.reform(dataMap.get("userName"));
                    String passWord = CheckUtil.reform(dataMap.get("password"));
                    String interiorIp = CheckUtil.reform(dataMap.get("interiorIp"));
                    String isTurn = CheckUtil.reform(dataMap.get("isTurn"));
                    String isIntercom = CheckUtil.reform(dataMap.get("isIntercom"));
                    // Only Wi-Fi triggers the address comparison; on other networks devUrl is
                    // always used as ip.
                    if (NetWorkUtil.isWifi(mContext)) {
                        new GetNetIp_AsyncTask().execute(ip,port,userName,passWord,interiorIp,isTurn,isIntercom);
                    } else {
                        mProgressDialogHelper.dismiss();
                        Intent intent = new Intent(mContext, MonitorActivity.class);
                        intent.putExtra("ip", ip);
                        intent.putExtra("port",port);
                        intent.putExtra("userName",userName);
                        intent.putExtra("passWord",passWord);
                        intent.putExtra("interiorIp",interiorIp);
                        intent.putExtra("isTurn",isTurn);
                        intent.putExtra("isIntercom",isIntercom);
                        mContext.startActivity(intent);
                    }
                }
            }
            holder.btn_video_look
                    .setOnClickListener(new MyOnClickListener(
                            holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.btn_video_look.setTag(position);
        }
        // With an empty mList the row is hidden; the VISIBLE call below restores a recycled row
        // that was hidden earlier.
        if(mList.size()==0){
            convertView.setVisibility(View.INVISIBLE);
        }else{
        convertView.setVisibility(View.VISIBLE);
        notifyObservers();
        Map<String, Object> mMap = mList.get(position);
        String devUrl = "";
        if (mMap.containsKey("devUrl"))
            devUrl = mMap.get("devUrl").toString();
        holder.tv_video_DevNO.setText(devUrl);
        String devPos = "";
        if (mMap.containsKey("devPos"))
            devPos = mMap.get("devPos").toString();
        holder.tv_video_location.setText(devPos);
        String drawingName = "";
        if (mMap.containsKey("drawingName"))
            drawingName = mMap.get("drawingName").toString();
        holder.tv_video_loudon.setText(drawingName);
        String orgName = "";
        if (mMap.containsKey("orgName"))
            orgName = mMap.get("orgName").toString();
        holder.tv_video_wuye.setText(orgName);
        String ctime = "";
        if (mMap.containsKey("ctime"))
            ctime = mMap.get("ctime").toString();
        holder.tv_video_Ctime.setText(ctime);
        // "0" maps to 支持 and "1" to 不支持, while any other value or a missing key leaves the label
        // empty; isIntercom below follows the same rule.
        String turn = "";
        if (mMap.containsKey("isTurn")) {
            String isTurn = mMap.get("isTurn").toString();
            if (isTurn.equals("0")) {
                turn = "支持";
            } else if (isTurn.equals("1")) {
                turn = "不支持";
            }
        }
        holder.tv_video_isTurn.setText(turn);
        String info = "";
        if (mMap.containsKey("isIntercom")) {
            String mDevInfo = mMap.get("isIntercom").toString();
            if (mDevInfo.equals("0")) {
                info = "支持";
            } else if (mDevInfo.equals("1")) {
                info = "不支持";
            }
        }
        holder.bt_video_DevInfo.setText(info);
        // Buttons stay disabled until updataIP has supplied an address, because the Wi-Fi click
        // path compares against it.
        if (CheckUtil.isBlank(mAddrIp)) {
            holder.btn_video_look.setEnabled(false);
            holder.btn_video_look.setText("请等待...");
        } else {
            holder.btn_video_look.setEnabled(true);
            holder.btn_video_look.setText("查看");
        }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_video_DevNO, tv_video_location,tv_video_loudon,tv_video_wuye,
                tv_video_Ctime,tv_video_isTurn,bt_video_DevInfo;
        Button btn_video_look;
    }

    /**
     * Runs NetWorkUtil.getServerIP off the main thread, then starts MonitorActivity from
     * onPostExecute on the main thread. The seven string params pass through unchanged into the
     * result map alongside the resolved "ServerIP".
     */
    class GetNetIp_AsyncTask extends AsyncTask<String, Void, Map<String,String>> {

        @Override
        protected Map<String, String> doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            // Only params[0], the devUrl value, is resolved; the rest are copied as they are.
            String serverIP = NetWorkUtil.getServerIP(params[0]);
            map.put("ServerIP", serverIP);
            map.put("ip", params[0]);
            map.put("port", params[1]);
            map.put("userName", params[2]);
            map.put("passWord", params[3]);
            map.put("interiorIp", params[4]);
            map.put("isTurn", params[5]);
            map.put("isIntercom", params[6]);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            mProgressDialogHelper.dismiss();
            String serverIP = result.get("ServerIP");
            logger.i("ServerIP:"+serverIP+";NetIp"+mAddrIp);
            Intent intent = new Intent(mContext, MonitorActivity.class);
            // A match puts interiorIp into the ip extra, otherwise devUrl goes there; for example,
            // if getServerIP returns the same string updataIP stored, ip gets interiorIp. All
            // other extras are identical in both branches.
            if (serverIP.equals(mAddrIp)) {
                intent.putExtra("ip", result.get("interiorIp"));
                intent.putExtra("port",result.get("port"));
                intent.putExtra("userName",result.get("userName"));
                intent.putExtra("passWord",result.get("passWord"));
                intent.putExtra("interiorIp",result.get("interiorIp"));
                intent.putExtra("isTurn",result.get("isTurn"));
                intent.putExtra("isIntercom",result.get("isIntercom"));
                mContext.startActivity(intent);
            } else {
                intent.putExtra("ip", result.get("ip"));
                intent.putExtra("port",result.get("port"));
                intent.putExtra("userName",result.get("userName"));
                intent.putExtra("passWord",result.get("passWord"));
                intent.putExtra("interiorIp",result.get("interiorIp"));
                intent.putExtra("isTurn",result.get("isTurn"));
                intent.putExtra("isIntercom",result.get("isIntercom"));
                mContext.startActivity(intent);
            }
        }
    }
}
