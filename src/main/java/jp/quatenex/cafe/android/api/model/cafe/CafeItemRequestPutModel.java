/*
 * Extends the cafe model with one extra BoardModel, used as request data for updating a cafe. It
 * can be built empty, copied from an existing CafeItemModel, or restored from a Parcel. In the
 * parcel, the board is written after every inherited field.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.api.model.board.BoardModel;

/**
 * 카페 request put data
 * 
 */
public class CafeItemRequestPutModel extends CafeItemModel implements Parcelable, Cloneable {

    private BoardModel board;

    public final BoardModel getBoard() {
        return this.board;
    }
    public final void setBoard(BoardModel board) {
        this.board = board;
    }

    public CafeItemRequestPutModel() {
        super();
        // Only this constructor creates a BoardModel; the copying constructor leaves board null.
        this.board = new BoardModel();
    }

    public CafeItemRequestPutModel(CafeItemModel cafeModel) {
        super();
        // Copies a chosen subset of fields through the public setters; passageDescription,
        // managers, welcomeMessage and other fields not set here keep their defaults. Nested
        // models and lists are assigned by reference, so both models share the same category,
        // owner, statistics and list objects.
        this.setId(cafeModel.getId());
        this.setCafeType(cafeModel.getCafeType());
        this.setCategory(cafeModel.getCategory());
        this.setUrl(cafeModel.getUrl());
        this.setName(cafeModel.getName());
        this.setDescription(cafeModel.getDescription());
        this.setPublicType(cafeModel.getPublicType());
        this.setProfileImage(cafeModel.getProfileImage());
        this.setUserCount(cafeModel.getUserCount());
        this.setPostCount(cafeModel.getPostCount());
        this.setJoined(cafeModel.isJoined());
        this.setDeleted(cafeModel.isDeleted());
        this.setNewFlag(cafeModel.isNewFlag());
        this.setThumbnailUrl(cafeModel.getThumbnailUrl());
        this.setCafeStatistics(cafeModel.getCafeStatistics());
        this.setOwner(cafeModel.getOwner());
        this.setBoards(cafeModel.getBoards());
        this.setAppColorSetType(cafeModel.getAppColorSetType());
        this.setPrimaryLanguage(cafeModel.getPrimaryLanguage());
        this.setSecondlyLanguages(cafeModel.getSecondlyLanguages());
        this.setOid(cafeModel.getOid());
    }

    /*
     * Parcelable implementation
     */
    public CafeItemRequestPutModel(final Parcel parcel) {
        super(parcel);
        // The board comes after all CafeItemModel fields, mirroring the write order in
        // writeToParcel.
        this.board = (BoardModel) parcel.readValue(BoardModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeValue(this.board);
    }

    public static final Parcelable.Creator<CafeItemRequestPutModel> CREATOR = new CafeItemRequestPutModelCreator();
}
