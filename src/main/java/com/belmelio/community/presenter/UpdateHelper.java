/*
 * Downloads an APK from a URL on a background thread into a fixed folder on external storage. It
 * shows the download's progress and result as system notifications, then opens the package
 * installer. Each instance handles one file, and the file's name is its key in a static map. That
 * map gives every file a numeric id, which also serves as its notification id, and the entry lasts
 * from construction until the task ends. The static flag conitDown is shared by all instances:
 * clearing it stops every running download loop and silences their notifications, and each new
 * instance sets it back to true. Callers build one instance per file and run it with the download
 * URL as its only parameter.
 */
package com.belmelio.community.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.quasarel.community.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 *  多文件下载任务相互独立
 *      规定以下载文件名为任务标注；
 */
public class UpdateHelper extends AsyncTask<String, Integer, Object> {
    /**
     * Last id assigned or reused by any constructor; a file not yet in taskMap gets this value
     * plus one.
     */
    private  static int taskId = 0;
    private int mTaskId;
    private File mFile;
    private String fileName,key;
    private static final String savePath = "/sdcard/updatedemo/";
    public static volatile boolean conitDown = true;
    /**
     * Maps a file key to its task id; while a key is present that file counts as queued or
     * downloading.
     */
    private static HashMap<String, Integer> taskMap = new HashMap<>();  //任务集合


    private Context context;

    //新建notification and manager
    private NotificationManager nm = null;
    private Notification notification = null;

    private PendingIntent localPendingIntent;

    //make a constructor for update
    public UpdateHelper(Context mContext,String name) {
        key = name;
        context = mContext;
        fileName =  name+".apk";
        mFile = createFile();
        // A file already in the map keeps its earlier id, so downloading the same name again
        // updates the same notification instead of adding one.
        if(!taskMap.containsKey(key)){//任务列表中不存在该任务
            taskId++;//取新任务id标识
            taskMap.put(key,taskId);//加入任务列表
        }else{//提取任务列表中的标识
            taskId = taskMap.get(key);
        }
        mTaskId = taskId;
        conitDown = true;//防止取消后不在响应新任务
    }

    /**
     * True from the constructor until onPostExecute, or until onPreExecute finds no mounted
     * storage.
     */
    protected static boolean isDownLoading(String key){
        return taskMap.containsKey(key);
    }

    //making new file in sd .
    private File createFile() {
        File mFile = new File(savePath + fileName);
        //make directories.
        if (!mFile.exists()) { mFile.mkdirs(); }
        return mFile;
    }

