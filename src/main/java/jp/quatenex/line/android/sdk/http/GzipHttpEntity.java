/*
 * Lets a gzip-encoded HTTP response body be read as decompressed bytes. getContent builds one
 * GZIPInputStream over the wrapped entity's stream on first call and returns that same stream
 * afterwards. consumeContent closes it, logging any failure, and then releases the wrapped entity.
 * getContentLength reports -1 because the decompressed size is not known in advance.
 */
package jp.quatenex.line.android.sdk.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import jp.quatenex.line.android.sdk.LineSdk;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Gzip で返ってきた HTTP response body を解凍します。
 *
 */
public final class GzipHttpEntity extends HttpEntityWrapper {

    /**
     * GZIPInputStream を保持します。
     */
    private volatile GZIPInputStream gzipStream;

    public GzipHttpEntity(final HttpEntity wrappedEntity) {
        super(wrappedEntity);
    }

    /**
     * 内部に保持している GZIPInputStream とラップされたエンティティを close します。
     */
    @Override
    @SneakyThrows
    public final void consumeContent() {
        if (this.gzipStream != null) {
            try {
                this.gzipStream.close();
            } catch (final Exception exception) {
                LineSdk.log.verbose(exception);
            }
        }
        // Runs even when closing the gzip stream failed or getContent was never called, so the
        // underlying entity is always released.
        this.wrappedEntity.consumeContent();
    }

    /**
     * GZIPInputStream を返します。
     */
    @Override
    @SneakyThrows
    public final InputStream getContent() {
        if (this.gzipStream != null) {
            return this.gzipStream;
        }
        this.gzipStream = new GZIPInputStream(this.wrappedEntity.getContent());
        return this.gzipStream;
    }

    /**
     * -1 を返します。
     */
    @Override
    public final long getContentLength() {
        return -1;
    }
}
