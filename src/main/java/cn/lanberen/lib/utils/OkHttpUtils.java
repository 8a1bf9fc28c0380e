/*
 * Sends JSON requests with OkHttp and parses the reply into an HttpResponseEntity, either blocking
 * the caller or in the background with a callback run on the main thread. Both paths share
 * setHeader and setRequestBody to build the request, and both map failures to the same error codes
 * on an otherwise empty entity: -100002 unknown host, -100003 bad URL, -100004 timeout, -100001
 * other I/O errors, 10000 unparsable reply and 10001 anything else. The HTTP status is not
 * checked, so any body that arrives is parsed as a reply.
 */
package cn.lanberen.lib.utils;

import android.os.Handler;
import android.os.Looper;

import cn.lanberen.lib.entities.HttpResponseEntity;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
	public static final String TAG = OkHttpUtils.class.getSimpleName();

	/**
	 * Blocks until the reply arrives, so it must run off the main thread. type is the full entity
	 * type, such as HttpResponseEntity<Foo>, passed to JsonUtils.fromJson.
	 */
	public static <T> HttpResponseEntity<T> postRequest(String urlSteing,
			HashMap<String, String> headers,
			HashMap<String, Object> parameters, Type type) {
		HttpResponseEntity<T> entity = new HttpResponseEntity<>();
		String response = null;
		try {
			OkHttpClient okHttpClient = new OkHttpClient();
			Builder builder = new Builder();
			setHeader(builder, headers);
			setRequestBody(builder, parameters);
			LogUtils.d(TAG,"url : "+urlSteing);
			// When parameters are empty no body is set, and OkHttp's builder then sends a GET
			// rather than a POST.
			Request request = builder.url(new URL(urlSteing)).build();
			Call call = okHttpClient.newCall(request);
			Response response2 = call.execute();
			response = response2.body().string();
			LogUtils.d(TAG,"response :"+response);
			entity = JsonUtils.fromJson(response, type);
		} catch (JsonParseException e) {
			LogUtils.w(TAG, e.toString() + "\n" + response);
			entity.setErrorCode(10000);
		} catch (UnknownHostException e) {
			LogUtils.w(TAG, e.toString() + " " + urlSteing);
			entity.setErrorCode(-100002);
		} catch (MalformedURLException e) {
			LogUtils.w(TAG, e.toString() + " " + urlSteing);
			entity.setErrorCode(-100003);
		} catch (SocketTimeoutException e) {
			LogUtils.w(TAG, e.toString() + " " + urlSteing);
			entity.setErrorCode(-100004);
		} catch (IOException e) {
			LogUtils.w(TAG, e.toString() + " " + urlSteing);
			entity.setErrorCode(-100001);
		} catch (Exception e) {
			LogUtils.w(TAG, e.toString() + " " + urlSteing);
			entity.setErrorCode(10001);
		}
		return entity;
	}

	public static <T> void postRequestInBackground(String urlSteing, HashMap<String, String> headers,
			HashMap<String, Object> parameters, final OkHttpCallback<HttpResponseEntity<T>> callback) {
		// Uses 6 seconds for the read, write and connect timeouts.
		postRequestInBackground(urlSteing, 6 , 6 , 6, headers, parameters, callback);
	}

	public static <T> void postRequestInBackground(final String urlString, int timeoutReadSecond, int timeoutWriteSecond,
                                                   int connectTimeoutSecond, HashMap<String, String> headers,
			HashMap<String, Object> parameters, final OkHttpCallback<HttpResponseEntity<T>> callback) {

		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.readTimeout(timeoutReadSecond, TimeUnit.SECONDS)
				.writeTimeout(timeoutWriteSecond, TimeUnit.SECONDS)
				.connectTimeout(connectTimeoutSecond, TimeUnit.SECONDS).build();

		Builder builder = new Builder();
		setHeader(builder, headers);
		setRequestBody(builder, parameters);
		URL url;
		try {
			LogUtils.d(TAG, "url : " + urlString);
			// A bad URL calls the callback at once on the caller's thread, not on the main thread
			// as the other outcomes do.
			url = new URL(urlString);
		} catch (MalformedURLException e) {
			HttpResponseEntity<T> entity = new HttpResponseEntity<>();
			entity.setErrorCode(-100003);
			callback.done(entity);
			LogUtils.w(TAG, "url : " + urlString);
			return;
		}
		Request request = builder.url(url).build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				LogUtils.w(TAG, e.toString() + " " + urlString);
				final HttpResponseEntity<T> entity = new HttpResponseEntity<>();
				if (e instanceof UnknownHostException) {
					entity.setErrorCode(-100002);
				} else if (e instanceof MalformedURLException) {
					entity.setErrorCode(-100003);
				} else if (e instanceof SocketTimeoutException) {
					entity.setErrorCode(-100004);
				} else if (e instanceof IOException) {
					entity.setErrorCode(-100001);
				} else if (e instanceof Exception) {
					entity.setErrorCode(10001);
				}

				// OkHttp calls back on its own worker thread, so the result is posted to the main
				// looper before the callback runs.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.done(entity);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response httpResponse) throws IOException {
				final String response;
				if (httpResponse != null && httpResponse.body() != null) {
					// The body is read here on the worker thread; a missing body becomes an empty
					// string, which then fails to parse.
					response = httpResponse.body().string();
				} else {
					response = "";
				}
				
				HttpResponseEntity<T> entity1 ;
				try {
				    LogUtils.d(TAG,"response1 :"+response);
					// The result type is read from the callback's class. Its first directly
					// implemented interface must be a parameterized OkHttpCallback, and its type
					// argument, e.g. HttpResponseEntity<Foo>, is what the JSON is parsed into. A
					// lambda or raw implementation carries no such type: its cast fails like a
					// reply that does not parse, with error 10000.
					Type[] type = callback.getClass().getGenericInterfaces();
                    LogUtils.d(TAG,"response2 :"+Arrays.toString(type));
					Type[] type1 = ((ParameterizedType) type[0]).getActualTypeArguments();
                    LogUtils.d(TAG,"response3 :"+type1[0]);
					entity1 = JsonUtils.fromJson(response, type1[0]);
				} catch (JsonParseException | ClassCastException e) {
					entity1 = new HttpResponseEntity<>();
					LogUtils.w(TAG, e.toString() + "\n " + response);
					entity1.setErrorCode(10000);
				}
				// entity1 is assigned on two paths, so it is copied into a final local that the
				// Runnable can capture.
				final HttpResponseEntity<T> entity = entity1;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.done(entity);
					}
				});
			}
		});
	}

	/**
	 * Serialises the map as JSON and sends it as a UTF-8 application/json body, which also makes
	 * the request a POST.
	 */
	private static void setRequestBody(Builder builder,
			HashMap<String, Object> parameters) {
		if (parameters == null || parameters.isEmpty()) {
			return;
		}
		final String content = JsonUtils.toJson(parameters);
		LogUtils.d(TAG,"content :"+content);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
		builder.post(body);

	}

	private static void setHeader(Builder builder,
			HashMap<String, String> headers) {
		if ((headers == null) || (headers.size() <= 0))
			return;
		LogUtils.d(TAG,"headers :"+headers);
		Set set = headers.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String value = headers.get(key);
			builder.addHeader(key.toString(), value);
		}
	}
	
	/**
	 * For the background requests, T is the full entity type, and the implementing class must name
	 * it as the first interface it directly implements.
	 */
	public interface OkHttpCallback<T>{
		void done(T response);
	}
}
