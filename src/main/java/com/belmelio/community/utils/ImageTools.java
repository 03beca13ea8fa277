/*
 * Loads images scaled down so the longer side is at most MAX_SIDE, and writes bitmaps as JPEG. A
 * bitmap goes either into the app's pictures folder, which is then announced to the media scanner,
 * or into the cache folder for upload. Both writes go through writeJpeg, which reports its
 * failures as an IOException.
 */
package com.belmelio.community.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.belmelio.community.presenter.MyApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：按比例缩小读取、保存到相册、保存为上传用的文件
 */
public class ImageTools {

	/** 读取时长边不超过这个像素数 */
	private static final int MAX_SIDE = 1280;

	/** 上传文件的 JPEG 质量 */
	private static final int QUALITY = 80;

	/**
	 * 按比例缩小读取图片：给出 filePath 时读文件，否则通过 resolver 读 uri。读取失败返回 null
	 */
	public static Bitmap ratio_Bitmap(String filePath, Uri uri, ContentResolver resolver) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			// The first pass only fills outWidth and outHeight; decode opens the uri again for the
			// second pass because the first stream has been consumed and closed.
			decode(filePath, uri, resolver, options);
			int side = Math.max(options.outWidth, options.outHeight);
			int sampleSize = 1;
			// The sample size doubles until the longer side fits: 4000 px gives 4000, then 2000,
			// then 1000 at sampleSize 4.
			while (side / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return decode(filePath, uri, resolver, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(String filePath, Uri uri, ContentResolver resolver,
			BitmapFactory.Options options) throws IOException {
		if (filePath != null) {
			return BitmapFactory.decodeFile(filePath, options);
		}
		if (uri == null || resolver == null) {
			throw new FileNotFoundException("no image path or uri");
		}
		InputStream in = resolver.openInputStream(uri);
		if (in == null) {
			throw new FileNotFoundException(uri.toString());
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 把图片保存到应用的图片目录并通知媒体库，返回文件路径；保存失败返回 null
	 */
	public static String saveImageToGallery(Context context, Bitmap bmp) {
		// getExternalFilesDir can return null when external storage is unavailable, so internal
		// storage is the fallback.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Millisecond file names keep successive saves apart.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			writeJpeg(bmp, file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Only a file that was written is announced, so the gallery can list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}

	/**
	 * 把图片压缩保存为应用缓存目录下的 name 文件（已存在则覆盖），用于上传
	 */
	public static File saveFile(Bitmap bitmap, String name) throws IOException {
		// MyApp.app serves as the Context here; with no external cache, the internal cache is
		// used.
		File dir = MyApp.app.getExternalCacheDir();
		if (dir == null) {
			dir = MyApp.app.getCacheDir();
		}
		File file = new File(dir, name);
		writeJpeg(bitmap, file);
		return file;
	}

	private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap to save");
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// FileOutputStream truncates an existing file, which is why saveFile overwrites; the
		// finally block closes the stream even when compress fails.
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
				throw new IOException("cannot write " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
	}
}
