/*
 * Holds the user's on/off settings as nineteen booleans and builds them from either a streamed
 * Jackson parser (parse, parseFrom) or an org.json JSONObject (parseFromJson). Both readers set a
 * flag only from a key of the same name and leave every other flag false. writeToParcel stores one
 * byte per flag, and the Parcel constructor reads those bytes back in the same fixed order.
 * isEmpty2 reports whether every flag is still false. The two JSON readers differ on bad values:
 * parse throws, while parseFromJson falls back to false.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.JacksonPayload;
import jp.quatenex.cafe.android.api.model.AbstractBaseModel;
import jp.quatenex.cafe.android.enums.ByteBoolean;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import org.json.JSONObject;

/**
 * All fields are private and have no setters, so their values change only through parse,
 * parseFromJson or the Parcel constructor.
 */
public class ConfigurationModel extends AbstractBaseModel  implements Parcelable, JacksonPayload {
    /**
     * Every flag defaults to false, so a key missing from the input reads as "off" through both
     * JSON paths.
     */
    private boolean postOpenable = false;
    private boolean cafeOpenable = false;
    private boolean pickMultipostable = false;
    private boolean facebookMultipostable = false;
    private boolean twitterMultipostable = false;
    private boolean mixiMultipostable = false;
    private boolean androidSummonPushable = false;
    private boolean androidLikePushable = false;
    private boolean androidJoinPostCommentPushable = false;
    private boolean androidCommentPushable = false;
    private boolean commentNotifiable = false;
    private boolean likeNotifiable = false;
    private boolean summonNotifiable = false;
    private boolean joinPostCommentNotifiable = false;
    private boolean androidCommentSoundable = false;
    private boolean androidLikeSoundable = false;
    private boolean androidSummonSoundable = false;
    private boolean androidJoinPostCommentSoundable = false;
    private boolean lineConnectionable = false;

    public static final Parcelable.Creator<ConfigurationModel> CREATOR = new ConfigurationModelCreator();

    /**
     * Leaves every flag false, so a new instance reports isEmpty2() as true until something sets a
     * flag.
     */
    public ConfigurationModel() {
    }

    /**
     * From parcel
     * @param in
     */
    public ConfigurationModel(Parcel in) {
        // Reads one byte per flag, in exactly the order writeToParcel writes them. Adding,
        // removing or moving a flag in one method without the same change in the other shifts
        // every later byte into the wrong field, with no error raised.
        postOpenable = ByteBoolean.toBoolean(in.readByte());
        cafeOpenable = ByteBoolean.toBoolean(in.readByte());
        pickMultipostable = ByteBoolean.toBoolean(in.readByte());
        facebookMultipostable = ByteBoolean.toBoolean(in.readByte());
        twitterMultipostable = ByteBoolean.toBoolean(in.readByte());
        mixiMultipostable = ByteBoolean.toBoolean(in.readByte());
        androidSummonPushable = ByteBoolean.toBoolean(in.readByte());
        androidLikePushable = ByteBoolean.toBoolean(in.readByte());
        androidJoinPostCommentPushable = ByteBoolean.toBoolean(in.readByte());
        androidCommentPushable = ByteBoolean.toBoolean(in.readByte());
        commentNotifiable = ByteBoolean.toBoolean(in.readByte());
        likeNotifiable = ByteBoolean.toBoolean(in.readByte());
        summonNotifiable = ByteBoolean.toBoolean(in.readByte());
        joinPostCommentNotifiable = ByteBoolean.toBoolean(in.readByte());
        androidCommentSoundable = ByteBoolean.toBoolean(in.readByte());
        androidLikeSoundable = ByteBoolean.toBoolean(in.readByte());
        androidSummonSoundable = ByteBoolean.toBoolean(in.readByte());
        androidJoinPostCommentSoundable = ByteBoolean.toBoolean(in.readByte());
        lineConnectionable = ByteBoolean.toBoolean(in.readByte());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes nineteen bytes, one per flag. ByteBoolean maps each boolean to a byte, and the
        // Parcel constructor maps it back with ByteBoolean.toBoolean.
        out.writeByte(ByteBoolean.toByte(postOpenable));
        out.writeByte(ByteBoolean.toByte(cafeOpenable));
        out.writeByte(ByteBoolean.toByte(pickMultipostable));
        out.writeByte(ByteBoolean.toByte(facebookMultipostable));
        out.writeByte(ByteBoolean.toByte(twitterMultipostable));
        out.writeByte(ByteBoolean.toByte(mixiMultipostable));
        out.writeByte(ByteBoolean.toByte(androidSummonPushable));
        out.writeByte(ByteBoolean.toByte(androidLikePushable));
        out.writeByte(ByteBoolean.toByte(androidJoinPostCommentPushable));
        out.writeByte(ByteBoolean.toByte(androidCommentPushable));
        out.writeByte(ByteBoolean.toByte(commentNotifiable));
        out.writeByte(ByteBoolean.toByte(likeNotifiable));
        out.writeByte(ByteBoolean.toByte(summonNotifiable));
        out.writeByte(ByteBoolean.toByte(joinPostCommentNotifiable));
        out.writeByte(ByteBoolean.toByte(androidCommentSoundable));
        out.writeByte(ByteBoolean.toByte(androidLikeSoundable));
        out.writeByte(ByteBoolean.toByte(androidSummonSoundable));
        out.writeByte(ByteBoolean.toByte(androidJoinPostCommentSoundable));
        out.writeByte(ByteBoolean.toByte(lineConnectionable));
    }

