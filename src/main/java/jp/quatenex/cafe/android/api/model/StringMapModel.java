/*
 * Mutable holder exposing a public string-to-string map that starts empty.
 */
package jp.quatenex.cafe.android.api.model;

import java.util.HashMap;

public class StringMapModel {

	public HashMap<String, String> values = new HashMap<String, String>();

	public StringMapModel() {
	}

}
