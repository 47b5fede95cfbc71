/*
 * Uploads a local file to an object storage endpoint and asks the server how much of an earlier
 * upload it already holds. requestObjectInfo posts the object id over HttpURLConnection and parses
 * the JSON reply into an ObjectInfoModel. upload takes that model, and when the model reports an
 * incomplete object it sends only the bytes after the stored offset. The upload writes a
 * hand-built HTTP/1.1 multipart POST straight onto a plain or TLS socket, so the request line,
 * headers and Content-Length are all computed here, and only a 201 reply counts as success.
 * Subclasses supply extra headers and connection setup; upload and requestObjectInfo check the
 * CancelCheck between stages.
 */
package jp.quatenex.cafe.android.obs.net;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.cafe.android.api.model.post.upload.ObjectInfoModel;
import jp.quatenex.cafe.android.api.upload.CancelTracker;
import jp.quatenex.cafe.android.obs.ObsServiceType;
import jp.quatenex.cafe.android.util.LogUtil;
import jp.quatenex.cafe.android.util.NumberUtil;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ObsClient {

    /**
     * Read timeout in milliseconds for the upload socket, set in openSocket and again after it
     * returns.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Connect timeout in milliseconds for the upload socket, and both connect and read timeout for
     * the info request.
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * Alphabet for multipart boundaries; none of these characters needs quoting, so the boundary
     * is written bare in the content-type header.
     */
    private static byte[] boundaryChars = EncodingUtils.getAsciiBytes("-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

    /**
     * Every ObsServiceType value, CAFE or any other through default, yields an ObsClientImpl.
     */
    public static ObsClient create(ObsServiceType type) {
        switch (type) {
            case CAFE:
            default:
                return new ObsClientImpl();
        }
    }

    /**
     * 랜덤한 byte배열 boundary를 생성함.
     *
     * @return boudary
     */
    private static byte[] randomBoundary() {
        Random rand = new Random();

        // nextInt(11) yields 0 to 10, so a boundary is 30 to 40 characters long.
        byte[] bytes = new byte[rand.nextInt(11) + 30];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = boundaryChars[rand.nextInt(boundaryChars.length)];
        }

        return bytes;
    }

    /**
     * Returns the HTTP status, which is always 201 when it returns at all; any IOException is
     * rethrown unchecked, so callers get it without a throws clause, and cancellation surfaces the
     * same way.
     */
    public final int upload(OBSRequest request, ObjectInfoModel objectInfo, ProgressListener listener,
            CancelCheck cancel) {
        try {
            return uploadViaSocket(request, objectInfo, listener, cancel);
        } catch (IOException e) {
            throw ObsClient.<RuntimeException>sneakyThrow(e);
        }
    }

    private int uploadViaSocket(OBSRequest request, ObjectInfoModel objectInfo, ProgressListener listener,
            CancelCheck cancel) throws IOException {
        throwIfCancelled(cancel);

        FileInputStream fis = null;
        String filepath = request.getFilePath();
        String targetUrl = request.getUploadUrl();
        UploadParams uploadParams = UploadParams.from(request);
        String boundary = new String(randomBoundary());

        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(filepath));

        File uploadFile = new File(filepath);

        LogUtil.debug("=====================================");
        LogUtil.debug("==       SOCKET POST UPLOAD        ==");
        LogUtil.debug("== " + targetUrl + " ==");
        LogUtil.debug("=====================================");

        URL url = new URL(targetUrl);
        String host = url.getHost();
        // getFile keeps the query string, so the request line targets the path plus query exactly
        // as given.
        String path = url.getFile();
        final boolean secure = "https".equalsIgnoreCase(url.getProtocol());
        // With no explicit port in the URL, the protocol default is used: 443 for https, 80 for
        // http.
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();

        final long totalLength = uploadFile.length();
        boolean isResume = false;
        if (objectInfo != null && objectInfo.isIncompleted()) {
            isResume = true;
        }
        // applyObjectInfo runs whether or not this is a resume, so the params JSON always reflects
        // the model and the full file length.
        uploadParams.applyObjectInfo(objectInfo, totalLength);

        long remainLength = totalLength;
        if (isResume) {
            // Worked example: a 1000-byte file with a server offset of 400 leaves remainLength
            // 600, and only those 600 file bytes go on the wire.
            remainLength = totalLength - objectInfo.getOffset();
        }

        // The preamble is the complete "params" part holding the JSON, followed by the head of the
        // "Filedata" part; the file bytes follow it directly.
        StringBuilder paramsSb = new StringBuilder();
        paramsSb.append("--").append(boundary).append("\r\n");
        paramsSb.append("Content-Disposition: form-data; name=\"params\"");
        paramsSb.append("\r\n\r\n");
        paramsSb.append(uploadParams.toJson().toString());
        paramsSb.append("\r\n");
        paramsSb.append("--").append(boundary).append("\r\n");
        paramsSb.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\"")
                .append(uploadFile.getName()).append("\"\r\n");
        paramsSb.append("Content-Type: ").append(mimeType).append("\r\n");
        paramsSb.append("\r\n");
        LogUtil.debug(paramsSb.toString());

        // The trailer ends the file part with a CRLF and closes the multipart body with the final
        // "--boundary--" delimiter.
        StringBuilder trailerSb = new StringBuilder();
        trailerSb.append("\r\n");
        trailerSb.append("--").append(boundary).append("--\r\n");
        LogUtil.debug(trailerSb.toString());

        // Content-Length must equal the exact body byte count: the remaining file bytes plus the
        // preamble and trailer lengths, which are counted in chars and later written as ASCII, one
        // byte per char.
        long contentLength = remainLength + paramsSb.length() + trailerSb.length();

        // This is the last cancel check before any network I/O; from here on, the finally block
        // releases every resource opened.
        throwIfCancelled(cancel);
        Socket socket = null;
        OutputStream os = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            socket = openSocket(host, port, secure);
            if (socket.isConnected() == false) {
                throw new SocketException("can't establish socket-connection");
            }

            socket.setSoTimeout(SOCKET_TIMEOUT);

            LogUtil.debug("host:" + host + " path:" + path + " port:" + port);

            os = socket.getOutputStream();
            socket.setKeepAlive(true);
            // The request is written by hand; "connection: close" makes the server end the
            // connection after it replies.
            os.write(new String("POST " + path + " HTTP/1.1" + "\r\n").getBytes());
            os.write(new String("Content-Length: " + Long.toString(contentLength) + "\r\n").getBytes());
            os.write(new String("accept: */*" + "\r\n").getBytes());
            os.write(new String("content-type: multipart/form-data; boundary=" + boundary + "\r\n").getBytes());
            os.write(new String("connection: close" + "\r\n").getBytes());
            os.write(new String("cache-control: no-cache" + "\r\n").getBytes());
            os.write(new String("Host: " + host + "\r\n").getBytes());
            // Subclass headers go after the standard headers and before the blank line that ends
            // the header block.
            writeExtraHeaders(os);
            os.write(new String("\r\n").getBytes());

            os.write(EncodingUtils.getAsciiBytes(paramsSb.toString()));

            final byte[] buffers = new byte[65536];

            fis = new FileInputStream(uploadFile);

            int progress = 0;
            // available() on the freshly opened file is taken as its whole size; if it returns 0,
            // -1 is used instead, which makes step 0, so every read then reports progress.
            int contentTotal = fis.available() > 0 ? fis.available() : -1;

            final boolean hasListener = listener != null;

            int currentProgress;
            // A progress report fires each time currentProgress passes the next 1% mark. With 64
            // KiB reads there is at most one report per read. Example: a 1,000,000-byte file gives
            // step 10,000; the first read reaches 65,536 > 10,000, reports, and moves the mark to
            // 20,000; the second read reaches 131,072 > 20,000 and reports again.
            final long step = contentTotal / 100;
            int progressNum = 1;

            // On resume, the stream skips the bytes the server already holds and progress starts
            // at that offset, so reports count from the start of the whole file.
            if (isResume) {
                long resume = objectInfo.getOffset();
                fis.skip(resume);
                progress += resume;
            }
            currentProgress = progress;

            int readSize;
            while ((readSize = fis.read(buffers, 0, buffers.length)) != -1) {
                // Cancellation is checked before each chunk, so a cancel takes effect within one
                // 64 KiB write; the finally block then closes the socket in mid-request.
                throwIfCancelled(cancel);
                os.write(buffers, 0, readSize);
                currentProgress += readSize;

                if (hasListener && currentProgress > progressNum * step) {
                    progressNum++;
                    LogUtil.debug("update progress. progress=" + currentProgress + ",contentLength=" + contentTotal);
                    listener.onProgress(currentProgress, contentTotal);
                }
            }

            os.write(EncodingUtils.getAsciiBytes(trailerSb.toString()));
            os.flush();

            in = socket.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line = reader.readLine();

            int responseCode = -1;
            boolean hasFoundAll = false;

            if (line != null) {
                line.trim();
                // For example, "HTTP/1.1 201 Created" splits so that toks[1] is "201".
                if (line.startsWith("HTTP/1.")) {
                    String toks[] = line.split(" ");

                    if (toks.length >= 2) {
                        try {
                            responseCode = Integer.valueOf(toks[1]);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                            throw new IOException(
                                    "ResponseCode is not CREATED(201). response ERROR");
                        }

                        // Any status other than 201, including 200, counts as failure.
                        if (responseCode != HttpURLConnection.HTTP_CREATED) {
                            throw new IOException("ResponseCode is not CREATED(201). responseCode=" + responseCode);
                        }
                        hasFoundAll = true;
                    }
                }
            }

            // A missing status line, a line not starting with HTTP/1., or a single-token line also
            // ends here as an IOException.
            if (hasFoundAll) {
                LogUtil.debug("Success Upload");
            } else {
                throw new IOException("ResponseCode is not CREATED(201). response ERROR");
            }

            return responseCode;
        } finally {
            // Each close is tried separately and its failure ignored, so one failing close cannot
            // skip the ones after it; the socket closes last.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * On connect failure the raw socket is closed before the exception is rethrown, so nothing
     * leaks.
     */
    private static Socket openSocket(String host, int port, boolean secure) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECTION_TIMEOUT);
            socket.setSoTimeout(SOCKET_TIMEOUT);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        if (!secure) {
            return socket;
        }
        // TLS is layered over the already connected socket with autoClose set to true, so closing
        // sslSocket also closes the underlying socket.
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
        sslSocket.startHandshake();
        // SSLSocket does not check host names on its own, so after the handshake the default
        // HttpsURLConnection verifier is run against the session; on a mismatch the socket is
        // closed and the call fails.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("hostname mismatch: " + host);
        }
        return sslSocket;
    }

    private static String readStream(InputStream is) {
        // Every line is read and rejoined with "\n"; a read error is printed and whatever was read
        // so far is returned, and the reader is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 정보 요청
     */
    public final ObjectInfoModel requestObjectInfo(OBSRequest request, CancelCheck cancel) {
        // Returns a new ObjectInfoModel. I/O failures and non-200 replies are printed and
        // swallowed, which leaves the model unfilled. The ObsCancelledException from
        // throwIfCancelled is not an IOException, so it reaches the caller.
        if (DebugConfig.isEnabled()) Log.d("OBS", "requestObjectInfo : oid=" + request.getOid());
        throwIfCancelled(cancel);

        String oid = request.getOid();
        String targetUrl = request.getInfoUrl();

        ObjectInfoModel objectInfo = new ObjectInfoModel();
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(targetUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(CONNECTION_TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Connection", "close"); // Close Connection
            connection.setUseCaches(false);

            // The subclass hook runs before connect so that the properties it sets take effect.
            configureConnection(connection);

            // The body is "oid=" followed by the id, appended as is.
            String data = new StringBuilder()
                    .append("oid").append("=").append(oid)
                    .toString();

            connection.connect();
            throwIfCancelled(cancel);
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());

            try {
                os.write(EncodingUtils.getAsciiBytes(data));
                os.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                os.close();
            }

            throwIfCancelled(cancel);

            // getResponseCode blocks until the server replies; only 200 continues.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtil.debug("ResponseCode is not CREATED(200). responseCode=" + responseCode + ". targetUrl=" + targetUrl);
                throw new IOException("ResponseCode is not CREATED(201). responseCode=" + responseCode);
            }

            InputStream in = connection.getInputStream();

            try {
                String resultMsg = readStream(in);
                if (DebugConfig.isEnabled()) Log.d("OBS", "objectInfo=" + resultMsg);

                try {
                    // optString yields "" for a missing key, so absent fields leave empty strings;
                    // offset and size are converted through NumberUtil.toLong.
                    JSONObject jo = new JSONObject(resultMsg);
                    objectInfo.setStatus(jo.optString("status"));
                    objectInfo.setCtime(jo.optString("ctime"));
                    objectInfo.setMime(jo.optString("mime"));
                    objectInfo.setName(jo.optString("name"));
                    objectInfo.setOffset(NumberUtil.toLong(jo.optString("offset")));
                    objectInfo.setLength(NumberUtil.toLong(jo.optString("size")));
                } catch (JSONException e) {
                    LogUtil.error("Error Parsing JSONString: " + resultMsg);
                    e.printStackTrace();
                }
            } finally {
                in.close();
            }

            throwIfCancelled(cancel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return objectInfo;
    }

    /**
     * A CancelTracker uses its own check. Any other non-null CancelCheck throws
     * ObsCancelledException when isCancelled() is true. A null check means never cancelled.
     * Whatever is thrown is rethrown unchecked.
     */
    public static final void throwIfCancelled(CancelCheck cancel) {
        try {
            if (cancel instanceof CancelTracker) {
                CancelTracker.throwIfCancelled(cancel);
            } else {
                if (cancel != null && cancel.isCancelled()) {
                    throw new ObsCancelledException();
                }
            }
        } catch (Throwable t) {
            throw ObsClient.<RuntimeException>sneakyThrow(t);
        }
    }

    /**
     * writeExtraHeaders writes raw header lines onto the upload socket; each line needs its own
     * CRLF because the blank line follows right after.
     */
    abstract void writeExtraHeaders(OutputStream os) throws IOException;
    /**
     * Sets properties on the info request's connection before it connects.
     */
    abstract void configureConnection(HttpURLConnection connection);

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