    @Override
    public final boolean isEmpty2() {
        // Lists all nineteen flags, so the result is true only when every one is false. For
        // example, a configuration parsed from {"lineConnectionable":true} is not empty. The order
        // of the terms does not matter here.
        return !(postOpenable ||
                cafeOpenable ||
                pickMultipostable ||
                facebookMultipostable ||
                twitterMultipostable ||
                mixiMultipostable ||
                commentNotifiable ||
                androidCommentPushable ||
                androidCommentSoundable ||
                likeNotifiable ||
                androidLikePushable ||
                androidLikeSoundable ||
                joinPostCommentNotifiable ||
                androidJoinPostCommentPushable ||
                androidJoinPostCommentSoundable ||
                summonNotifiable ||
                androidSummonPushable ||
                androidSummonSoundable ||
                lineConnectionable);
    }

    /**
     * These getters only read the stored flags. The flags without a getter in this class are still
     * parsed, parcelled and checked by isEmpty2.
     */
    public final boolean isAndroidSummonPushable() {
        return androidSummonPushable;
    }

    public final boolean isAndroidLikePushable() {
        return androidLikePushable;
    }

    public final boolean isAndroidJoinPostCommentPushable() {
        return androidJoinPostCommentPushable;
    }

    public final boolean isAndroidCommentPushable() {
        return androidCommentPushable;
    }

    public final boolean isCommentNotifiable() {
        return commentNotifiable;
    }

    public final boolean isLikeNotifiable() {
        return likeNotifiable;
    }

    public final boolean isSummonNotifiable() {
        return summonNotifiable;
    }

    public final boolean isJoinPostCommentNotifiable() {
        return joinPostCommentNotifiable;
    }

    public final boolean isAndroidCommentSoundable() {
        return androidCommentSoundable;
    }

    public final boolean isAndroidLikeSoundable() {
        return androidLikeSoundable;
    }

    public final boolean isAndroidSummonSoundable() {
        return androidSummonSoundable;
    }

    public final boolean isAndroidJoinPostCommentSoundable() {
        return androidJoinPostCommentSoundable;
    }

    @Override
    public final void parse(JsonParser jp) throws IOException {
        final JsonToken end = JsonToken.END_OBJECT;
        // The parser must sit on the configuration's START_OBJECT. The loop ends at the matching
        // END_OBJECT because nested containers are skipped whole below.
        while (jp.nextToken() != end) {
            final String key = jp.getCurrentName();
            // Steps from the field name to its value. The key captured above still names the field
            // whose value is now current.
            jp.nextToken();
            final JsonToken token = jp.getCurrentToken();
            // Nested objects and arrays are not settings, so they are handed to jp.skipChildren() and no flag
            // changes.
            if (token == JsonToken.START_OBJECT) {
                jp.skipChildren();
            } else if (token == JsonToken.START_ARRAY) {
                jp.skipChildren();
            } else {
                // Keys not named below are ignored. A key that appears twice keeps its last value.
                // getBooleanValue accepts only a JSON true or false, so a value such as null or
                // the string "true" under one of these keys makes parse throw.
                if (key.equals("postOpenable")) {
                    this.postOpenable = jp.getBooleanValue();
                } else if (key.equals("cafeOpenable")) {
                    this.cafeOpenable = jp.getBooleanValue();
                } else if (key.equals("pickMultipostable")) {
                    this.pickMultipostable = jp.getBooleanValue();
                } else if (key.equals("facebookMultipostable")) {
                    this.facebookMultipostable = jp.getBooleanValue();
                } else if (key.equals("twitterMultipostable")) {
                    this.twitterMultipostable = jp.getBooleanValue();
                } else if (key.equals("mixiMultipostable")) {
                    this.mixiMultipostable = jp.getBooleanValue();
                } else if (key.equals("commentNotifiable")) {
                    this.commentNotifiable = jp.getBooleanValue();
                } else if (key.equals("androidCommentPushable")) {
                    this.androidCommentPushable = jp.getBooleanValue();
                } else if (key.equals("androidCommentSoundable")) {
                    this.androidCommentSoundable = jp.getBooleanValue();
                } else if (key.equals("likeNotifiable")) {
                    this.likeNotifiable = jp.getBooleanValue();
                } else if (key.equals("androidLikePushable")) {
                    this.androidLikePushable = jp.getBooleanValue();
                } else if (key.equals("androidLikeSoundable")) {
                    this.androidLikeSoundable = jp.getBooleanValue();
                } else if (key.equals("joinPostCommentNotifiable")) {
                    this.joinPostCommentNotifiable = jp.getBooleanValue();
                } else if (key.equals("androidJoinPostCommentPushable")) {
                    this.androidJoinPostCommentPushable = jp.getBooleanValue();
                } else if (key.equals("androidJoinPostCommentSoundable")) {
                    this.androidJoinPostCommentSoundable = jp.getBooleanValue();
                } else if (key.equals("summonNotifiable")) {
                    this.summonNotifiable = jp.getBooleanValue();
                } else if (key.equals("androidSummonPushable")) {
                    this.androidSummonPushable = jp.getBooleanValue();
                } else if (key.equals("androidSummonSoundable")) {
                    this.androidSummonSoundable = jp.getBooleanValue();
                } else if (key.equals("lineConnectionable")) {
                    this.lineConnectionable = jp.getBooleanValue();
                }
            }
        }
    }

