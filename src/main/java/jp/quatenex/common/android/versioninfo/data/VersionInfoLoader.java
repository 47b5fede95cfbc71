package jp.quatenex.common.android.versioninfo.data;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import jp.quatenex.android.base.util.StringUtils;
import jp.quatenex.common.android.versioninfo.http.VersionRequest;
import jp.quatenex.common.android.versioninfo.message.MessageProvider;

/**
 * startRequest runs the check on a background thread; fetchVersionInfo blocks the caller.
 */
public final class VersionInfoLoader {
	
	/**
	 * the last started request thread
	 */
	private static VersionCheckThread runningThread = null;

	/**
	 * Starts a version check in the background, or hands the callback to the
	 * request that is still running.
	 * 
	 * @param callback
	 */
	public static synchronized void startRequest(
			VersionInfoCallback callback, String hostUrl, String appId, String language) {
		// While the last thread is unfinished, the new callback replaces its callback, so only one
		// request runs and the earlier callback gets no result. After delivery, replaceCallback
		// returns false and a new thread starts.
		if (runningThread == null 
				|| (runningThread.replaceCallback(callback) == false)) {
			runningThread = new VersionCheckThread(
					callback, hostUrl, appId, language);
			runningThread.start();
		}
	}

	/**
	 * version check API
	 * 
	 * @param outInfo receives the parsed version info
	 * @return
	 */
	public static VersionCheckResult fetchVersionInfo(
			VersionInfoImpl outInfo, 
			String appId, String hostUrl, String language) {

		VersionCheckResult result = new VersionCheckResult();

		VersionInfoImpl info = null;
		String responseText = null;
		if (hostUrl == null) {
			result.code = ResultCode.FAIL_ETC;
			result.message = "Host url is null or empty.";
		} else {
			VersionRequest versionRequest =
				new VersionRequest(hostUrl);
			versionRequest.addParam("api", "3.0");
			versionRequest.addParam("os", "android");
			versionRequest.addParam("fmt", "xml");
			versionRequest.addParam("lng", language);
			versionRequest.addParam("appId", appId);
			
			try {
				MessageProvider.LOGGER.log("Request to server: " + hostUrl
						+ "?api=3.0&os=android&fmt=xml"
						+ "&lng=" + language + "&appId=" + appId);
				// On any exception responseText stays null, so parsing is skipped and FAIL_NETWORK
				// stands.
				responseText = versionRequest.execute();
				if (responseText == null) {
					result.code = ResultCode.FAIL_NETWORK;
					result.message = "Network error.";
				}
			} catch (Exception e) {
				e.printStackTrace();
				result.code = ResultCode.FAIL_NETWORK;
				result.message = "Network error.";
			}

			if (responseText != null) {
				try {
					VersionInfoXmlHandler handler = new VersionInfoXmlHandler();		

					SAXParserFactory factory = SAXParserFactory.newInstance();
					// The handlers read localName, which SAX fills in only for namespace-aware parsing.
					factory.setNamespaceAware(true);
					SAXParser parser = factory.newSAXParser();

					XMLReader reader = parser.getXMLReader();

					reader.setContentHandler(handler);
					reader.setErrorHandler(handler);
					// external entities in the response are never loaded
					reader.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							// An empty source replaces each external entity with no content.
							return new InputSource(new StringReader(""));
						}
					});

					ByteArrayInputStream bis = new ByteArrayInputStream(responseText
							.getBytes());
					reader.parse(new InputSource(bis));

					info = handler.getVersionInfo();
					// A msg element marks a server error even when app data was parsed too; that
					// info is still copied below.
					result.message = handler.getMessage();
					if (StringUtils.isEmpty(result.message) == false) {
						result.code = ResultCode.FAIL_SERVER_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure overwrites any message already read.
					result.code = ResultCode.FAIL_SERVER_ERROR;
					result.message = "XML parse error.";				
				}
			}

			// On failure without parsed info, outInfo keeps its previous values.
			if (outInfo != null && info != null) {
				outInfo.copyFrom(info);
			}
		}

		return result;
	}
}
