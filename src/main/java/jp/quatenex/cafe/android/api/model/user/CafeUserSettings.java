/*
 * Holds one user's cafe profile text, notification, push and sound switches and language choices,
 * filled through setters and turned into org.json objects on demand. toDescriptionJson,
 * toPushJson, toNoteJson and toLanguageJson each read a separate group of fields and build a fresh
 * JSONObject per call, so one group can be sent without the others and editing a result leaves
 * this object unchanged. Every field starts at an empty string, false, zero, UNDEFINE or an empty
 * list, so a serializer called before any setter writes those defaults.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.util.ArrayList;

import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.util.CafeTextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cafeUserSettingsModel.<br />
 */
public final class CafeUserSettings {
    private String cafeIntro = "";
    private String description = "";
    private String name = "";
    /**
     * Starting empty keeps thumbnailUrl out of toDescriptionJson until a setter stores a value
     * CafeTextUtils.isEmpty does not flag; oid below behaves the same way.
     */
    private String thumbnailUrl = "";
    private String oid = "";
    @SuppressWarnings("UnusedDeclaration")
    private boolean noteSummonNotifiable = false;
    @SuppressWarnings("UnusedDeclaration")
    private boolean noteLikeNotifiable = false;
    @SuppressWarnings("UnusedDeclaration")
    private boolean noteCommentNotifiable = false;
    @SuppressWarnings("UnusedDeclaration")
    private boolean noteJoinPostNotifiable = false;
    /**
     * The twelve switches from here through androidCommentSoundable are exactly what toPushJson
     * writes, each under a key spelled like its field, and all twelve are written whatever their
     * values.
     */
    private boolean androidSummonPushable = false;
    private boolean androidLikePushable = false;
    private boolean androidJoinPostCommentPushable = false;
    private boolean androidCommentPushable = false;
    private boolean likeNotifiable = false;
    private boolean joinPostCommentNotifiable = false;
    private boolean summonNotifiable = false;
    private boolean commentNotifiable = false;
    private boolean androidLikeSoundable = false;
    private boolean androidJoinPostCommentSoundable = false;
    private boolean androidSummonSoundable = false;
    private boolean androidCommentSoundable = false;
    @SuppressWarnings("UnusedDeclaration")
    private long createdAt = 0;
    @SuppressWarnings("UnusedDeclaration")
    private long updatedAt = 0;
    /**
     * UNDEFINE stands for no choice and makes toLanguageJson leave primaryLanguageCode out; this
     * must not be null, because toLanguageJson calls equals on it and would throw
     * NullPointerException.
     */
    private CafeLanguageType primaryLanguage = CafeLanguageType.UNDEFINE;
    /**
     * setSecondlyLanguages stores the caller's list itself rather than a copy, so later changes to
     * that list appear in the next toLanguageJson; null is accepted there and handled like an
     * empty list.
     */
    private ArrayList<CafeLanguageType> secondlyLanguages = new ArrayList<CafeLanguageType>();
    /**
     * These twelve note switches, through androidNoteCafeManagerAuthChangeSoundable, are what
     * toNoteJson writes, each under a key spelled like its field; toPushJson reads none of them.
     */
    private boolean noteInvitationNotifiable = false;
    private boolean androidNoteInvitationPushable = false;
    private boolean androidNoteInvitationSoundable = false;
    private boolean noteCafeJoinResponseNotifiable = false;
    private boolean androidNoteCafeJoinResponsePushable = false;
    private boolean androidNoteCafeJoinResponseSoundable = false;
    private boolean noteCafeJoinRequestNotifiable = false;
    private boolean androidNoteCafeJoinRequestPushable = false;
    private boolean androidNoteCafeJoinRequestSoundable = false;
    private boolean noteCafeManagerAuthChangeNotifiable = false;
    private boolean androidNoteCafeManagerAuthChangePushable = false;
    private boolean androidNoteCafeManagerAuthChangeSoundable = false;

