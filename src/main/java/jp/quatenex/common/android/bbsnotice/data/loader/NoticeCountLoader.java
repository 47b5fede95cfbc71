/*
 * Asks the server how many notices are new since a given time and returns that count paired with a
 * SyncStatus. It builds a count URL from the configured server, app and language plus the
 * timestamp, sends the country code and a three-digit MCC as form parameters on a GET, and reads
 * the count from the info element of the XML reply through InfoResponseParser. It runs
 * synchronously on the calling thread and keeps no state between calls.
 */
package jp.quatenex.common.android.bbsnotice.data.loader;

import android.util.Pair;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.base.http.FormParams;
import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.common.android.bbsnotice.BBSNoticeConfig;
import jp.quatenex.common.android.bbsnotice.data.SyncStatus;
import jp.quatenex.common.android.bbsnotice.data.parser.InfoResponseParser;
import jp.quatenex.common.android.bbsnotice.resource.LocalizedStrings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final public class NoticeCountLoader {

    /**
     * settings must be non-null. lastUpdateTime goes into the path as a decimal string, so 1700
     * gives ".../count/app/lang/1700/". The count stays 0 whenever the status is not SUCCESS, and
     * also when the reply has no info element.
     */
    public static Pair<SyncStatus, Integer> requestNewCount(BBSNoticeConfig settings, long lastUpdateTime) {
        String serverUrl = settings.getServerUrl();
        String appId = settings.getAppId();
        String langCode = settings.getLanguageCode();

        SyncStatus status = SyncStatus.SUCCESS;
        HttpResponse res = null;
        InputStream is = null;
        int new_count = 0;

        if (serverUrl == null) {
            status = SyncStatus.FAIL_ETC;
        }
        else {
            if (serverUrl.endsWith("/")) {
                serverUrl = serverUrl.substring(0, serverUrl.length()-1);
            }

            serverUrl = serverUrl + "/count/" + appId + "/" + langCode + "/" + lastUpdateTime + "/";

            HttpClient client = new HttpClient();
            
            String countryCode = settings.getCountryCode();
            int mcc = settings.getMcc();
            // the MCC is sent as three digits
            StringBuilder sbMcc = new StringBuilder().append(mcc);
            // Padding traced: 4 becomes "004", 44 becomes "044", 0 becomes "000"; values of three
            // or more characters pass unchanged.
            if (sbMcc.length() == 1) {
                sbMcc.insert(0, "00");
            } else if (sbMcc.length() == 2) {
                sbMcc.insert(0, "0");
            }

            FormParams formParams = new FormParams(5);
            formParams.add("nc", countryCode);
            formParams.add("mcc", sbMcc.toString());
            
            try {
                LocalizedStrings.logger.d("BBSNotice new count request: " + serverUrl + " " + formParams);
                res = client.get(serverUrl, formParams);
            }
            catch (Exception e) {
            	e.printStackTrace();
                status = SyncStatus.FAIL_NETWORK;
            }

            InfoResponseParser xml_parser = new InfoResponseParser();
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

                    HttpEntity entity = res.getEntity();
                    is = entity.getContent();
                    xml_reader.parse(new InputSource(is));
                    // The count is read before consumeContent. A non-numeric info text makes
                    // parseInt throw inside the handler, which lands in the catch below as
                    // FAIL_SERVER_ERROR with the count still 0.
                    new_count = xml_parser.getInfoCode();
                    // If draining the entity throws, the status becomes FAIL_SERVER_ERROR even
                    // though new_count was already set.
                    entity.consumeContent();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    status = SyncStatus.FAIL_SERVER_ERROR;
                } finally {
                	HttpClient.release(res);
                }
            }
        }

        return new Pair<SyncStatus, Integer>(status, new_count);
    }
}
