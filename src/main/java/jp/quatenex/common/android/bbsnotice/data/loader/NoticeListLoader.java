/*
 * Loads one page of the notice board from the server and keeps the single background
 * ListLoadThread that does it. startListLoad and cancelListLoad are synchronized on the class,
 * keep at most one task in currentTask and clear any superseded task so it no longer calls back.
 * requestList sends the page, page size, country code and padded MCC with a GET to the board URL,
 * parses the XML with NoticeListParser, and fills both the caller's list and a SyncResult with
 * status and paging numbers.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.base.http.FormParams;
import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.data.BBSNoticeData;
import jp.quatenex.common.android.bbsnotice.data.SyncResult;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.data.parser.NoticeListParser;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;

import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final public class NoticeListLoader {

    /**
     * Package-private so ListLoadThread.clearState can release it from the worker thread.
     */
    static ListLoadThread currentTask = null;
    
    /**
     * The old task is cleared before the new one is assigned. Its clearState nulls currentTask
     * only while currentTask is still that task.
     */
    public synchronized static void startListLoad(ListLoadListener listener, BBSNoticeConfig settings, int page) {
        if (currentTask != null) {
            currentTask.clearState();
        }

        currentTask = new ListLoadThread(listener, settings, page);
        currentTask.start();
    }
    
    /**
     * Clearing stops the old task's callback; its request, if already sent, still runs to the end.
     */
    public synchronized static void cancelListLoad() {
        if (currentTask != null) {
            currentTask.clearState();
        }
        currentTask = null;
    }

    /**
     * Runs on the caller's thread and needs non-null settings. Failures set FAIL_ETC (no server
     * URL), FAIL_NETWORK (GET threw) or FAIL_SERVER_ERROR (parse threw); otherwise the status
     * stays SUCCESS.
     */
    public static SyncResult requestList(ArrayList<BBSNoticeData> result, BBSNoticeConfig settings, int page) {
        String serverUrl = settings.getServerUrl();
        String appId = settings.getAppId();
        String langCode = settings.getLanguageCode();
        int pageSize = settings.getPageSize();

        SyncResult syncResult = new SyncResult(SyncStatus.SUCCESS);
        HttpResponse res = null;
        ArrayList<BBSNoticeData> list = null;

        if (serverUrl == null) {
            syncResult.setStatus(SyncStatus.FAIL_ETC);
        }
        else {
            if (serverUrl.endsWith("/")) {
                serverUrl = serverUrl.substring(0, serverUrl.length()-1);
            }

            // Unlike the body and count URLs, this path has no trailing slash; with app "a" and
            // language "en" it ends in "/board/a/en".
            serverUrl = serverUrl + "/board/" + appId + "/" + langCode;            

            HttpClient client = new HttpClient();
            
            String countryCode = settings.getCountryCode();
            int mcc = settings.getMcc();
            // the MCC is sent as three digits
            StringBuilder sbMcc = new StringBuilder().append(mcc);
            // Same three-digit padding as the count request: 7 is sent as "007", 0 as "000".
            if (sbMcc.length() == 1) {
                sbMcc.insert(0, "00");
            } else if (sbMcc.length() == 2) {
                sbMcc.insert(0, "0");
            }

            FormParams formParams = new FormParams(5);
            // page and pageSize are sent exactly as given, with no range check here.
            formParams.add("page", Integer.toString(page));
            formParams.add("pageSize", Integer.toString(pageSize));
            formParams.add("nc", countryCode);
            formParams.add("mcc", sbMcc.toString());
            
            try {
                LocalizedStrings.logger.d("BBSNotice list request: " + serverUrl + " " + formParams);
                res = client.get(serverUrl, formParams);
            }
            catch (Exception e) {
                e.printStackTrace();
                syncResult.setStatus(SyncStatus.FAIL_NETWORK);
            }

            NoticeListParser xml_parser = new NoticeListParser();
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
                    
                    // Assigned only after a full parse, so a parse failure leaves list null and
                    // result untouched.
                    list = xml_parser.getDocuments();
                    // The server's total goes into newCount, its page into cachedCount and its
                    // page size into totalCount; a missing or non-numeric element leaves the
                    // parser's value at 0.
                    syncResult.setNewCount(xml_parser.getTotal());
                    syncResult.setCachedCount(xml_parser.getPage());
                    syncResult.setTotalCount(xml_parser.getPageSize());
                }
                catch (Exception e) {
                    e.printStackTrace();
                    syncResult.setStatus(SyncStatus.FAIL_SERVER_ERROR);
                }
                finally {
                    HttpClient.release(res);
                }
            }

            // A reply with no document elements still yields an empty list, since the parser
            // creates it at document start, so result is cleared in that case. The parsed objects
            // are added by reference.
            if (result != null && list != null) {
                result.clear();
                result.addAll(list);
            }
        }

        return syncResult;
    }
}