    /**
     * Creates a fresh instance, so any flag missing from the stream stays false, and passes the
     * parser on unchanged. The precondition of parse holds here too.
     */
    public static ConfigurationModel parseFrom(JsonParser jp) throws IOException {
        final ConfigurationModel configuration = new ConfigurationModel();
        configuration.parse(jp);
        return configuration;
    }

    /**
     * A second entry point for data already held as an org.json JSONObject. It reads the same
     * nineteen keys as parse, but with optBoolean instead of a streaming parser.
     */
    public static ConfigurationModel parseFromJson(JSONObject jsonObject) {
        final ConfigurationModel configuration = new ConfigurationModel();
        // A null object is not an error: the method returns a configuration with every flag false,
        // which isEmpty2 reports as empty.
        if (jsonObject != null) {
            // These two flags are set only when their key is present. Because the fresh instance
            // already holds false and optBoolean yields false for a missing key, the result is the
            // same as for the unconditional lines below.
            if (jsonObject.has("postOpenable")) {
                configuration.postOpenable = jsonObject.optBoolean("postOpenable");
            }
            if (jsonObject.has("cafeOpenable")) {
                configuration.cafeOpenable = jsonObject.optBoolean("cafeOpenable");
            }

            // optBoolean yields false for a missing key or a value it cannot read as a boolean, so
            // this path never throws on bad data. For example, {"likeNotifiable":null} leaves
            // likeNotifiable false here, while parse would throw on the same input.
            configuration.pickMultipostable = jsonObject.optBoolean("pickMultipostable");
            configuration.facebookMultipostable = jsonObject.optBoolean("facebookMultipostable");
            configuration.twitterMultipostable = jsonObject.optBoolean("twitterMultipostable");
            configuration.mixiMultipostable = jsonObject.optBoolean("mixiMultipostable");
            configuration.commentNotifiable = jsonObject.optBoolean("commentNotifiable");
            configuration.androidCommentPushable = jsonObject.optBoolean("androidCommentPushable");
            configuration.androidCommentSoundable = jsonObject.optBoolean("androidCommentSoundable");
            configuration.likeNotifiable = jsonObject.optBoolean("likeNotifiable");
            configuration.androidLikePushable = jsonObject.optBoolean("androidLikePushable");
            configuration.androidLikeSoundable = jsonObject.optBoolean("androidLikeSoundable");
            configuration.joinPostCommentNotifiable = jsonObject.optBoolean("joinPostCommentNotifiable");
            configuration.androidJoinPostCommentPushable = jsonObject.optBoolean("androidJoinPostCommentPushable");
            configuration.androidJoinPostCommentSoundable = jsonObject.optBoolean("androidJoinPostCommentSoundable");
            configuration.summonNotifiable = jsonObject.optBoolean("summonNotifiable");
            configuration.androidSummonPushable = jsonObject.optBoolean("androidSummonPushable");
            configuration.androidSummonSoundable = jsonObject.optBoolean("androidSummonSoundable");
            configuration.lineConnectionable = jsonObject.optBoolean("lineConnectionable");
        }
        // Always returns a new, non-null instance, even for null or empty input.
        return configuration;
    }
}
