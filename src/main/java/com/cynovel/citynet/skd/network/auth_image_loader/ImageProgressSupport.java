/*
 * Reports download progress for images that Glide fetches through OkHttp. A network interceptor
 * wraps each response body in a ProgressResponseBody. Its forwarding source counts the bytes as
 * Glide reads them and passes every read to DispatchingProgressListener. The dispatcher finds the
 * listener stored under the URL without its query, keeps the last percentage in PROGRESSES, and
 * posts start, each new percentage and finish through the handler. Both maps are static and
 * concurrent, because reads and the expect or forget calls can come from different threads.
 * Progress is only reported for loads made after init has run.
 */
package com.cynovel.citynet.skd.network.auth_image_loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.cynovel.commons.utils.CommonsTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Download progress for Glide's OkHttp loads. init puts an OkHttp client with a progress
 * interceptor under Glide's GlideUrl loader; a target expects progress for its URL and forgets it
 * when done. Listeners are called on the main thread.
 */
public class ImageProgressSupport {

    public interface ProgressListener {
        void onDownloadStart();

        void onProgress(int progress);

        void onDownloadFinish();
    }

    private interface ResponseProgressListener {
        void update(HttpUrl url, long bytesRead, long contentLength, boolean done);
    }

    /**
     * One listener per URL key (the URL up to '?'); a second expect for the same key replaces the
     * first.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();
    /**
     * The last percentage posted per key; no entry means onDownloadStart has not yet been posted
     * for the current download.
     */
    private static final Map<String, Integer> PROGRESSES = new ConcurrentHashMap<>();

    /**
     * GlideUrl requests (they keep their own headers) go through a client built from okHttpClient,
     * or a new one when it is null, with the progress interceptor added.
     */
    public static void init(Glide glide, OkHttpClient okHttpClient) {
        // newBuilder carries over the given client's settings and interceptors, so the added
        // interceptor is the only difference.
        OkHttpClient.Builder builder = okHttpClient != null ? okHttpClient.newBuilder() : new OkHttpClient.Builder();
        // As a network interceptor it wraps the body of each response that comes from the network.
        builder.addNetworkInterceptor(createInterceptor(new DispatchingProgressListener()));
        // replace removes Glide's default loaders for GlideUrl, so every GlideUrl-to-InputStream
        // load uses this client.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

    public static void expect(String url, ProgressListener listener) {
        LISTENERS.put(getRawKey(url), listener);
    }

    public static void forget(String url) {
        String key = getRawKey(url);
        // Both entries are cleared, so a later expect for the same URL starts over with
        // onDownloadStart.
        LISTENERS.remove(key);
        PROGRESSES.remove(key);
    }

    /**
     * The query is left out, so a URL matches whatever parameters the request adds.
     */
    private static String getRawKey(String url) {
        int index = url.indexOf('?');
        return index >= 0 ? url.substring(0, index) : url;
    }

    private static Interceptor createInterceptor(final ResponseProgressListener listener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // A response with no body has nothing to count and is passed through unchanged.
                if (response.body() == null) {
                    return response;
                }
                // The body reports against the request URL, which getRawKey maps back to the key
                // that expect stored.
                return response.newBuilder()
                        .body(new ProgressResponseBody(request.url(), response.body(), listener))
                        .build();
            }
        };
    }

    private static class DispatchingProgressListener implements ResponseProgressListener {
        @Override
        public void update(HttpUrl url, long bytesRead, long contentLength, boolean done) {
            final String key = getRawKey(url.toString());
            final ProgressListener listener = LISTENERS.get(key);
            // No one is waiting for this download, so the read is not tracked.
            if (listener == null) {
                return;
            }
            Integer last = PROGRESSES.get(key);
            // This is the first read of the download: 0 is recorded and start is posted before any
            // percentage.
            if (last == null) {
                PROGRESSES.put(key, 0);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadStart();
                    }
                });
                last = 0;
            }
            // At the end of the stream the entries are forgotten before finish is posted, so any
            // further reads find no listener and return early.
            if (done) {
                forget(key);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinish();
                    }
                });
                return;
            }
            // Without a content length there is no percentage to report.
            if (contentLength <= 0) {
                return;
            }
            // The product is computed in long before the cast; for example, 3,000 of 12,000 bytes
            // gives 25.
            final int progress = (int) (100 * bytesRead / contentLength);
            // Only a change in the whole percentage posts, so each percentage is posted at most
            // once per download.
            if (progress != last) {
                PROGRESSES.put(key, progress);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(progress);
                    }
                });
            }
        }

        private void post(Runnable runnable) {
            CommonsTools.handler().post(runnable);
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ResponseProgressListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener listener) {
            this.url = url;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every caller of source() reads through the same counting
            // source and the total is never reset.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // The running total for this body, sent with every update.
                private long totalBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long contentLength = responseBody.contentLength();
                    // -1 means the end of the stream: done is reported with the total read so far.
                    if (bytesRead == -1) {
                        listener.update(url, totalBytesRead, contentLength, true);
                    } else {
                        totalBytesRead += bytesRead;
                        listener.update(url, totalBytesRead, contentLength, false);
                    }
                    return bytesRead;
                }
            };
        }
    }
}
