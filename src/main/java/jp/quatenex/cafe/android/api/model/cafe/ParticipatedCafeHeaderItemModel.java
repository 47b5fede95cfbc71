/*
 * Declares a CafeItemModel subtype that adds no fields or behavior of its own.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcelable;

public class ParticipatedCafeHeaderItemModel extends CafeItemModel implements Parcelable {}
