/*
 * An OkHttp interceptor that, for each call, first fails on a canceled call and starts the login
 * flow when no user is logged in, then checks the accessToken parameter. A request whose
 * accessToken is present but empty never proceeds: it gets a locally built response with code 220
 * and body {"code":220,"data":""}, which is logged as JSON. Any other request, including one with
 * no accessToken at all, proceeds with a timestamp header holding the current epoch milliseconds.
 * Starting the login does not stop or delay the request.
 */
package com.calsalio.agriculture.intercepter;

import android.text.TextUtils;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Interceptor for OkHttpClient that rejects requests carrying an empty access token
 * and adds a timestamp header to the others
 */
public class RefreshTokenInterceptor implements Interceptor {
	private static final String TIMESTAMP_HEADER = "timestamp";

	private static final String TAG = "RefreshTokenInterceptor";

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * addHeader appends rather than replaces, so a request already carrying a timestamp header
	 * would send both values.
	 */
	private Request addTimestampHeader(Request oldRequest) {
		Request request;
		Request.Builder builder = oldRequest.newBuilder();
		//  添加时间戳
		builder.addHeader(TIMESTAMP_HEADER, String.valueOf(System.currentTimeMillis()));
		request = builder.build();
		Logc.verbose(TAG, "execute request with tag = " + request.tag() + " headerMap = " + request.headers().toString());
		return request;
	}

	private void checkLoginState(Chain chain, Request request) throws IOException {
		// A call canceled before it reaches this interceptor fails with IOException instead of
		// proceeding.
		if (chain.call().isCanceled()) {
			throw new IOException("request with tag = " + request.tag() + " has been canceled");
		}
		if (!CheckLoginManager.getInstance().isLoggedIn()) {
			CheckLoginManager.getInstance().startLogin(CommonConfig.getContext());
		}
	}

	/**
	 * Response.Builder.build() needs a request, a protocol, a message and a non-negative code, so
	 * each is set although nothing went over the wire. Because 220 lies in 200–299, OkHttp's
	 * isSuccessful() reports true for this response.
	 */
	private Response buildDefaultResponse(Chain chain) {
		final String responseDefaultString = "{\"code\":220,\"data\":\"\"}";
		Logc.verbose(TAG, "defaultResponse--->" + responseDefaultString);

		Response response = new Response.Builder()
				.code(220)
				.message(responseDefaultString)
				.protocol(Protocol.HTTP_1_0)
				.request(chain.request())
				.body(ResponseBody.create(MediaType.parse("application/json"), responseDefaultString.getBytes()))
				.addHeader("content-type", "application/json")
				.addHeader("charset", "UTF-8")
				.build();
		return response;
	}

	private Map<String, String> parseParams(String params) {
		// url().query() is null for a URL without '?', so such a GET has no parameters and passes
		// the token check.
		if (params == null) {
			return null;
		}
		// Pairs without '=' are skipped and an empty value is kept as ""; for "a=1=2" only
		// "a" → "1" is kept.
		String[] queryParams = params.split("&");
		if (queryParams == null) {
			return null;
		}
		Map<String, String> map = new HashMap<>();
		for (String item : queryParams) {
			// The -1 limit keeps trailing empty strings, so "accessToken=" splits into
			// ["accessToken", ""] and yields an empty value; without it the pair would have length
			// 1 and be skipped.
			String[] kvs = item.split("=", -1);
			if (kvs.length >= 2) {
				map.put(kvs[0], kvs[1]);
			}
		}
		return map;
	}

	/**
	 * name(i) and value(i) return decoded strings; a repeated name keeps its last value.
	 */
	private static Map<String, String> formBodyToMap(FormBody body) {
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < body.size(); i++) {
			params.put(body.name(i), body.value(i));
		}
		return params;
	}

	/**
	 * 必要的token 判断
	 */
	private boolean hasValidToken(Request oldRequest) {
		// Only a POST with a FormBody is checked, so a POST with a JSON or other body passes
		// unchecked. Every non-POST method is checked through its URL query.
		if (oldRequest.method().equalsIgnoreCase("post")) {
			if (oldRequest.body() != null && oldRequest.body() instanceof FormBody) {
				FormBody formBody = (FormBody) oldRequest.body();
				Map<String, String> params = formBodyToMap(formBody);
				// A missing accessToken is not rejected, only a present but empty one: a body
				// containing "accessToken=" fails, while a body without the field passes.
				if (params.containsKey("accessToken") && TextUtils.isEmpty(params.get("accessToken"))) {
					Logc.verbose(TAG, "token is empty");
					return false;
				}
			}
		} else {
			Map<String, String> params = parseParams(oldRequest.url().query());
			if (params != null && params.containsKey("accessToken") && TextUtils.isEmpty(params.get("accessToken"))) {
				Logc.verbose(TAG, "token is empty");
				return false;
			}
		}
		return true;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request oldRequest = chain.request();

		//  检测请求是否已取消及登录状态
		checkLoginState(chain, oldRequest);

		// token 是否有效
		if (!hasValidToken(oldRequest)) {
			Logc.verbose(TAG, "token is not valid, failed");
			Response response = buildDefaultResponse(chain);

			// request(Long.MAX_VALUE) loads the whole body into the buffer, and reading from a
			// clone leaves those bytes in place, so the returned response's body can still be read
			// downstream.
			ResponseBody response2 = response.body();
			BufferedSource source = response2.source();
			source.request(Long.MAX_VALUE);
			Buffer buffer = source.buffer();
			String tmpBodyStr;
			Charset charset = UTF_8;
			MediaType contentType = response2.contentType();
			if (contentType != null) {
				// charset(UTF_8) falls back to UTF-8 when the content type names no charset, as
				// with the "application/json" set above.
				charset = contentType.charset(UTF_8);
			}
			tmpBodyStr = buffer.clone().readString(charset);
			if (!TextUtils.isEmpty(tmpBodyStr)) {
				Logc.json(TAG, HeTLoggerInterceptor.print(tmpBodyStr, response.request()));
			}
			return response;
		} else {
			Logc.verbose(TAG, "token valid success");
		}

		// Only requests that passed the token check get the timestamp header.
		Request request = addTimestampHeader(oldRequest);
		return chain.proceed(request);
	}
}
