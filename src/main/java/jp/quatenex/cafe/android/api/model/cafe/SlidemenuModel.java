/*
 * Describes one side-menu entry with its entry-point type, label, action string, visibility and an
 * attached model, and can be sent through a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order: type string, display name, action, model, visibility byte. Equality
 * uses only displayName and action.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;
import jp.quatenex.cafe.android.enums.EntryPointType;

public class SlidemenuModel implements Parcelable {
	private EntryPointType type;
	private String displayName;
	private String action;
	private boolean visible;
	private AbstractBaseModel model;

	public SlidemenuModel() {
		// The defaults are the UNDEFINED type, an empty label and action, a fresh CafeListModel
		// and a hidden entry, so this path never leaves null strings for equals.
		this(EntryPointType.UNDEFINED, "", "", new CafeListModel(), false);
	}

	public SlidemenuModel(EntryPointType type, String displayName, String action, AbstractBaseModel model, boolean visible) {
		this.type = type;
		this.displayName = displayName;
		this.action = action;
		this.model = model;
		this.visible = visible;
	}

	public SlidemenuModel(Parcel in) {
		// Reads fields in the order writeToParcel wrote them. The type string must name an
		// EntryPointType constant, or valueOf throws IllegalArgumentException.
		this.type = EntryPointType.valueOf(in.readString());
		this.displayName = in.readString();
		this.action = in.readString();
		// The model is read with AbstractBaseModel's class loader and then cast, so the written
		// value must be an AbstractBaseModel subtype or null.
		this.model = AbstractBaseModel.class.cast(in.readValue(AbstractBaseModel.class.getClassLoader()));
		this.visible = ByteBoolean.toBoolean(in.readByte());

	}

	public final EntryPointType getType() {
		return type;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final String getAction() {
		return action;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final AbstractBaseModel getModel() {
		return model;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = true;
		if (this == o) {
			isEqual = true;
		} else {
			if (!(o instanceof SlidemenuModel)) {
				return false;
			} else {
				SlidemenuModel other = (SlidemenuModel) o;
				// type, visible and model are ignored here, so two entries with the same label and
				// action are equal even when only one of them is visible.
				if (!this.displayName.equals(other.displayName) || !this.action.equals(other.action)) {
					return false;
				}
			}
		}
		return isEqual;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[displayname=" + displayName + ", action=" + action + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type.toString());
		dest.writeString(this.displayName);
		dest.writeString(this.action);
		dest.writeValue(this.model);
		dest.writeByte(ByteBoolean.toByte(this.visible));
	}

	public static final Parcelable.Creator<SlidemenuModel> CREATOR = new SlidemenuModelCreator();
}
