// Stand-in for AndroidVideoCache (com.danikula.videocache), not served by any registry: only the members this app calls.
// No local caching proxy runs: getProxyUrl hands back the URL unchanged, so the video is streamed
// straight from its server and nothing is cached.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final Context context;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        this.context = builder.context;
        this.maxCacheSize = builder.maxCacheSize;
    }

    /** The URL to play: here always {@code url} itself (see the note at the top). */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;

        private final Context context;
        private long maxCacheSize = DEFAULT_MAX_SIZE;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("Max size must be positive number!");
            }
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
