package jp.quatenex.common.android.popupnotice.api;

import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.quatenex.android.base.DebugConfig;
import jp.quatenex.android.core.PropertiesLoader;
import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.android.base.http.FormParams;
import jp.quatenex.android.base.http.HttpClient;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeData;
import jp.quatenex.common.android.popupnotice.model.PopupNoticeResult;
import jp.quatenex.common.android.popupnotice.model.ResultCode;

import org.apache.http.HttpResponse;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 공지사항 목록을 받아오기 위한 클래스
 */
public final class NoticeFetcher {
	private static String apiUrl = "http://appnotice.example/notice/list.nhn";
	/** The notice server's host, and where config.properties (APPNOTICE_URL) points it. */
	private static final String NOTICE_HOST = "http://appnotice.example";
	private static final String NOTICE_HOST_SETTING = PropertiesLoader.load().getProperty("APPNOTICE_URL", NOTICE_HOST);
	static FetchThread fetchTask = null;

	/**
	 * 공지사항을 받아오는 Thread로, 결과 처리를 위한 콜백과 함께 실행한다.
	 * 
	 * @param callback
	 *            결과 처리를 위한 콜백
	 * @param appId
	 *            앱 아이디
	 * @param lng
	 *            표시 언어
	 */
	public static void fetch(ResultCallback callback, String appId, String lng) {
		if (fetchTask != null) {
			fetchTask.cancel();
		}
		fetchTask = new FetchThread(callback, appId, lng);
		fetchTask.start();
	}

	/**
	 * 공지사항 목록을 요청하고 응답을 파싱한다. (Thread에서 실행하자)
	 * 
	 * @param appId
	 *            앱 아이디
	 * @param lng
	 *            표시 언어
	 * @param outNoticeList
	 *            요청결과로 얻을 공지사항 목록
	 * @return 요청 결과
	 */
	public static PopupNoticeResult requestNotices(String appId, String lng, ArrayList<PopupNoticeData> outNoticeList) {
		HttpClient httpClient = new HttpClient();
		PopupNoticeResult result = new PopupNoticeResult();
		result.resultCode = ResultCode.SUCCESS;

		FormParams params = new FormParams(5);
		if (appId != null && appId.length() > 0) {
			params.add("app", appId);
		}
		if (lng != null && lng.length() > 0) {
			params.add("lng", lng);
		}
		params.add("os", "android");
		params.add("api", "2.2");
		params.add("fmt", ResponseFormat.XML.toString());

		HttpResponse response = null;
		try {
			if (DebugConfig.isDebug()) {
				Log.v("PopupNotice", "PopupNotice request: " + apiUrl + " " + params);
			}
			response = httpClient.request(apiUrl.replace(NOTICE_HOST, NOTICE_HOST_SETTING), params);
		} catch (Exception e) {
			e.printStackTrace();
			result.resultCode = ResultCode.FAIL_NETWORK;
		}

		ArrayList<PopupNoticeData> noticeList = null;
		NoticeXmlHandler handler = new NoticeXmlHandler();
		if (response != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// The handlers read localName, which SAX fills in only for namespace-aware parsing.
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				xmlReader.setContentHandler(handler);
				xmlReader.setErrorHandler(handler);
				// 외부 엔티티는 읽지 않는다.
				xmlReader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				InputStream is = response.getEntity().getContent();
				xmlReader.parse(new InputSource(is));
				noticeList = handler.getNotices();

				result.message = handler.getMessage();
				if (!StringUtils.isEmpty(result.message)) {
					result.resultCode = ResultCode.FAIL_SERVER_ERROR;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.resultCode = ResultCode.FAIL_SERVER_ERROR;
				result.message = "XML parse error.";
            } finally {
                HttpClient.release(response);
            }
		}
		// 응답이 있는 경우만 복사하여 리턴할 목록에 저장(있던 것 클리어하고.)
		if (outNoticeList != null) {
			if (noticeList != null) {
				outNoticeList.clear();
				outNoticeList.addAll(noticeList);
			}
		}
		return result;
	}

	/**
	 * Notice API Url을 setting 한다.
	 * 
	 * @param apiUrl
	 *            노티스 API Url 주소
	 */
	public static void setApiUrl(String apiUrl) {
	    if (apiUrl == null || apiUrl.length() <= 3) {
            NoticeFetcher.apiUrl = "http://appnotice.example/notice/list.nhn";
        } else {
            if (apiUrl.endsWith("/")) {
                NoticeFetcher.apiUrl = apiUrl.substring(0, apiUrl.length() - 1);
            } else {
                NoticeFetcher.apiUrl = apiUrl;
            }
        }
	}

}
