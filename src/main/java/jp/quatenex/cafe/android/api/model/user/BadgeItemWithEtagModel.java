/*
 * Pairs a BadgeItemModel with an etag string and converts the pair to and from a flat org.json
 * string. toJsonString copies every counter, time, string and the sound flag of the badge item,
 * plus the etag, into one JSON object. fromJsonString reads the same keys back through the badge
 * item's setters. The two methods must use identical key names, since any missing key makes
 * fromJsonString fall back to a blank model. The Parcel path stores the badge item as a generic
 * value followed by the etag.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.util.NumberParser;

import org.json.JSONObject;

public class BadgeItemWithEtagModel extends AbstractBaseModel {

    public static final Parcelable.Creator<BadgeItemWithEtagModel> CREATOR = new BadgeItemWithEtagModelCreator();

    private BadgeItemModel badgeItem;
    private String etag;

    public BadgeItemWithEtagModel() {
        this.badgeItem = new BadgeItemModel();
        this.etag = "";
    }

    /**
     * Reads in writeToParcel's order; readValue needs BadgeItemModel's class loader to rebuild the
     * nested model.
     */
    public BadgeItemWithEtagModel(Parcel p) {
        this.badgeItem = BadgeItemModel.class.cast(p.readValue(BadgeItemModel.class.getClassLoader()));
        this.etag = p.readString();
    }

    public final BadgeItemModel getBadgeItem() {
        return badgeItem;
    }

    public final String getEtag() {
        return etag;
    }

    public final void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.badgeItem);
        dest.writeString(this.etag);
    }

    @Override
    public final boolean isEmpty2() {
        // TextUtils.isEmpty accepts both null and a zero-length etag, so either counts as no etag
        // when the badge item is also empty.
        return badgeItem.isEmpty2()
                && TextUtils.isEmpty(etag);
    }

    /**
     * Stores the given references as they are, without copying the badge item, so later changes
     * through the caller's reference show here too.
     */
    public static BadgeItemWithEtagModel create(final BadgeItemModel badgeItem, final String etag) {
        BadgeItemWithEtagModel newInstance = new BadgeItemWithEtagModel();
        newInstance.badgeItem = badgeItem;
        newInstance.etag = etag;
        return newInstance;
    }

    /**
     * Counts are put as ints and times as longs. JSONObject.put drops a key whose value is null,
     * so a null userName, deviceToken or etag leaves that key out. On any exception the method
     * prints the trace and returns "" rather than partial JSON.
     */
    public final String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("commentCount", badgeItem.getCommentCount());
            json.put("joinPostCommentCount", badgeItem.getJoinPostCommentCount());
            json.put("likeCount", badgeItem.getLikeCount());
            json.put("summonCount", badgeItem.getSummonCount());
            json.put("invitationCount", badgeItem.getInvitationCount());

            json.put("adminOperationCount", badgeItem.getAdminOperationCount());
            json.put("cafeJoinRequestCount", badgeItem.getCafeJoinRequestCount());
            json.put("cafeJoinResponseCount", badgeItem.getCafeJoinResponseCount());
            // This key is spelled "cafeMangerAuthCount" while the time key below uses "Manager";
            // fromJsonString reads the same spelling, so the two must change together.
            json.put("cafeMangerAuthCount", badgeItem.getCafeManagerAuthCount());

            json.put("commentModifiedTime", badgeItem.getCommentModifiedTime());
            json.put("joinPostModifiedTime", badgeItem.getJoinPostModifiedTime());
            json.put("likeModifiedTime", badgeItem.getLikeModifiedTime());
            json.put("summonModifiedTime", badgeItem.getSummonModifiedTime());
            json.put("invitationModifiedTime", badgeItem.getInvitationModifiedTime());

            json.put("adminOperationModifiedTime", badgeItem.getAdminOperationModifiedTime());
            json.put("cafeJoinRequestModifiedTime", badgeItem.getCafeJoinRequestModifiedTime());
            json.put("cafeJoinResponseModifiedTime", badgeItem.getCafeJoinResponseModifiedTime());
            json.put("cafeManagerAuthModifiedTime", badgeItem.getCafeManagerAuthModifiedTime());

            json.put("userName", badgeItem.getUserName());
            json.put("deviceToken", badgeItem.getDeviceToken());
            // Stored under "isSoundable", the key fromJsonString reads back.
            json.put("isSoundable", badgeItem.isSoundable());
            json.put("etag", etag);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    /**
     * Starts from a default model and fills its badge item in place. getInt, getString and
     * getBoolean throw when a key is missing or cannot be coerced. The catch then replaces the
     * whole result with a fresh default model, so a string lacking even one key yields no partial
     * data, and malformed JSON ends the same way.
     */
    public static BadgeItemWithEtagModel fromJsonString(final String jsonString) {
        BadgeItemWithEtagModel model = new BadgeItemWithEtagModel();
        try {
            JSONObject json = new JSONObject(jsonString);
            BadgeItemModel badgeItem = model.getBadgeItem();
            badgeItem.setCommentCount(json.getInt("commentCount"));
            badgeItem.setJoinPostCommentCount(json.getInt("joinPostCommentCount"));
            badgeItem.setLikeCount(json.getInt("likeCount"));
            badgeItem.setSummonCount(json.getInt("summonCount"));
            badgeItem.setInvitationCount(json.getInt("invitationCount"));

            badgeItem.setAdminOperationCount(json.getInt("adminOperationCount"));
            badgeItem.setCafeJoinRequestCount(json.getInt("cafeJoinRequestCount"));
            badgeItem.setCafeJoinResponseCount(json.getInt("cafeJoinResponseCount"));
            badgeItem.setCafeManagerAuthCount(json.getInt("cafeMangerAuthCount"));

            // Times are read as strings and parsed by NumberParser; Android's JSONObject.getString
            // coerces a stored number to its text, so a long written as 1500 comes back as "1500".
            badgeItem.setCommentModifiedTime(NumberParser.parseLong(json.getString("commentModifiedTime")));
            badgeItem.setJoinPostModifiedTime(NumberParser.parseLong(json.getString("joinPostModifiedTime")));
            badgeItem.setLikeModifiedTime(NumberParser.parseLong(json.getString("likeModifiedTime")));
            badgeItem.setSummonModifiedTime(NumberParser.parseLong(json.getString("summonModifiedTime")));
            badgeItem.setInvitationModifiedTime(NumberParser.parseLong(json.getString("invitationModifiedTime")));

            badgeItem.setAdminOperationModifiedTime(NumberParser.parseLong(json.getString("adminOperationModifiedTime")));
            badgeItem.setCafeJoinRequestModifiedTime(NumberParser.parseLong(json.getString("cafeJoinRequestModifiedTime")));
            badgeItem.setCafeJoinResponseModifiedTime(NumberParser.parseLong(json.getString("cafeJoinResponseModifiedTime")));
            badgeItem.setCafeManagerAuthModifiedTime(NumberParser.parseLong(json.getString("cafeManagerAuthModifiedTime")));

            badgeItem.setUserName(json.getString("userName"));
            badgeItem.setDeviceToken(json.getString("deviceToken"));
            badgeItem.setSoundable(json.getBoolean("isSoundable"));

            // The etag is set only after every badge field has been read, so on failure the catch
            // discards it along with the rest.
            model.etag = json.getString("etag");
            model.badgeItem = badgeItem;
        } catch (Exception e) {
            e.printStackTrace();
            model = new BadgeItemWithEtagModel();
        }
        return model;
    }
}