    @Override
    protected Object doInBackground(String... params) {
        /**
         *  下载文件
         */
        int[] result = new int[]{ 0,mTaskId};
        // result[0] stays 0 on success and becomes -1 on any exception; result[1] carries the task
        // id, used as the notification id in the UI callbacks.
        InputStream is = null;
        FileOutputStream fos = null;
        String downURL = params[0];

        System.out.println("更新APK地址:"+downURL);
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            // Only the connect timeout is set here; reads use the client's defaults.
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpGet get = new HttpGet(downURL);
            HttpResponse response = client.execute(get);
            // Any status outside 200-299 (a 404 gives 4 here) is thrown into the catch below, so
            // the task ends as failed.
            if (response.getStatusLine().getStatusCode() / 100 != 2) {
                throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
            }
            HttpEntity entity = response.getEntity();
            //get size
            long length = entity.getContentLength();
            is = entity.getContent();

            if (is != null) {
                //判断文件是否存在
                if (mFile.exists()) {
                    //删除旧的文件
                    mFile.delete();
                }
                fos = new FileOutputStream(mFile);
                byte[] b = new byte[1024];
                int temp = 0;
                int count = 0;
                int downloadCount = 0;
                // Each pass copies up to 1024 bytes; the loop ends at end of stream or as soon as
                // conitDown is cleared.
                while (conitDown) {//下载进度,1%更新一次
                    temp = is.read(b);
                    if (temp == -1) {
                        break;
                    }
                    fos.write(b, 0, temp);
                    count += temp;
                    // The first chunk always publishes; after that downloadCount rises by one per
                    // publish, and a publish needs the percent minus 5 to exceed it. For example,
                    // with downloadCount at 1 the next update comes at 7%, then 8%, so it is about
                    // one per percent.
                    if(downloadCount == 0 || (int)(count * 100L / length) - 5 > downloadCount){
                        downloadCount++;
                        // The second value is the task id, read back in onProgressUpdate as the
                        // notification id.
                        publishProgress((int) (((float) count / length) * 100),result[1]);
                    }
                }
                // A stopped download removes its progress notification, and onPostExecute then
                // shows nothing for it.
                if(!conitDown)  nm.cancel(result[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result[0] = -1;//下载过程中错误，返回-1
        } finally {
            // Both streams are closed on every path, including after an exception or a stopped
            // loop.
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Runs on the UI thread after the download. With conitDown still set, success posts a finish
     * notification whose tap opens the installer and also starts the installer at once, while
     * failure posts a notification with an empty intent. The key leaves taskMap in every case, so
     * the same name can be downloaded again.
     */
    @Override
    protected void onPostExecute(Object obj) {
        //执行完
        if(conitDown){
            int[] result = (int[]) obj;
            if (result[0] != -1) {//下载完成
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // Same file URI and APK type as installApk, so tapping the notification opens the
                // installer again.
                mIntent.setDataAndType(Uri.parse("file://" + mFile.getAbsolutePath()), "application/vnd.android.package-archive");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ShowOverNotification(android.R.drawable.stat_sys_download_done,
                        fileName, context.getString(R.string.download_over_lable), mIntent, result[1]);
                installApk();
            } else {//下载失败
                Intent mIntent = new Intent();
                ShowOverNotification(android.R.drawable.stat_sys_download_done,
                        fileName, context.getString(R.string.download_error_lable), mIntent,result[1]);
            }
        }
        taskMap.remove(key);
    }


    /**
     * Runs on the UI thread before the download. Without mounted external storage the task is
     * cancelled, so doInBackground and onPostExecute do not run, and the key is removed here
     * instead.
     */
    @Override
    protected void onPreExecute() {
        if(conitDown) {
            //安卓UI线程加载前
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                Toast.makeText(context, R.string.start_download_lable, Toast.LENGTH_LONG).show();
            } else {
                //中止任务
                cancel(true);
                taskMap.remove(key);
                Toast.makeText(context, R.string.download_not_sdcard, Toast.LENGTH_LONG).show();
            }
        }
        super.onPreExecute();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        //进度更新
        if(conitDown){
            Intent intent = new Intent();
            // values[0] is the percent and values[1] the task id, as passed to publishProgress.
            ShowNotification(android.R.drawable.stat_sys_download, fileName, context.getString(R.string.download_curr) + values[0] + "%",
                    intent, values[1]);
            super.onProgressUpdate(values);
        }
    }

    //show download progress notifey
    protected void ShowNotification(int iconId, String fileName, String contentText, Intent intent,int nID){
        // Rebuilt on each update under the same id nID, so every call replaces the previous
        // progress notification for that task.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(fileName)
                .setContentText(contentText)
                .setSmallIcon(iconId);
        localPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(localPendingIntent);
        notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // This assignment replaces the previous flags, so only FLAG_ONGOING_EVENT remains set and
        // the progress notification cannot be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        nm.notify(nID, notification);
    }

    //show download finish notifey
    protected void ShowOverNotification(int iconId, String fileName, String contentText, Intent intent,int nID){
        // Posted under the task id used for progress, so it replaces the progress notification;
        // auto cancel removes it once tapped.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(fileName)
                .setContentText(contentText)
                .setSmallIcon(iconId);
        localPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(localPendingIntent);
        notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(nID, notification);
    }

    //install apk;
    protected void installApk(){
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.setDataAndType(Uri.parse("file://" + mFile.getAbsolutePath()), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }
}
