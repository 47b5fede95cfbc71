/*
 * Downloads one image, or every URL of an ImageSource, over HTTP into a DiskCache. execute chooses
 * the URLs, and download skips any URL whose rewritten form is already cached. fetchToCache sends
 * the GET and handles errors, writeEntity streams the body into a temporary file, and that file is
 * then renamed to its cache path. Non-200 responses go to handleStatus, which follows 301 and 302
 * Location headers by calling download again and uses redirectChain to avoid revisiting a URL. The
 * fields url and resolvedUrl are replaced for each item in execute, so later cache lookups use
 * that item's key.
 */
package jp.quatenex.common.android.image;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import jp.quatenex.android.base.log.TagLogger;
import jp.quatenex.android.common.exception.AssertionException;
import jp.quatenex.common.android.image.url.RequestCustomizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public final class ImageDownloader implements ImageTask {

    static final TagLogger LOG = new TagLogger("ImageDownloader");
    /**
     * When false, rewriteTcHost returns URLs unchanged; the flag is static, so it affects every
     * downloader at once.
     */
    static boolean enabled = true;

    /**
     * Rewrites only the first match, for example a tc3 host becomes tc. A null input gives null,
     * and any exception returns the input unchanged.
     */
    public static String rewriteTcHost(String url) {
        if (!enabled) return url;
        if (url == null) {
            return null;
        }
        try {
            // 番号付きの "tcN" ホストを番号なしの "tc" ホストに変換する
            return url.replaceFirst("http://tc\\d.search.cafe.example", "http://tc.search.cafe.example");
        } catch (Exception e) {
            return url;
        }
    }

    private final DiskCache storage;
    private final Cancellable cancelCheck;
    private final ImageStore listener;
    private final RequestCustomizer requestCustomizer;
    private final ImageSource urlSource;
    /**
     * URLs currently being redirected away from in this call chain; handleStatus adds one before
     * following a Location and removes it afterwards.
     */
    private final Set<String> redirectChain = new HashSet<String>();

    /**
     * Raw URL used for the HTTP request; resolvedUrl holds its rewritten form and is the DiskCache
     * key.
     */
    private String url;
    private String resolvedUrl;

    public ImageDownloader(String url, DiskCache storage, Cancellable cancelCheck, ImageStore listener,
            RequestCustomizer requestCustomizer, ImageSource urlSource) {
        this.url = url;
        this.storage = storage;
        this.cancelCheck = cancelCheck;
        this.resolvedUrl = rewriteTcHost(url);
        this.listener = listener;
        this.requestCustomizer = requestCustomizer;
        this.urlSource = urlSource;
    }

    /**
     * Returns false if cancelled before or between items or if any item fails. Otherwise it
     * returns true, including when the source's url list is empty.
     */
    @Override
    public boolean execute() throws IOException {
        if (cancelCheck.isCancelled()) {
            return false;
        }
        if (urlSource == null) {
            return download(url);
        }
        // every url of the source has to be downloaded
        for (String url : urlSource.urls) {
            if (cancelCheck.isCancelled()) {
                return false;
            }
            // Both fields must be replaced before download is called, because the cache lookup and
            // the final rename read resolvedUrl from the field, not from the argument.
            this.url = url;
            this.resolvedUrl = rewriteTcHost(url);
            if (!download(url)) {
                return false;
            }
        }
        return true;
    }

    //////////////////////////////////////////////////
    // DOWNLOAD
    //////////////////////////////////////////////////

    private boolean download(String url) throws IOException {
        AssertionException.checkNotNull(storage);
        AssertionException.checkNotNull(cancelCheck);

        // A cache hit counts as success and skips the network.
        if (storage.contains(resolvedUrl)) {
            return true;
        }

        // An unavailable cache raises FileNotFoundException, the same exception fetchToCache
        // throws for a full disk.
        if (!storage.isAvailable()) {
            throw new FileNotFoundException();
        }

        if (ImageLogger.isDebugEnabled()) {
            ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s) BEGIN", cancelCheck.toString()));
        }
        // result stays false if fetchToCache throws, so the END log then reports false.
        boolean result = false;
        try {
            result = fetchToCache(url);
        } finally {
            if (ImageLogger.isDebugEnabled()) {
                ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s) = %s END", cancelCheck.toString(),
                        result));
            }
        }
        return result;
    }

    /**
     * Returns true only when a 200 body was fully written and moved into the cache. Malformed
     * URLs, a null entity, non-redirect error statuses and most exceptions return false; storage
     * failures are thrown as FileNotFoundException.
     */
    private boolean fetchToCache(String url) throws IOException {
        HttpGet get;

        try {
            get = new HttpGet(url);
        } catch (IllegalArgumentException ex) {
            ImageLogger.warn("IllegalArgumentException from " + url, ex);
            return false;
        }
        if (requestCustomizer != null) {
            requestCustomizer.customize(get);
        }

        boolean result = false;
        File directory = new File(storage.getDirectory());

        // connection 에서 exception 이 발생할 걸 대비해서 try/finally 블록 둘러 놓음
        File downloadFile = null;
        ImageHttpClient httpTransport = ImageHttpClient.getInstance();
        // The finally release runs on every path, including the early returns for a non-200 status
        // and a null entity.
        try {
            HttpResponse response = httpTransport.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return handleStatus(url, response, statusCode);
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                return result;
            }
            downloadFile = writeEntity(directory, entity);
        } catch (FileNotFoundException e) {
            get.abort();
            ImageLogger.warn("file not found exception " + url, e);
            if (listener != null) {
                ImageStore store = listener;
            }
            throw e;
        } catch (Exception e) {
            get.abort();
            ImageLogger.warn("Error while retrieving bitmap from " + url, e);
            if (listener != null) {
                ImageStore store = listener;
            }
            // Example: an IOException with the message "write failed: No space left on device"
            // matches case-insensitively and is rethrown as FileNotFoundException; any other
            // message just yields false.
            boolean noSpaceError = (e instanceof IOException) && e.getMessage() != null
                    && e.getMessage().matches("(?i).*no space.*");
            if (noSpaceError) {
                throw new FileNotFoundException();
            }
            return result;
        } finally {
            httpTransport.release();
        }
        // Cancellation is checked again after the body is written, so a download cancelled during
        // streaming leaves no temporary file and returns false.
        if (downloadFile != null) {
            if (cancelCheck.isCancelled()) {
                if (ImageLogger.isDebugEnabled()) {
                    ImageLogger.debug(String.format("ImageDownloaderHelper.download(%s, %s, %s) cancelled",
                            cancelCheck.toString(), storage.getDirectory(), this.url));
                }
                downloadFile.delete();
            } else {
                // The target path is keyed by resolvedUrl, so after a redirect the file is stored
                // under the key of the originally requested URL.
                downloadFile.renameTo(new File(storage.getFilePath(resolvedUrl)));
                storage.remove(resolvedUrl);
                result = true;
            }
        }
        return result;
    }

    /**
     * Streams the entity into a new file in the cache directory, named from a SecureRandom long
     * plus ".tmp", and returns that file. Reads go through CancellableInputStream with
     * cancelCheck, up to 8192 bytes at a time. On IOException the partial file is deleted and the
     * exception rethrown, and the streams are closed in every case.
     */
    private File writeEntity(final File directory, final HttpEntity entity) throws IOException {
        InputStream in = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        File downloadFile = null;
        try {
            in = entity.getContent();
            bis = new BufferedInputStream(new CancellableInputStream(in, cancelCheck));
            Random random = new SecureRandom();
            downloadFile = new File(directory, Math.abs(random.nextLong()) + ".tmp");
            fos = new FileOutputStream(downloadFile);
            byte[] buff = new byte[8 * 1024];
            while (true) {
                int readLength = bis.read(buff, 0, buff.length);
                if (readLength == -1) {
                    break;
                }
                fos.write(buff, 0, readLength);
            }
        } catch (IOException e) {
            if (downloadFile != null) {
                downloadFile.delete();
            }
            throw e;
        } finally {
            closeQuietly(entity, in, bis, fos);
        }
        return downloadFile;
    }

    /**
     * For 301 or 302 with a Location header, it follows the first Location by calling download
     * again, unless that URL is already on redirectChain. For example, if A redirects to B and B
     * redirects back to A, the chain stops at the second hop and returns false. The entity is
     * consumed on every path. Other statuses, and redirects without a Location, are logged and
     * return false.
     */
    private boolean handleStatus(String url, HttpResponse response, int statusCode) throws IOException {
        boolean result = false;
        if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
            Header[] alternativeUrls = response.getHeaders("Location");
            if (alternativeUrls.length > 0) {
                try {
                    ImageLogger.debug("status SC_MOVED_PERMANENTLY. retry download:" + alternativeUrls[0].getValue());
                    final String alternativeUrl = alternativeUrls[0].getValue();
                    redirectChain.add(url);
                    try {
                        if (!redirectChain.contains(alternativeUrl)) {
                            result = download(alternativeUrl);
                        }
                    } finally {
                        redirectChain.remove(url);
                    }
                } finally {
                    response.getEntity().consumeContent();
                }
                return result;
            }
        }
        response.getEntity().consumeContent();
        ImageLogger.warn("Error " + statusCode + " while retrieving bitmap from " + url);
        return result;
    }

    /**
     * Closes the output file first, then the buffered and raw input. Failures on the first two
     * closes are only logged, while failures closing the raw stream or consuming the entity
     * propagate as IOException.
     */
    private static void closeQuietly(final HttpEntity entity, final InputStream in, final BufferedInputStream bis,
            final FileOutputStream fos) throws IOException {

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                LOG.error(e);
            }
        }
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                LOG.error(e);
            }
        }
        if (in != null) {
            in.close();
        }

        entity.consumeContent();

    }

}
