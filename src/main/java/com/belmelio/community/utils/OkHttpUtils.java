/*
 * Sends form or single-file POSTs through one shared OkHttpClient and hands each result to a
 * ResultCallback on the main thread. Both public methods build a request body and pass it to
 * enqueue, which runs the call asynchronously. deliverSuccess and deliverFailure turn OkHttp's
 * background callbacks into posts to the main Looper.
 */
package com.belmelio.community.utils;

import android.os.Handler;
import android.os.Looper;

import com.belmelio.community.model.Params;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）：表单 POST 和单文件上传。回调都在主线程执行，调用者可以直接更新界面
 */
public class OkHttpUtils {

	/** 上传文件在 multipart 表单中的字段名 */
	private static final String FILE_FIELD = "file";

	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * 以 application/x-www-form-urlencoded 方式 POST 参数
	 */
	public static void post(String url, ResultCallback<String> callback, List<Params> params) {
		FormBody.Builder builder = new FormBody.Builder();
		// A null list sends an empty form.
		if (params != null) {
			for (Params param : params) {
				builder.add(param.getKey(), param.getValue());
			}
		}
		enqueue(url, builder.build(), callback);
	}

	/**
	 * 以 multipart/form-data 方式上传一个文件
	 */
	public static void post_two(String url, ResultCallback<String> callback, File file) {
		// The part's content type is guessed from the file name, such as image/jpeg for .jpg, with
		// a generic binary type when nothing matches.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null) {
			type = "application/octet-stream";
		}
		RequestBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart(FILE_FIELD, file.getName(), RequestBody.create(MediaType.parse(type), file))
				.build();
		enqueue(url, body, callback);
	}

	private static void enqueue(String url, RequestBody body, final ResultCallback<String> callback) {
		Request request = new Request.Builder().url(url).post(body).build();
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliverFailure(callback, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// Non-2xx statuses become an IOException, so callers see them through
					// onFailure just like network errors.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " " + response.message());
					}
					deliverSuccess(callback, response.body().string());
				} catch (IOException e) {
					deliverFailure(callback, e);
				} finally {
					// Closing the response releases its connection on both paths.
					response.close();
				}
			}
		});
	}

	private static void deliverSuccess(final ResultCallback<String> callback, final String result) {
		// A Handler on the main Looper moves the callback off OkHttp's worker thread so it can
		// update views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result);
			}
		});
	}

	private static void deliverFailure(final ResultCallback<String> callback, final Exception e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(e);
			}
		});
	}

	/**
	 * 请求结果回调（在主线程执行）
	 */
	public static abstract class ResultCallback<T> {

		public abstract void onSuccess(T response);

		public abstract void onFailure(Exception e);
	}
}
