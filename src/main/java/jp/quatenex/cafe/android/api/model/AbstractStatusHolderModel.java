/*
 * Adds a content status and two long ids to the base model and fixes their Parcel layout.
 * Subclasses extend that layout by calling the Parcel constructor and writeToParcel of this class
 * first. Emptiness here means both ids are zero.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.enums.ContentStatus;

/**
 * Base class for Status holding objects. Whatever exact it holds as status, 
 * it always holds a status object.
 *
 */
public abstract class AbstractStatusHolderModel extends AbstractBaseModel implements Parcelable {

    private ContentStatus status;
	private long primaryId;
	private long secondaryId;
	
	public AbstractStatusHolderModel() {
		// A fresh holder starts as NORMAL with both ids zero, so isEmpty2 reports it empty.
		this.status = ContentStatus.NORMAL;
		this.primaryId = 0;
		this.secondaryId = 0;
	}
	
	public AbstractStatusHolderModel(Parcel in) {
		// Must read in the same order writeToParcel writes: status string, primaryId, secondaryId;
		// valueOf throws on a name that is not a ContentStatus constant.
		this.status = ContentStatus.valueOf(in.readString());
		this.primaryId = in.readLong();
		this.secondaryId = in.readLong();
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(status.toString());
		out.writeLong(primaryId);
		out.writeLong(secondaryId);
	}

	@Override
	public boolean isEmpty2() {
		return 0 == primaryId && 0 == secondaryId;
	}
	/**
	 * Returns the status.
	 */
	public final ContentStatus getStatus() {
		return status;
	}

	public final void setStatus(ContentStatus status) {
		this.status = status;
	}
	public long getCreated() {
		return primaryId;
	}
	
	public void setPrimaryId(long primaryId) {
		this.primaryId = primaryId;
	}

	public long getSecondaryId() {
		return secondaryId;
	}
	
	public void setSecondaryId(long secondaryId) {
		this.secondaryId = secondaryId;
	}

}
