/*
 * Supplies three fixed disk-cache policies as anonymous subclasses. Each policy answers four
 * questions: whether a decoded resource may be written, whether raw source data may be written,
 * and whether cached resources or cached data may be read back when decoding. NONE answers no to
 * all four. DATA writes and reads only raw data. AUTOMATIC reads both kinds and decides what to
 * write from where the data came from and how the resource would be encoded.
 */
package priledex;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

// Decides which loaded data and decoded resources get written to and read from the disk cache.
public abstract class CacheStrategy {

    /**
     * Turns the disk cache off completely: nothing is written and neither cache is read.
     */
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return false;
        }
    };

    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Skips data that already came from the data disk cache or the memory cache, so a
            // cache hit is not written back again. REMOTE or LOCAL data is written.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean decodesCachedResource() {
            return false;
        }

        @Override
        public boolean decodesCachedData() {
            return true;
        }
    };

    public static final CacheStrategy AUTOMATIC = new CacheStrategy() {
        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // Writes a resource only when it will be encoded as TRANSFORMED and came from local
            // storage or from the data disk cache under an alternate key. For example, LOCAL with
            // TRANSFORMED gives true, while REMOTE with TRANSFORMED gives false.
            return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE) || dataSource == DataSource.LOCAL)
                    && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Only REMOTE data is written raw, so local sources and cache hits do not enter the
            // data cache under this policy.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean decodesCachedResource() {
            return true;
        }

        @Override
        public boolean decodesCachedData() {
            return true;
        }
    };

    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

    public abstract boolean isDataCacheable(DataSource dataSource);

    public abstract boolean decodesCachedResource();

    public abstract boolean decodesCachedData();
}
