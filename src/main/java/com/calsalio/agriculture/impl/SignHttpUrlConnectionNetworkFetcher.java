/*
 * A Fresco network fetcher that downloads images over HttpURLConnection on its own executor, after
 * first passing each network URL through TencentManager.resolveUrl. fetch sends http and https
 * URIs to the resolver, and the string from onNext becomes the URI that is actually downloaded. A
 * null or non-network URI, or a resolver error, falls back to fetchFromState, which downloads
 * fetchState's own URI. dispatchFetch queues the download and registers a cancellation hook on the
 * producer context. downloadFrom follows a limited chain of scheme-changing redirects and hands a
 * 2xx body stream to the callback.
 */
package com.calsalio.agriculture.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.calsalio.log.Logc;
import com.calsalio.tencentsdk.TencentManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class SignHttpUrlConnectionNetworkFetcher extends BaseNetworkFetcher<FetchState> {
	/**
	 * Used only to reach TencentManager in fetch.
	 */
	private Context context;

	//  最小线程池大小
	private static final int MIN_POOL_SIZE = 0;

	//  最大线程池大小
	private static final int MAX_POOL_SIZE = 6;

	/**
	 * Redirect budget passed to downloadFrom; each followed redirect lowers it by one, so at most
	 * five are followed.
	 */
	private static final int MAX_REDIRECTS = 5;

	// 重定向规则
	public static final int HTTP_TEMPORARY_REDIRECT = 307;

	public static final int HTTP_PERMANENT_REDIRECT = 308;

	/**
	 * Runs every download for this instance; dispatchFetch submits one task per fetch.
	 */
	private ExecutorService executor;

	public SignHttpUrlConnectionNetworkFetcher(@NonNull Context context) {
		this.context = context;
		executor = createThreadPool();
	}

	public SignHttpUrlConnectionNetworkFetcher(@NonNull Context context, ExecutorService executor) {
		this.context = context;
		if (executor != null) {
			this.executor = executor;
		} else {
			this.executor = createThreadPool();
		}
	}

	/**
	 * Delegates to the executor-only constructor, so context is left unset.
	 */
	private SignHttpUrlConnectionNetworkFetcher() {
		this(new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, 60000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
	}

	/**
	 * With a core size of 0 no thread is kept alive: idle threads end after 60000 ms, and waiting
	 * tasks sit in an unbounded queue.
	 */
	private ThreadPoolExecutor createThreadPool() {
		return new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * Any 2xx code counts as success, for example 200 or 206.
	 */
	private static boolean isHttpSuccess(int responseCode) {
		return responseCode >= 200 && responseCode < 300;
	}

	/**
	 * 300, 301, 302, 303, 307 and 308 count as redirects; 304 and 305 do not, so downloadFrom
	 * treats them as errors.
	 */
	private static boolean isHttpRedirect(int responseCode) {
		switch (responseCode) {
			case HttpURLConnection.HTTP_MULT_CHOICE:
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
			case HttpURLConnection.HTTP_SEE_OTHER:
			case HTTP_TEMPORARY_REDIRECT:
			case HTTP_PERMANENT_REDIRECT:
				return true;
			default:
				return false;
		}
	}

	@VisibleForTesting
	SignHttpUrlConnectionNetworkFetcher(ExecutorService executor) {
		this.executor = executor;
	}

	/**
	 * 去除url最后的null字符串
	 */
	private String stripNullSuffix(String urlPath) {
		if (TextUtils.isEmpty(urlPath)) {
			return urlPath;
		}
		boolean endWithNull = urlPath.endsWith("null");
		if (endWithNull) {
			int length = urlPath.length();
			int start = length - 4;
			//  去除最后的null
			return urlPath.substring(0, start);
		}
		return urlPath;
	}

	/**
	 * Returns an open connection whose response was 2xx, and the caller reads and disconnects it;
	 * every other outcome disconnects first and then throws IOException.
	 */
	private HttpURLConnection downloadFrom(Uri uri, int maxRedirects) throws IOException {
		HttpURLConnection connection = openConnectionTo(uri);
		// getResponseCode is what actually sends the request.
		int responseCode = connection.getResponseCode();
		if (isHttpSuccess(responseCode)) {
			return connection;
		} else if (isHttpRedirect(responseCode)) {
			// Location is read before disconnect, which releases the connection.
			String nextUriString = connection.getHeaderField("Location");
			connection.disconnect();
			Uri nextUri = nextUriString == null ? null : Uri.parse(nextUriString);
			String originalScheme = uri.getScheme();
			// Only a redirect that changes scheme is followed; a same-scheme or missing Location
			// ends in an IOException. A Location without a scheme is not followed either.
			if (maxRedirects > 0 &&
					nextUri != null &&
					nextUri.getScheme() != null &&
					!nextUri.getScheme().equals(originalScheme)) {
				// Tracing the budget: the first call gets 5 and each hop recurses with one less
				// (4, 3, 2, 1, 0), so a redirect that arrives with 0 left is refused.
				return downloadFrom(nextUri, maxRedirects - 1);
			} else {
				// "Too many redirects" is reported only when the budget is spent; a refused
				// redirect with budget left, such as a same-scheme hop, gets the "without a valid
				// redirect" message.
				String message = maxRedirects == 0
						? formatError("URL %s follows too many redirects", uri.toString())
						: formatError("URL %s returned %d without a valid redirect", uri.toString(), responseCode);
				throw new IOException(message);
			}
		} else {
			connection.disconnect();
			// Codes that are neither 2xx nor redirects, such as 404 or 500, end here.
			throw new IOException(String.format("Image URL %s returned HTTP code %d", uri.toString(), responseCode));
		}
	}

	private static String formatError(String format, Object... args) {
		return String.format(Locale.getDefault(), format, args);
	}

	/**
	 * No request is sent yet. A string that java.net.URL cannot parse throws
	 * MalformedURLException, an IOException, which reaches callback.onFailure.
	 */
	@VisibleForTesting
	static HttpURLConnection openConnectionTo(Uri uri) throws IOException {
		return (HttpURLConnection) new URL(uri.toString()).openConnection();
	}

	/**
	 * Returns at once and does the download on the executor; a non-null uri (the resolved one)
	 * takes priority over fetchState's own URI.
	 */
	public void dispatchFetch(final FetchState fetchState, final Uri uri, final Callback callback) {
		Logc.debug("===>>>fetch, uri: " + uri);
		Logc.debug("===>>>fetch, fetchState: " + fetchState);
		final Future<?> future = executor.submit(new Runnable() {
			@Override
			public void run() {
				if (uri != null) {
					fetchFromUri(uri, callback);
				} else {
					fetchFromState(fetchState, callback);
				}
			}
		});
		// cancel(false) never interrupts a download that is already running; onCancellation is
		// reported only when cancel returns true, that is, when the task had not completed.
		fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
			@Override
			public void onCancellationRequested() {
				if (future.cancel(false)) {
					callback.onCancellation();
				}
			}
		});
	}

	/**
	 * onResponse gets the body stream with -1, meaning the length is unknown. The finally block
	 * disconnects as soon as onResponse returns, so the callback must consume the stream before
	 * returning.
	 */
	void fetchFromUri(Uri uri, Callback callback) {
		HttpURLConnection connection = null;
		try {
			connection = downloadFrom(uri, MAX_REDIRECTS);
			if (connection != null) {
				InputStream is = connection.getInputStream();
				callback.onResponse(is, -1);
			}
		} catch (IOException e) {
			callback.onFailure(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@VisibleForTesting
	void fetchFromState(FetchState fetchState, Callback callback) {
		HttpURLConnection connection = null;
		try {
			connection = downloadFrom(fetchState.getUri(), MAX_REDIRECTS);
			if (connection != null) {
				InputStream is = connection.getInputStream();
				callback.onResponse(is, -1);
			}
		} catch (IOException ioe) {
			callback.onFailure(ioe);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * No per-fetch data beyond the consumer and context is kept, so the plain FetchState is
	 * enough.
	 */
	@Override
	public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
		return new FetchState(consumer, producerContext);
	}

	/**
	 * Fresco calls this once per image request; it returns before any download, because both
	 * resolution and download are asynchronous.
	 */
	@Override
	public void fetch(final FetchState fetchState, final Callback callback) {
		final Uri uri = fetchState.getUri();
		Logc.debug("===>>>fetch start, uri: " + uri);
		if (uri == null) {
			dispatchFetch(fetchState, null, callback);
			return;
		}
		String urlPath = uri.toString();
		boolean urlValid = URLUtil.isNetworkUrl(urlPath);
		if (!urlValid) {
			dispatchFetch(fetchState, null, callback);
			return;
		}
		Logc.debug("===>>>fetch start, urlPath: " + urlPath);
		// Each onNext dispatches a download of the string it delivers; onError falls back to
		// downloading the unresolved URI.
		TencentManager.getInstance(context).resolveUrl(context, urlPath, new Subscriber<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Logc.debug("===>>>fetch, onError, : " + uri + ", e: " + e);
				dispatchFetch(fetchState, null, callback);
			}

			@Override
			public void onNext(String s) {
				Logc.debug("===>>>fetch, onNext, : " + uri + " --->>> s: " + s);
				// Uri.parse does not validate, so a malformed result surfaces later as an
				// IOException in downloadFrom and reaches onFailure.
				Uri fetchUri = Uri.parse(s);
				dispatchFetch(fetchState, fetchUri, callback);
			}
		});
	}
}
