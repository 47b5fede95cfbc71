package jp.quatenex.gallery.android.media;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.gallery.android.enums.MediaType;

/**
 * <p>
 * 이미지/동영상을 하나의 클래스로 관리하기 위하여 만들어진 클래스 입니다.<br><br>
 * 
 */
public final class MediaItem implements Parcelable{
    
    /**
     * <p>
     * 현재 MediaItem의 ID를 나타냅니다.<br>
     * 0이면 비어있는 MediaItem입니다.<br><br>
     * 
     */
    public long mId = 0;
    
    
    /**
     * Prefix matched against mMimeType; anything not starting with it is treated as an image.
     */
    private static final String VIDEO = "video/";
    
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        
        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
        
        @Override
        public MediaItem createFromParcel(Parcel p) {
            return new MediaItem(p);
        }
    };
        
    /**
     * <p>
     * 기본 생성자 입니다.<br><br>
     */
    public MediaItem(){
    	// Parcel-created items may still carry a null caption, so toString can return null for
    	// them.
    	mCaption = "";
    }
    
    /**
     * Fields must be read in exactly the order writeToParcel writes them; adding a field means
     * changing both methods together.
     */
    public MediaItem(Parcel p) {
        mId = p.readLong();
        mGuid = p.readString();
        mCaption = p.readString();
        mEditUri = p.readString();
        mContentUri = p.readString();
        mThumbnailUri = p.readString();
        mMimeType = p.readString();
        mMediaType = MediaType.fromValue(p.readString());
        mBucketId = p.readLong();
        mLatitude = p.readDouble();
        mLongitude = p.readDouble();
        mDateTakenInMs = p.readLong();
        mDateModifiedInSec = p.readLong();
        mDateAddedInSec = p.readLong();
        mDurationInSec = p.readInt();
        mRotation = p.readFloat();
        mFilePath = p.readString();
        mDateTakenInMsFromExif = p.readLong();
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel p, int flags) {
        p.writeLong(mId);
        p.writeString(mGuid);
        p.writeString(mCaption);
        p.writeString(mEditUri);
        p.writeString(mContentUri);
        p.writeString(mThumbnailUri);
        p.writeString(mMimeType);
        // Writes the raw field rather than getMediaType(), so UNDEFINE survives the round trip
        // unresolved; mMediaType must not be null here.
        p.writeString(mMediaType.getValue());
        p.writeLong(mBucketId);
        p.writeDouble(mLatitude);
        p.writeDouble(mLongitude);
        p.writeLong(mDateTakenInMs);
        p.writeLong(mDateModifiedInSec);
        p.writeLong(mDateAddedInSec);
        p.writeInt(mDurationInSec);
        p.writeFloat(mRotation);
        p.writeString(mFilePath);
        p.writeLong(mDateTakenInMsFromExif);
    }
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem이 비어있는지 조사 합니다.<br><br>
     * 
     * @return mId가 0이라면 true, 아니면 false를 반환합니다.<br>
     * 
     */
    public final boolean isEmpty() {
        // The default constructor leaves mId at 0, so a fresh item is empty until an ID is
        // assigned.
        return mId == 0;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 캡션을 반환합니다.<br><br>
     * 
     * @return 캡션을 반환합니다.<br>
     * 
     */
    @Override
    public final String toString() {
        return mCaption;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 위치 데이터가 유효한지 검사합니다.<br><br>
     * 
     * @return 0.0.같은 값만 데이터가 없으므로 무효한 데이터이고, 데이터가 있다면 유효한 데이터입니다.<br>
     * 
     */
    public final boolean isLatLongValid() {
        // Only exactly (0.0, 0.0) counts as missing; a point on the equator or prime meridian
        // alone stays valid.
        return mLatitude != 0.0 || mLongitude != 0.0;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 날짜 데이터가 유효한지 검사합니다.<br><br>
     * 
     * @return mDateTakenInMs 유효한 값이라면 true, 아니면 false를 반환합니다.<br>
     * 
     */
    public final boolean isDateTakenValid() {
        // Both bounds are exclusive, so the default 0 is never valid.
        return mDateTakenInMs > MediaItem.MIN_VALID_DATE_IN_MS && mDateTakenInMs < MediaItem.MAX_VALID_DATE_IN_MS;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 EXIF에 있는 날짜 데이터가 유효한지 검사합니다.<br><br>
     * 
     * @return mDateTakenInMsFromExif 유효한 값이라면 true, 아니면 false를 반환합니다.<br>
     * 
     */
    public final boolean isDateTakenFromExifValid() {
        return mDateTakenInMsFromExif > MediaItem.MIN_VALID_DATE_IN_MS && mDateTakenInMsFromExif < MediaItem.MAX_VALID_DATE_IN_MS;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 날짜 데이터가 유효한지 검사합니다.<br><br>
     * 
     * @return mDateModifiedInSec 유효한 값이라면 true,아니면 false를 반환합니다.<br>
     * 
     */
    public final boolean isDateModifiedValid() {
        // Compares against the seconds constants, not the ms ones.
        return mDateModifiedInSec > MediaItem.MIN_VALID_DATE_IN_SEC && mDateModifiedInSec < MediaItem.MAX_VALID_DATE_IN_SEC;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 날짜 데이터가 유효한지 검사합니다.<br><br>
     * 
     * @return mDateAddedInSec 유효한 값이라면 true,아니면 false를 반환합니다.<br>
     * 
     */
    public final boolean isDateAddedValid() {
        return mDateAddedInSec > MediaItem.MIN_VALID_DATE_IN_SEC && mDateAddedInSec < MediaItem.MAX_VALID_DATE_IN_SEC;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 MediaType을 반환합니다.<br><br>
     * MediaType이 UNDEFINE이면 MimeType으로 MediaType.IMAGE, MediaType.VIDEO를 구분합니다.<br>
     * 
     * @return MediaItem의 MediaType을 반환합니다.<br>
     * 
     */
    public final MediaType getMediaType() {
        if (mMediaType == MediaType.UNDEFINE) {
            // A null or non-"video/" MIME type resolves to IMAGE, e.g. "video/mp4" gives VIDEO and
            // "image/jpeg" gives IMAGE. The result is stored, so later MIME changes are not
            // re-checked.
            mMediaType = mMimeType == null || !mMimeType.startsWith(MediaItem.VIDEO) ? MediaType.IMAGE : MediaType.VIDEO;
        }
        return mMediaType;
    }
    
    public final void setMediaType(MediaType type) {
        mMediaType = type;
    }
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 다운로드 Url을 반환합니다.<br><br>
     * MediaItem.IMAGE_TYPE_SMALL 타입으로 다운로드 Url을 반환합니다.<br>
     * 
     * @return MediaItem의 다운로드 Url을 반환합니다.<br>
     * 
     */
    public final String getDownloadUrl() {
        // Layout is uri~/.modifiedSec~/.0~/.id~/.rotation~/.path, e.g.
        // "c~/.1400000000~/.0~/.7~/.90.0~/./a.jpg"; null parts become "null".
        return mContentUri + MEDIA_DELIMITER + mDateModifiedInSec + MEDIA_DELIMITER + IMAGE_TYPE_SMALL + MEDIA_DELIMITER + mId + MEDIA_DELIMITER + mRotation + MEDIA_DELIMITER + mFilePath;
    }
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 큰 이미지 Url을 반환합니다.<br><br>
     * MediaItem.IMAGE_TYPE_BIG 타입으로 다운로드 Url을 반환합니다.<br>
     * 
     * @return MediaItem의 큰 이미지 Url을 반환합니다.<br>
     * 
     */
    public final String getBigDownloadUrl() {
        // Same layout as getDownloadUrl; only the size field differs (2 instead of 0).
        return mContentUri + MEDIA_DELIMITER + mDateModifiedInSec + MEDIA_DELIMITER + IMAGE_TYPE_BIG + MEDIA_DELIMITER + mId + MEDIA_DELIMITER + mRotation + MEDIA_DELIMITER + mFilePath;
    }
    
    
    /**
     * Offsets from the epoch using 365-day years: 5 years is 157,680,000,000 ms and 65 years is
     * 2,049,840,000,000 ms. The 5L keeps the product in long, since 65 years in ms overflows int.
     */
    public static final long MIN_VALID_DATE_IN_MS = 5L * 365 * 24 * 60 * 60 * 1000;
    public static final long MAX_VALID_DATE_IN_MS = 65L * 365 * 24 * 60 * 60 * 1000;
    /**
     * 157,680,000 s and 2,049,840,000 s, the same range in seconds.
     */
    public static final long MIN_VALID_DATE_IN_SEC = 5L * 365 * 24 * 60 * 60;
    public static final long MAX_VALID_DATE_IN_SEC = 65L * 365 * 24 * 60 * 60;
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 작은 미디어 사이즈를 나타냅니다.<br><br>
     * 
     */
    public static final int IMAGE_TYPE_SMALL = 0;
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 큰 미디어 사이즈를 나타냅니다.<br><br>
     * 
     */
    public static final int IMAGE_TYPE_BIG = 2;
    
    /**
     * 
     * <p>
     * 미디어의 다운로드 Url을 구성하기 위해 미디어 정보 사이에서 필요로 하는 구분자를 나타냅니다.<br><br>
     * 
     */
    public static final String MEDIA_DELIMITER = "~/.";
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 이미지 GUID를 나타냅니다.<br><br>
     * 
     */
    public String mGuid;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 캡션을 나타냅니다.<br><br>
     * 
     */
    public String mCaption;
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 수정된 이미지 Url을 나타냅니다.<br><br>
     * 
     */
    public String mEditUri;
    
    /**
     * <p>
     * 현재 MediaItem의 이미지 Url을 나타냅니다.<br><br>
     * 
     */
    public String mContentUri;
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 썸네일 이미지 Url을 나타냅니다.<br><br>
     * 
     */
    public String mThumbnailUri;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 이미지의 MimeType을 나타냅니다.<br><br>
     * 
     */
    public String mMimeType;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 이미지 MediaType을 나타냅니다.<br><br>
     * 
     */
    private MediaType mMediaType = MediaType.UNDEFINE;
    
    /**
     * 
     * <p>
     * 현재 MediaItem이 있는 앨범 ID를 나타냅니다.<br><br>
     * 
     */
    public long mBucketId = 0;
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 위도를 나타냅니다.<br><br>
     * 
     */
    public double mLatitude;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 경도 정보를 나타냅니다.<br><br>
     * 
     */
    public double mLongitude;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 촬영된 날자를 나타냅니다.<br><br>
     * 
     */
    public long mDateTakenInMs = 0;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 수정된 날자를 나타냅니다.<br><br>
     * 
     */
    public long mDateModifiedInSec = 0;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 추가된 날자를 나타냅니다.<br><br>
     * 
     */
    public long mDateAddedInSec = 0;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 EXIF에 있는 촬영된 날자를 나타냅니다.<br><br>
     * 
     */
    public long mDateTakenInMsFromExif = 0;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 재생 시간을 나타냅니다.<br><br>
     * 
     */
    public int mDurationInSec;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 회전 각도를 나타냅니다.<br><br>
     * 
     */
    public float mRotation;
    
    
    /**
     * 
     * <p>
     * 현재 MediaItem의 로컬 파일 경로를 나타냅니다.<br><br>
     * 
     */
    public String mFilePath;
}
