/*
 * Turns the query string of a returned URI into a status, an otpId and a request token, and maps
 * the status to a ResultCode plus an optional LineAuthException. All parsing and mapping happen in
 * the constructor, and the getters only read what it stored. An empty or unparseable status or
 * otpId ends in FAILURE with ILLEGAL_PARAMETER. The request token is kept but never checked.
 */
package jp.quatenex.line.android.sdk.auth.info;

import android.net.Uri;
import android.util.Log;

import jp.quatenex.line.android.sdk.auth.LineAuthError;
import jp.quatenex.line.android.sdk.auth.LineAuthException;
import jp.quatenex.line.android.sdk.auth.model.ResultCode;
import jp.quatenex.android.base.util.StringUtils;

/**
 * LINE 인증 결과와 관련된 정보
 * 
 */
public final class LineAuthInfo {
	private ResultCode a2aLoginResult;
	private String status;
	private String otpId;
	private String requestToken;
    private LineAuthException error;
    
	/**
	 * If the URI has no query, getQuery returns null and split throws; the catch below turns that
	 * into the same empty result as a malformed query.
	 */
	public LineAuthInfo(Uri uri) {
		String status = null;
		String otpId = null;
		String requestToken = null;
		
	    try {
	        String query = uri.getQuery();
	        String[] params = query.split("&");
	        for (String param : params) {
	        	// A parameter without "=" gives -1 here, so substring throws and the whole query
	        	// is dropped, not just that parameter.
	        	int separatorIndex = param.indexOf("=");
	        	String key = param.substring(0, separatorIndex);
	        	             
	            String value = null;
	            if (key != null) {
	            	// A parameter such as "otpId=" has nothing after the separator, so its value
	            	// stays null rather than becoming an empty string.
	            	if(param.length() > separatorIndex + 1) {
	            		value = param.substring(separatorIndex + 1);
	            	}
	            	
	                // If a key repeats, the later occurrence wins because each match overwrites
	                // the local.
	                if (key.equals("status")) {
	                	status = value;
	                } else if (key.equals("otpId")) {
	                	otpId = value;
	                } else if ( key.equals("requestToken")) {
	                	requestToken = value;
	                }
	            }
	        }
	    } catch (Exception e) {
	        if (Log.isLoggable("LineSDK", Log.DEBUG)) {
	            Log.d("LineSDK", "failed parse uri.", e);
	        }
	        // a malformed query discards everything parsed so far
	        status = null;
	        otpId = null;
	        requestToken = null;
	    }

		this.status = status;
		this.requestToken = requestToken;
		this.otpId = otpId;
		
		// Only status and otpId must be non-empty; a missing requestToken still allows SUCCESS.
		if(StringUtils.isEmpty(this.status) || StringUtils.isEmpty(this.otpId)) {
			a2aLoginResult = ResultCode.FAILURE;
			error = new LineAuthException(LineAuthError.ILLEGAL_PARAMETER);
		} else {
	    	try {
	    		// For example, "0" gives SUCCESS and "1" gives CANCEL, both with no error; "7"
	    		// gives UNKNOWN with UNKNOWN_ERROR; "abc" throws NumberFormatException and falls
	    		// to FAILURE.
	    		int statusPrimitive = Integer.parseInt(this.status);
	    		switch(statusPrimitive) {
	    		case 0:
	    			a2aLoginResult = ResultCode.SUCCESS;
	    			error = null;
	    			break;
	    		case 1:
	    			a2aLoginResult = ResultCode.CANCEL;
	    			error = null;
	    			break;
	    		default:
	    			a2aLoginResult = ResultCode.UNKNOWN;
	    			error = new LineAuthException(LineAuthError.UNKNOWN_ERROR);
	    		}
	    	} catch (Exception e) {
	    		a2aLoginResult = ResultCode.FAILURE;
	    		error = new LineAuthException(LineAuthError.ILLEGAL_PARAMETER);
	        }
		}
	}
	
	public final String getStatus() {
		return status;
	}
	public final String getRequestToken() {
		return requestToken;
	}
	public final String getOtpId() {
		return otpId;
	}
	public final ResultCode getA2aLoginResult() {
		return a2aLoginResult;
	}
	
	public final LineAuthException getError() {
		return error;
	}

	@Override
	public final String toString() {
		return "LineAuthInfo [a2aLoginResult=" + a2aLoginResult + ", status="
				+ status + ", otpId=" + otpId + ", requestToken="
				+ requestToken + "]";
	}
}
