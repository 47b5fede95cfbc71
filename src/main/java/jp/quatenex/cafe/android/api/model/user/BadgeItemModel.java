/*
 * Gathers a user's unread counters in two groups, each counter with its own modification time,
 * along with a user name, device token and sound flag. The note counters are comments, join-post
 * comments, likes and summons; the badge counters are invitations, admin operations, cafe join
 * requests and responses, and manager authorizations. parse reads userName directly and passes the
 * two badge-info arrays to BadgeCommentParser and BadgeNoteParser, each built with this model.
 * Every counter and time also has a public setter. getTotalNoteCount and getTotalBadgeCount each
 * sum one group.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.http.JsonStreamUtils;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class BadgeItemModel extends AbstractBaseModel implements Parcelable, JacksonPayload {

    public static final Parcelable.Creator<BadgeItemModel> CREATOR = new BadgeItemModelCreator();

    /**
     * These four are summed by getTotalNoteCount.
     */
    private int commentCount;
    private int joinPostCommentCount;
    private int likeCount;
    private int summonCount;

    /**
     * These five are summed by getTotalBadgeCount.
     */
    private int invitationCount;
    private int adminOperationCount;
    private int cafeJoinRequestCount;
    private int cafeJoinResponseCount;
    private int cafeManagerAuthCount;

    /**
     * One modification time per counter; all nine are parcelled as longs right after the nine
     * counts.
     */
    private long commentModifiedTime;
    private long joinPostModifiedTime;
    private long likeModifiedTime;
    private long summonModifiedTime;

    private long invitationModifiedTime;
    private long adminOperationModifiedTime;
    private long cafeJoinRequestModifiedTime;
    private long cafeJoinResponseModifiedTime;
    private long cafeManagerAuthModifiedTime;

    private String userName;
    private String deviceToken;
    /**
     * Parcelled as one byte through ByteBoolean; parse never sets it.
     */
    private boolean soundable;

    public BadgeItemModel() {
        this.commentCount = 0;
        this.joinPostCommentCount = 0;
        this.likeCount = 0;
        this.summonCount = 0;

        this.invitationCount = 0;
        this.adminOperationCount = 0;
        this.cafeJoinRequestCount = 0;
        this.cafeJoinResponseCount = 0;
        this.cafeManagerAuthCount = 0;

        this.commentModifiedTime = 0;
        this.joinPostModifiedTime = 0;
        this.likeModifiedTime = 0;
        this.summonModifiedTime = 0;

        this.invitationModifiedTime = 0;
        this.adminOperationModifiedTime = 0;
        this.cafeJoinRequestModifiedTime = 0;
        this.cafeJoinResponseModifiedTime = 0;
        this.cafeManagerAuthModifiedTime = 0;

        this.userName = "";
        this.deviceToken = "";
        this.soundable = false;
    }

    /**
     * Must match writeToParcel exactly: nine ints, nine longs, userName, deviceToken, then the
     * sound byte; a field inserted in one method but not the other shifts every later value.
     */
    public BadgeItemModel(Parcel p) {
        this.commentCount = p.readInt();
        this.joinPostCommentCount = p.readInt();
        this.likeCount = p.readInt();
        this.summonCount = p.readInt();

        this.invitationCount = p.readInt();
        this.adminOperationCount = p.readInt();
        this.cafeJoinRequestCount = p.readInt();
        this.cafeJoinResponseCount = p.readInt();
        this.cafeManagerAuthCount = p.readInt();

        this.commentModifiedTime = p.readLong();
        this.joinPostModifiedTime = p.readLong();
        this.likeModifiedTime = p.readLong();
        this.summonModifiedTime = p.readLong();

        this.invitationModifiedTime = p.readLong();
        this.adminOperationModifiedTime = p.readLong();
        this.cafeJoinRequestModifiedTime = p.readLong();
        this.cafeJoinResponseModifiedTime = p.readLong();
        this.cafeManagerAuthModifiedTime = p.readLong();

        this.userName = p.readString();
        this.deviceToken = p.readString();
        // ByteBoolean.toBoolean reverses the ByteBoolean.toByte used in writeToParcel.
        this.soundable = ByteBoolean.toBoolean(p.readByte());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentCount);
        dest.writeInt(this.joinPostCommentCount);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.summonCount);

        dest.writeInt(this.invitationCount);
        dest.writeInt(this.adminOperationCount);
        dest.writeInt(this.cafeJoinRequestCount);
        dest.writeInt(this.cafeJoinResponseCount);
        dest.writeInt(this.cafeManagerAuthCount);

        dest.writeLong(this.commentModifiedTime);
        dest.writeLong(this.joinPostModifiedTime);
        dest.writeLong(this.likeModifiedTime);
        dest.writeLong(this.summonModifiedTime);

        dest.writeLong(this.invitationModifiedTime);
        dest.writeLong(this.adminOperationModifiedTime);
        dest.writeLong(this.cafeJoinRequestModifiedTime);
        dest.writeLong(this.cafeJoinResponseModifiedTime);
        dest.writeLong(this.cafeManagerAuthModifiedTime);

        dest.writeString(this.userName);
        dest.writeString(this.deviceToken);
        dest.writeByte(ByteBoolean.toByte(this.soundable));
    }

    @Override
    public final boolean isEmpty2() {
        // True only when every count and time is zero and both strings equal the constructor
        // defaults; soundable is not checked, so a model whose only change is soundable set to
        // true still reports empty.
        return this.invitationCount == 0
                && this.commentCount == 0
                && this.joinPostCommentCount == 0
                && this.likeCount == 0
                && this.summonCount == 0
                && this.invitationCount == 0

                && this.adminOperationCount == 0
                && this.cafeJoinRequestCount == 0
                && this.cafeJoinResponseCount == 0
                && this.cafeManagerAuthCount == 0

                && 0 == this.invitationModifiedTime
                && 0 == this.commentModifiedTime
                && 0 == this.joinPostModifiedTime
                && 0 == this.likeModifiedTime
                && 0 == this.summonModifiedTime

                && 0 == this.adminOperationModifiedTime
                && 0 == this.cafeJoinResponseModifiedTime
                && 0 == this.cafeJoinRequestModifiedTime
                && 0 == this.cafeManagerAuthModifiedTime

                && "".equals(this.userName)
                && "".equals(this.deviceToken);
    }

    /**
     * Plain int addition: comment 2, joinPostComment 1, like 3 and summon 0 give 6; a sum past
     * Integer.MAX_VALUE wraps to a negative number.
     */
    public final int getTotalNoteCount() {
        int total = 0;
        total += commentCount;
        total += joinPostCommentCount;
        total += likeCount;
        total += summonCount;
        return total;
    }

    /**
     * Same approach for the five badge counters, e.g. invitation 1, adminOperation 0,
     * cafeJoinRequest 4, cafeJoinResponse 2 and cafeManagerAuth 0 give 7; note counters are not
     * included.
     */
    public final int getTotalBadgeCount() {
        int total = 0;
        total += invitationCount;
        total+=adminOperationCount;
        total+=cafeJoinRequestCount;
        total+=cafeJoinResponseCount;
        total+=cafeManagerAuthCount;
        return total;
    }


    /**
     * BadgeItemWithEtagModel.fromJsonString rebuilds a model through these setters, one per
     * counter, time and string.
     */
    public final void setInvitationCount(int invitationCount) {
        this.invitationCount = invitationCount;
    }

    public final int getInvitationCount() {
        return invitationCount;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getDeviceToken() {
        return deviceToken;
    }

    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final int getJoinPostCommentCount() {
        return joinPostCommentCount;
    }

    public final void setJoinPostCommentCount(int joinPostCommentCount) {
        this.joinPostCommentCount = joinPostCommentCount;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final int getSummonCount() {
        return summonCount;
    }

    public final void setSummonCount(int summonCount) {
        this.summonCount = summonCount;
    }

    public final long getInvitationModifiedTime() {
        return invitationModifiedTime;
    }

    public final void setInvitationModifiedTime(long invitationModifiedTime) {
        this.invitationModifiedTime = invitationModifiedTime;
    }

    public final long getCommentModifiedTime() {
        return commentModifiedTime;
    }

    public final void setCommentModifiedTime(long commentModifiedTime) {
        this.commentModifiedTime = commentModifiedTime;
    }

    public final long getJoinPostModifiedTime() {
        return joinPostModifiedTime;
    }

    public final void setJoinPostModifiedTime(long joinPostModifiedTime) {
        this.joinPostModifiedTime = joinPostModifiedTime;
    }

    public final long getLikeModifiedTime() {
        return likeModifiedTime;
    }

    public final void setLikeModifiedTime(long likeModifiedTime) {
        this.likeModifiedTime = likeModifiedTime;
    }

    public final long getSummonModifiedTime() {
        return summonModifiedTime;
    }

    public final void setSummonModifiedTime(long summonModifiedTime) {
        this.summonModifiedTime = summonModifiedTime;
    }

    /**
     * Only the setter and the Parcel constructor change this flag.
     */
    public final boolean isSoundable() {
        return soundable;
    }

    public final void setSoundable(boolean soundable) {
        this.soundable = soundable;
    }

    public final long getAdminOperationModifiedTime() {
        return adminOperationModifiedTime;
    }

    public final void setAdminOperationModifiedTime(long adminOperationModifiedTime) {
        this.adminOperationModifiedTime = adminOperationModifiedTime;
    }

    public final long getCafeJoinRequestModifiedTime() {
        return cafeJoinRequestModifiedTime;
    }

    public final void setCafeJoinRequestModifiedTime(long cafeJoinRequestModifiedTime) {
        this.cafeJoinRequestModifiedTime = cafeJoinRequestModifiedTime;
    }

    public final long getCafeJoinResponseModifiedTime() {
        return cafeJoinResponseModifiedTime;
    }

    public final void setCafeJoinResponseModifiedTime(long cafeJoinResponseModifiedTime) {
        this.cafeJoinResponseModifiedTime = cafeJoinResponseModifiedTime;
    }

    // ----------------------------------------------------------------------------------------
    // Json parse json
    // ----------------------------------------------------------------------------------------
    @Override
    public final void parse(JsonParser jp) throws IOException {
        // Expects jp on the object's START_OBJECT. Nested objects are skipped, and of the scalars
        // only userName is read, so deviceToken and soundable keep whatever they held before
        // parse.
        String fieldName;

        // read field name, advance to its value; nested values that are not handled get skipped
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            jp.nextToken();
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                if (fieldName.equals("notificationBadgeInfos")) {
                    // Each element of notificationBadgeInfos goes to a BadgeCommentParser and each
                    // element of noteBadgeInfos to a BadgeNoteParser; both get this model and the
                    // shared parser, and the loop relies on jp being past the array when
                    // forEachObjectValue returns.
                    JsonStreamUtils.forEachObjectValue(
                            jp,
                            new BadgeCommentParser(this, jp)
                    );
                } else if (fieldName.equals("noteBadgeInfos")) {
                    JsonStreamUtils.forEachObjectValue(
                            jp,
                            new BadgeNoteParser(this, jp)
                    );
                } else {
                    // Other arrays are skipped whole, so the next token read is the following
                    // field name.
                    jp.skipChildren();
                }
            } else {
                if (fieldName.equals("userName")) {
                    this.userName = jp.getText();
                }
            }
        }
    }

    public final int getAdminOperationCount() {
        return adminOperationCount;
    }

    public final void setAdminOperationCount(int adminOperationCount) {
        this.adminOperationCount = adminOperationCount;
    }

    public final int getCafeJoinRequestCount() {
        return cafeJoinRequestCount;
    }

    public final void setCafeJoinRequestCount(int cafeJoinRequestCount) {
        this.cafeJoinRequestCount = cafeJoinRequestCount;
    }

    public final int getCafeJoinResponseCount() {
        return cafeJoinResponseCount;
    }

    public final void setCafeJoinResponseCount(int cafeJoinResponseCount) {
        this.cafeJoinResponseCount = cafeJoinResponseCount;
    }

    public final int getCafeManagerAuthCount() {
        return cafeManagerAuthCount;
    }

    /**
     * BadgeItemWithEtagModel stores this count under the key "cafeMangerAuthCount", which differs
     * from this setter's spelling; its read and write both use that key.
     */
    public final void setCafeManagerAuthCount(int cafeManagerAuthCount) {
        this.cafeManagerAuthCount = cafeManagerAuthCount;
    }

    public final long getCafeManagerAuthModifiedTime() {
        return cafeManagerAuthModifiedTime;
    }

    public final void setCafeManagerAuthModifiedTime(long cafeManagerAuthModifiedTime) {
        this.cafeManagerAuthModifiedTime = cafeManagerAuthModifiedTime;
    }
}
