/*
 * Shows a grid of image URLs received as a comma-separated "url" extra, lets the user add more by
 * camera or gallery, uploads each new image, and returns the URLs as one comma-joined "headUrl"
 * result. receiveData splits the extra into mList, and initView binds mList to the grid through
 * GridPictureAdapter. Tapping cell 0 opens the source picker, capped by num. onActivityResult
 * passes the chosen image to GainRequest, which uploads it and appends the server's fileName to
 * the adapter. The submit button joins every "Url" entry and finishes with RESULT_OK.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.GridPictureAdapter;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PictureActivity extends RootActivity implements AdapterView.OnItemClickListener{

	/**
	 * Read from the "from" extra and only logged.
	 */
	private Class<?>	 mClass;
	private GridPictureAdapter mAdapter;
	/**
	 * Both constants serve twice: as request codes for startActivityForResult and as item indexes
	 * in the picker dialog, so their values must match the order of the item array ("拍照" at 0,
	 * "相册" at 1).
	 */
	public static final int TAKE_PICTURE = 0x000000;
    public static final int CHOOSE_PICTURE = 1;
    private Button bt_picture_submit;
    private GridView gview;
	private List<Map<String, Object>> mList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_picture);
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		setTitle("查看图片");
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		mClass=(Class<?>)getIntent().getSerializableExtra("from");
		logger.i(mClass);
		String url = getIntent().getStringExtra("url");
		num = getIntent().getIntExtra("num", 0);
		// Each comma-separated piece becomes its own map keyed "Url", the same shape addListMap
		// builds; for example "a,b" yields two entries.
		if(!CheckUtil.isEmptyForJson(url)){
			String[] strs =url.split(",");
			for (int i = 0; i < strs.length; i++) {
				Map<String, Object> map = Maps.newHashMap();
				map.put("Url", strs[i]);
				mList.add(map);
			}
		}
		logger.i(mList);
		return true;
	}

	@Override
	protected void findView() {
		gview = (GridView) findViewById(R.id.gv_picture);
		bt_picture_submit = (Button) findViewById(R.id.bt_picture_submit);
		
	}

	@Override
	protected void addListener() {
		bt_picture_submit.setOnClickListener(new myOnClickListener());
		gview.setOnItemClickListener(this);
	}

	@Override
	protected void initView() {
		mAdapter = new GridPictureAdapter(mContext, mList);
		gview.setAdapter(mAdapter);
	}
	
	/**
	 * Maximum number of pictures, from the "num" extra; it defaults to 0 when the extra is absent.
	 */
	private int num;
	
	//点击提交，返回图片地址
	private class myOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Every URL gets a trailing comma, and the last one is then cut off, so entries "a"
			// and "b" give "a,b," and then "a,b". An empty list leaves "" and skips the substring.
			String str = "";
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).containsKey("Url")){
					str += CheckUtil.reform(mList.get(i).get("Url")) + ",";
				}
			}
			if(!CheckUtil.isEmpty(str)){
				str = str.substring(0, str.length()-1);
			}
			logger.i(str);
			Intent intent = new Intent();
			intent.putExtra("headUrl", str);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void showPicturePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case TAKE_PICTURE: // 调用照相机
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(openCameraIntent, TAKE_PICTURE);
						break;
					case CHOOSE_PICTURE: // 调用相册
						Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
						openAlbumIntent.setType("image/*");
						startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
						break;
					}
				}
			});
			builder.create().show();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled or failed picks return here before data is touched.
			if (resultCode != RESULT_OK)
				return;
			
			switch (requestCode) {
			case TAKE_PICTURE:
				
				// The camera intent carries no output Uri, so the result holds only the bitmap in
				// the "data" extra.
				saveCameraImage(data);
			
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				Bitmap bm = ImageTools.ratio_Bitmap(null, originalUri, resolver);
				GainRequest(bm);
				break;
			}
		}
		
		//拍照后保存图片
		private void saveCameraImage( Intent data){
			// When external storage is not mounted, the camera result is dropped without a
			// message.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String picName = "";
				DateFormat df = new DateFormat();
				// The name holds only the day, so a second capture on the same day overwrites the
				// earlier file.
				picName = df.format("yyyyMMdd", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				//取得返回的Bitmap
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				// 新建文件夹命名为test，放到SD卡test文件夹下
				File file = new File("/mnt/sdcard/test/");
				file.mkdirs();// 创建文件夹
				String fileName = "/mnt/sdcard/test/" + picName;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(fileName);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					mDialogHelper.toastStr("请稍后重试");
					return;
				} finally {
					if (b != null) {
						try {
							b.flush();
							b.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
                // Reloads the saved JPEG from disk through ImageTools rather than uploading the
                // in-memory bitmap.
                Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
                GainRequest(bitmap);
			}
		}
		
		
		/**
		 * Wraps one uploaded URL in a one-entry list keyed "Url", the form mAdapter.addAll takes.
		 */
		private List<Map<String, Object>> addListMap(String url){
            Map<String, Object> map = Maps.newHashMap();
            map.put("Url", url);
            List<Map<String, Object>> list = Lists.newArrayList();
            list.add(map);
            return list;
		}
		
		
		//上传图片并解析地址
		private void GainRequest(Bitmap bitmap) {
            // The loading indicator is dismissed on every exit: a failed local save, the success
            // callback and the failure callback. Each upload is first written under the same name
            // "01.jpg".
            showLoading();
			File mFiles = null;
			try {
				mFiles = ImageTools.saveFile(bitmap, "01.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(mFiles==null){
				dismissProgressDialog();
				mDialogHelper.toastStr("请稍后重试");
			}else{
		      Map<String, Object> hashMap = Maps.newHashMap();
				hashMap.put("accesstoken", mPrefHelper.getAccesstoken());
				// The sign is computed over exactly the accesstoken and appkey values that are
				// also placed in the query string.
				hashMap.put("appkey",  "1");
				String url = mPrefHelper.getserverURL() + "/app/v1/user/uploadFile?appkey=1&accesstoken="+
		        mPrefHelper.getAccesstoken() + "&sign="+ Converter.addSign(hashMap);
				logger.i(url);
				OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {
					@Override
					public void onSuccess(String response) {
                        dismissProgressDialog();
						logger.i("响应:" + response);
						Map<String, Object> map = Converter.string2Map(response);
						String status = "";
						if(map.containsKey("status")){
							status = map.get("status").toString();
						}
						// A response without "status" leaves status as "", so it takes the error
						// toast just like a non-10000 code.
						if(status.equals("10000")){
							Map<String, Object> mMap = (Map<String, Object>)map.get("data");
							if(mMap.containsKey("fileName")){
								String imgUrl = mMap.get("fileName").toString();
							    mAdapter.addAll(addListMap(imgUrl));
							}else{
								mDialogHelper.toastStr("请稍后重试");
							}
						}else{
							mDialogHelper.toastStr("请稍后重试");
						}
					}
					@Override
					public void onFailure(Exception e) {
                        dismissProgressDialog();
						e.printStackTrace();
						mDialogHelper.toastStr("请稍后重试");
					}
				}, mFiles);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With num 3, the picker stops opening once mList holds 4 entries. When num is 0, a
			// single entry already blocks it.
			if(position == 0){
				if(mList.size()>= num+1){
					mDialogHelper.toastStr("只能上传"+ num + "张图片");
					return;
				}
				showPicturePicker();
			}else{
				// Other cells open the full-size viewer with the whole list serialized, "Url" as
				// the key to read, and the tapped entry's URL as the starting image.
				Intent intent = new Intent(mContext, BigPictureActivity.class);
				intent.putExtra("list", Converter.listMap2String(mList));
				intent.putExtra("urlKey", "Url");
				intent.putExtra("descKey", "Null");
				String url = String.valueOf(mList.get(position).get("Url"));
				intent.putExtra("url", url);
				logger.i(url);
				startActivity(intent);
			}
		}
}
