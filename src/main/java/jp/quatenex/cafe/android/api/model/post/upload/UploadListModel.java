/*
 * Keeps an ordered list of upload items and answers questions over it: which items are completed,
 * whether all of them are, which one has a given file name, and what media they carry. Items are
 * added and removed directly, and the whole list is copied through a Parcel as a typed list.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.api.model.MediaModel;

public class UploadListModel extends AbstractBaseModel {

	private List<UploadItemModel> items;

	public UploadListModel() {
		this.items = new ArrayList<UploadItemModel>();
	}

	public final List<UploadItemModel> getItems() {
		// Returns the live list, not a copy, so changes made through it change this model.
		return this.items;
	}

	/**
	 * 완료된 아이템 목록을 반환한다.
	 */
	public final List<UploadItemModel> getCompletedItems() {
		List<UploadItemModel> completedList = new ArrayList<UploadItemModel>();
		for (UploadItemModel item : items) {
			if (item.isCompleted()) {
				completedList.add(item);
			}
		}
		return completedList;
	}

	/**
	 * 업로드 목록의 모든 항목이 완료되었는가 확인한다.
	 */
	public final boolean isAllCompleted() {
		List<UploadItemModel> notCompletedList = new ArrayList<UploadItemModel>();
		for (UploadItemModel item : items) {
			if (!item.isCompleted()) {
				notCompletedList.add(item);
			}
		}
		// An empty list has nothing incomplete, so this returns true when there are no items.
		return notCompletedList.isEmpty();
	}

	/**
	 * 주어진 파일명을 가진 업로드 아이템을 찾아서 반환한다.
	 *
	 * @param fileName
	 */
	public final UploadItemModel findItem(String fileName) {
		UploadItemModel found = null;
		int index = -1;

		// A null or empty name finds nothing. Otherwise the first item whose name matches is
		// returned, or null if none matches.
		if (!TextUtils.isEmpty(fileName)) {
			for (int i = 0; i < items.size(); i++) {
				if (fileName.equals(items.get(i).getFileName())) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				found = items.get(index);
			}
		}
		return found;
	}

	public final void addItem(UploadItemModel item) {
		this.items.add(item);
	}

	public final void removeItem(UploadItemModel model) {
		// Uses UploadItemModel.equals, so the first item with the same file name is removed, and
		// nothing is removed when the given item's name is empty.
		this.items.remove(model);
	}

	public final int getSize() {
		return items.size();
	}

	@Override
	public final boolean isEmpty2() {
		return this.items.isEmpty();
	}

	public UploadListModel(Parcel parcel){
		items = new ArrayList<UploadItemModel>();

		parcel.readTypedList(items, UploadItemModel.CREATOR);
	}

	public static final Parcelable.Creator<UploadListModel> CREATOR = new UploadListModelCreator();

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeTypedList(items);
	}

	/**
	 * 업로드 항목들의 미디어 목록을 반환한다.
	 */
	public final ArrayList<MediaModel> getMediaList() {
		ArrayList<MediaModel> list = new ArrayList<MediaModel>();
		for (UploadItemModel item : items) {
			list.add(item.getMedia());
		}
		return list;
	}
}