    @Override
    public String toString() {
        return CafeTextUtils.reflectToString(this);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getName is the only getter, so apart from name these values leave the object only through
     * the JSON methods and toString.
     */
    public String getName() {
        return this.name;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    /**
     * Setters assign without checks; the JSON methods read the fields at call time, so only the
     * last value stored per field matters, not the order of setter calls.
     */
    public void setAndroidSummonPushable(boolean androidSummonPushable) {
        this.androidSummonPushable = androidSummonPushable;
    }

    public void setAndroidLikePushable(boolean androidLikePushable) {
        this.androidLikePushable = androidLikePushable;
    }

    public void setAndroidJoinPostCommentPushable(boolean androidJoinPostCommentPushable) {
        this.androidJoinPostCommentPushable = androidJoinPostCommentPushable;
    }

    public void setAndroidCommentPushable(boolean androidCommentPushable) {
        this.androidCommentPushable = androidCommentPushable;
    }

    public void setLikeNotifiable(boolean likeNotifiable) {
        this.likeNotifiable = likeNotifiable;
    }

    public void setJoinPostCommentNotifiable(boolean joinPostCommentNotifiable) {
        this.joinPostCommentNotifiable = joinPostCommentNotifiable;
    }

    public void setSummonNotifiable(boolean summonNotifiable) {
        this.summonNotifiable = summonNotifiable;
    }

    public void setCommentNotifiable(boolean commentNotifiable) {
        this.commentNotifiable = commentNotifiable;
    }

    public void setAndroidLikeSoundable(boolean androidLikeSoundable) {
        this.androidLikeSoundable = androidLikeSoundable;
    }

    public void setAndroidJoinPostCommentSoundable(boolean androidJoinPostCommentSoundable) {
        this.androidJoinPostCommentSoundable = androidJoinPostCommentSoundable;
    }

    public void setAndroidSummonSoundable(boolean androidSummonSoundable) {
        this.androidSummonSoundable = androidSummonSoundable;
    }

    public void setAndroidCommentSoundable(boolean androidCommentSoundable) {
        this.androidCommentSoundable = androidCommentSoundable;
    }

    public void setPrimaryLanguage(CafeLanguageType primaryLanguage) {
        this.primaryLanguage = primaryLanguage;
    }

    public void setSecondlyLanguages(ArrayList<CafeLanguageType> secondlyLanguages) {
        this.secondlyLanguages = secondlyLanguages;
    }

    /**
     * description is always written. oid and thumbnailUrl are added only when CafeTextUtils.isEmpty
     * is false for them. Example: description "hi", oid "" and thumbnailUrl "u" give
     * {"description":"hi","thumbnailUrl":"u"}.
     */
    public JSONObject toDescriptionJson() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put removes the key when given null, so a null stored by setDescription
        // yields no description key, while an empty string is still written.
        json.put("description", description);
        if (!CafeTextUtils.isEmpty(oid)) {
            json.put("oid", oid);
        }
        if (!CafeTextUtils.isEmpty(thumbnailUrl)) {
            json.put("thumbnailUrl", thumbnailUrl);
        }
        return json;
    }

    /**
     * 푸시 알림 설정을 JSON 값으로 변환시킨다.
     */
    public JSONObject toPushJson() throws JSONException {
        // Each call builds a new object holding all twelve push, notify and sound keys as
        // booleans; false values are written too, so the result always carries the full set.
        JSONObject object = new JSONObject();
        object.put("androidSummonPushable", androidSummonPushable);
        object.put("androidLikePushable", androidLikePushable);
        object.put("androidJoinPostCommentPushable", androidJoinPostCommentPushable);
        object.put("androidCommentPushable", androidCommentPushable);
        object.put("summonNotifiable", summonNotifiable);
        object.put("likeNotifiable", likeNotifiable);
        object.put("joinPostCommentNotifiable", joinPostCommentNotifiable);
        object.put("commentNotifiable", commentNotifiable);
        object.put("androidSummonSoundable", androidSummonSoundable);
        object.put("androidLikeSoundable", androidLikeSoundable);
        object.put("androidJoinPostCommentSoundable", androidJoinPostCommentSoundable);
        object.put("androidCommentSoundable", androidCommentSoundable);
        return object;
    }

    /**
     * Mirrors toPushJson for the note switches: a new object each call with all twelve keys
     * present, false included, covering join request, join response, invitation and manager auth
     * change in notifiable, pushable and soundable forms.
     */
    public JSONObject toNoteJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("noteCafeJoinRequestNotifiable", noteCafeJoinRequestNotifiable);
        object.put("noteCafeJoinResponseNotifiable", noteCafeJoinResponseNotifiable);
        object.put("noteInvitationNotifiable", noteInvitationNotifiable);
        object.put("noteCafeManagerAuthChangeNotifiable", noteCafeManagerAuthChangeNotifiable);
        object.put("androidNoteCafeJoinRequestPushable", androidNoteCafeJoinRequestPushable);
        object.put("androidNoteCafeJoinResponsePushable", androidNoteCafeJoinResponsePushable);
        object.put("androidNoteInvitationPushable", androidNoteInvitationPushable);
        object.put("androidNoteCafeManagerAuthChangePushable", androidNoteCafeManagerAuthChangePushable);
        object.put("androidNoteCafeJoinRequestSoundable", androidNoteCafeJoinRequestSoundable);
        object.put("androidNoteCafeJoinResponseSoundable", androidNoteCafeJoinResponseSoundable);
        object.put("androidNoteInvitationSoundable", androidNoteInvitationSoundable);
        object.put("androidNoteCafeManagerAuthChangeSoundable", androidNoteCafeManagerAuthChangeSoundable);
        return object;
    }

