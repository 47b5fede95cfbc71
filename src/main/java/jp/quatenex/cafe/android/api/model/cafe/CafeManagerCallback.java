package jp.quatenex.cafe.android.api.model.cafe;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;
import jp.quatenex.cafe.android.enums.ManagerType;
import a.a.a.g;
import a.a.a.k;

/**
 * Each array element is an object, and only its managerType key adds a manager.
 */
final class CafeManagerCallback implements ElementCallback {
	final CafeItemModel cafe;
	final g reader;

	CafeManagerCallback(CafeItemModel cafe, g reader) {
		super();
		this.cafe = cafe;
		this.reader = reader;
	}

	@Override
	public final void onElement() throws IOException {
		while (reader.a() != k.END_OBJECT) {
			String key = reader.d();
			reader.a();
			// nested objects and arrays are skipped
			if (reader.c() == k.START_OBJECT) {
				reader.b();
			} else if (reader.c() == k.START_ARRAY) {
				reader.b();
			} else if (key.equals("managerType")) {
				// Uses ManagerType.valueOf, so an unknown name throws IllegalArgumentException and
				// stops the parse.
				cafe.getManagers().add(ManagerType.valueOf(reader.f()));
			}

		}
	}

}
