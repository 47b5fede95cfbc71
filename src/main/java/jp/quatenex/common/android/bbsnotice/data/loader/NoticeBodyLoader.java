/*
 * Fetches a single notice's body from the server as XML and copies it into a caller-supplied
 * BBSNoticeData, and also keeps the background BodyLoadThread that does this asynchronously.
 * startBodyLoad and cancelBodyLoad are synchronized on the class and keep at most one task in
 * currentTask; a superseded task is cleared so it no longer reports back. requestBody builds the
 * document URL, performs a GET, parses the reply with NoticeListParser and maps each stage that
 * fails to a SyncStatus.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.data.parser.NoticeListParser;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;

import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final public class NoticeBodyLoader {

    /**
     * Package-private so BodyLoadThread.clearState can release it; that write comes from the
     * worker thread as well as from the synchronized methods here.
     */
    static BodyLoadThread currentTask = null;
    
    /**
     * The old task is cleared before the new one is assigned. Its clearState nulls currentTask
     * only while currentTask is still that task.
     */
    public synchronized static void startBodyLoad(BodyLoadListener listener, BBSNoticeConfig settings, String docId) {
        if (currentTask != null) {
            currentTask.clearState();
        }

        currentTask = new BodyLoadThread(listener, settings, docId);
        currentTask.start();
    }
    
    /**
     * Clearing the task stops its callback but does not interrupt an HTTP request that is already
     * running.
     */
    public synchronized static void cancelBodyLoad() {
        if (currentTask != null) {
            currentTask.clearState();
        }
        currentTask = null;
    }

    /**
     * Runs on the caller's thread and needs non-null settings. Status stays SUCCESS unless a stage
     * fails: FAIL_ETC with no server URL, FAIL_NETWORK when the GET throws, FAIL_SERVER_ERROR when
     * parsing throws. result is overwritten only when a document was parsed.
     */
    public static SyncStatus requestBody(BBSNoticeData result, BBSNoticeConfig settings, String docId) {
        String serverUrl = settings.getServerUrl();
        String appId = settings.getAppId();
        String langCode = settings.getLanguageCode();

        SyncStatus status = SyncStatus.SUCCESS;
        HttpResponse res = null;
        BBSNoticeData doc = null;

        if (serverUrl == null) {
            status = SyncStatus.FAIL_ETC;
        }
        else {
            // One trailing slash is cut so the join does not double it: a base ending in "/api/"
            // with app "a", language "en" and document "7" becomes ".../api/document/a/en/7/".
            if (serverUrl.endsWith("/")) {
                serverUrl = serverUrl.substring(0, serverUrl.length()-1);
            }

            serverUrl = serverUrl + "/document/" + appId + "/" + langCode + "/" + docId + "/";            

            HttpClient client = new HttpClient();
            
            try {
                LocalizedStrings.logger.d("BBSNotice contents body request: " + serverUrl);
                res = client.get(serverUrl);
            }
            catch (Exception e) {
            	e.printStackTrace();
                status = SyncStatus.FAIL_NETWORK;
            }

            NoticeListParser xml_parser = new NoticeListParser();
            // res stays null after a network failure, so parsing is skipped and FAIL_NETWORK
            // stands.
            if (res != null) {
                try {
                    SAXParserFactory sax_factory = SAXParserFactory.newInstance();
                    // The handlers read localName, which SAX fills in only for namespace-aware parsing.
                    sax_factory.setNamespaceAware(true);
                    SAXParser parser = sax_factory.newSAXParser();
                    XMLReader xml_reader = parser.getXMLReader();

                    try {
                        xml_reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xml_reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException e) {
                        // the parser does not offer these features
                    }

                    xml_reader.setContentHandler(xml_parser);
                    xml_reader.setErrorHandler(xml_parser);

                    InputStream is = res.getEntity().getContent();
                    xml_reader.parse(new InputSource(is));
                    
                    // This is the last document element seen, or null when the reply had none;
                    // then result is left as passed in while the status still reads SUCCESS.
                    doc = xml_parser.getCurrentDocument();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    status = SyncStatus.FAIL_SERVER_ERROR;
                }
                finally {
                	HttpClient.release(res);
                }
            }

            // A null result is allowed; the call then reports only a status.
            if (result != null && doc != null) {
                result.copyFrom(doc);
            }
        }
        return status;
    }
}
