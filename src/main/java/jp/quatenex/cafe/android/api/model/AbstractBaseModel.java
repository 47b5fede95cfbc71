/*
 * Base for the API models: each subclass decides emptiness through isEmpty2, toString is built by
 * CafeTextUtils.reflectToString with the timestamp appended, and hashCode comes from
 * ReflectiveHasher.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcelable;

import java.io.Serializable;

import jp.quatenex.cafe.android.util.ReflectiveHasher;
import jp.quatenex.cafe.android.util.CafeTextUtils;

/**
 * Base model.
 */
@SuppressWarnings("serial")
public abstract class AbstractBaseModel implements Parcelable, Serializable {
	
	/**
	 * Written only through setTimestamp and read only by toString; it has no getter.
	 */
	private long timestamp;
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public String toString() {
		return new StringBuffer()
				.append(CafeTextUtils.reflectToString(this))
				.append(String.format(" (timestamp: %s)", timestamp))
				.toString();
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public int hashCode() {
		return ReflectiveHasher.reflectionHashCode(this);
	}
	/**
	 * Returns whether this object holds no data.
	 */
	public abstract boolean isEmpty2();

	/**
	 * The name that the screens call for isEmpty2.
	 */
	public boolean isEmpty() {
		return isEmpty2();
	}
}
