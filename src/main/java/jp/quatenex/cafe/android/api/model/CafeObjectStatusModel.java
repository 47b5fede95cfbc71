package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.enums.ContentStatus;
import a.a.a.g;
import a.a.a.k;

public class CafeObjectStatusModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

	private ContentStatus status;

	public CafeObjectStatusModel() {
	}
	
	public CafeObjectStatusModel(Parcel in) {
		status = ContentStatus.valueOf(in.readString());
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(status.toString());
	}

	public static final Parcelable.Creator<CafeObjectStatusModel> CREATOR = new CafeObjectStatusModelCreator();
	
	@Override
	public final boolean isEmpty2() {
		// Empty until parse has found a "commentable" value.
		return status == null;
	}

	@Override
	public final void parse(g jp) throws IOException {
		// Only a scalar under the "commentable" key sets status. Keys whose value starts an object
		// or array never do.
		while (jp.a() != k.END_OBJECT) {
			String key = jp.d();
			jp.a();
			if (jp.c() == k.START_OBJECT) {
				jp.b();
			} else if (jp.c() == k.START_ARRAY) {
				jp.b();
			} else  {
				if (key.equals("commentable")) {
					// The value must be a ContentStatus name, otherwise valueOf throws
					// IllegalArgumentException and parsing stops.
					status = ContentStatus.valueOf(jp.f());
				}
			}
		}
	}
}