    /**
     * 카페 언어 설정을 JSON 값으로 변환시킨다.
     */
    public JSONObject toLanguageJson() throws JSONException {
        JSONObject object = new JSONObject();
        // Example: primary UNDEFINE with secondly list [A, B] gives
        // {"secondlyLanguageCodes":[codeA, codeB]}; a set primary with an empty list gives only
        // primaryLanguageCode; both unset give {}.
        if (!this.primaryLanguage.equals(CafeLanguageType.UNDEFINE)) {
            // 프라이머리 언어가 정의되지 않은 경우는 그냥 무시.
            object.put("primaryLanguageCode", primaryLanguage.getCode());
        }
        // A null or empty list leaves secondlyLanguageCodes out rather than writing an empty
        // array; codes are appended in list order, duplicates included.
        if (secondlyLanguages != null && secondlyLanguages.size() > 0) {
            JSONArray secondlyLanguagesArray = new JSONArray();
            for (CafeLanguageType language : secondlyLanguages) {
                // A null element in the list throws NullPointerException at getCode.
                secondlyLanguagesArray.put(language.getCode());
            }
            object.put("secondlyLanguageCodes", secondlyLanguagesArray);
        }
        return object;
    }

    public void setNoteInvitationNotifiable(boolean noteInvitationNotifiable) {
        this.noteInvitationNotifiable = noteInvitationNotifiable;
    }

    public void setAndroidNoteInvitationPushable(boolean androidNoteInvitationPushable) {
        this.androidNoteInvitationPushable = androidNoteInvitationPushable;
    }

    public void setAndroidNoteInvitationSoundable(boolean androidNoteInvitationSoundable) {
        this.androidNoteInvitationSoundable = androidNoteInvitationSoundable;
    }

    public void setNoteCafeJoinResponseNotifiable(boolean noteCafeJoinResponseNotifiable) {
        this.noteCafeJoinResponseNotifiable = noteCafeJoinResponseNotifiable;
    }

    public void setAndroidNoteCafeJoinResponsePushable(boolean androidNoteCafeJoinResponsePushable) {
        this.androidNoteCafeJoinResponsePushable = androidNoteCafeJoinResponsePushable;
    }

    public void setAndroidNoteCafeJoinResponseSoundable(boolean androidNoteCafeJoinResponseSoundable) {
        this.androidNoteCafeJoinResponseSoundable = androidNoteCafeJoinResponseSoundable;
    }

    public void setNoteCafeJoinRequestNotifiable(boolean noteCafeJoinRequestNotifiable) {
        this.noteCafeJoinRequestNotifiable = noteCafeJoinRequestNotifiable;
    }

    public void setAndroidNoteCafeJoinRequestPushable(boolean androidNoteCafeJoinRequestPushable) {
        this.androidNoteCafeJoinRequestPushable = androidNoteCafeJoinRequestPushable;
    }

    public void setAndroidNoteCafeJoinRequestSoundable(boolean androidNoteCafeJoinRequestSoundable) {
        this.androidNoteCafeJoinRequestSoundable = androidNoteCafeJoinRequestSoundable;
    }

    public void setNoteCafeManagerAuthChangeNotifiable(boolean noteCafeManagerAuthChangeNotifiable) {
        this.noteCafeManagerAuthChangeNotifiable = noteCafeManagerAuthChangeNotifiable;
    }

    public void setAndroidNoteCafeManagerAuthChangePushable(boolean androidNoteCafeManagerAuthChangePushable) {
        this.androidNoteCafeManagerAuthChangePushable = androidNoteCafeManagerAuthChangePushable;
    }

    public void setAndroidNoteCafeManagerAuthChangeSoundable(boolean androidNoteCafeManagerAuthChangeSoundable) {
        this.androidNoteCafeManagerAuthChangeSoundable = androidNoteCafeManagerAuthChangeSoundable;
    }
}
