/*
 * Folds streamed note-notification records into one BadgeItemModel: each onElement call parses a
 * BadgeItemInnerModel with fromJson and, by its notification type, stores its total count and
 * modified time in the matching pair for note_invitation, note_admin_operation,
 * note_cafe_join_request, note_cafe_join_response or note_cafe_manager_auth_change.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class BadgeNoteParser implements ElementCallback {
    final BadgeItemModel model;
    final JsonParser parser;

    BadgeNoteParser(BadgeItemModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        BadgeItemInnerModel innerModel = BadgeItemInnerModel.fromJson(parser);
        String notificationType = innerModel.getNotificationType();
        // Comparison ignores case; a null or unlisted type, including comment, like and summon,
        // leaves the model untouched, and a repeated type replaces the pair set by the earlier
        // record.
        if ("note_invitation".equalsIgnoreCase(notificationType)) {
            model.setInvitationCount(innerModel.getTotalCount());
            model.setInvitationModifiedTime(innerModel.getModifiedTime());
        } else if ("note_admin_operation".equalsIgnoreCase(notificationType)) {
            model.setAdminOperationCount(innerModel.getTotalCount());
            model.setAdminOperationModifiedTime(innerModel.getModifiedTime());
        } else if ("note_cafe_join_request".equalsIgnoreCase(notificationType)) {
            model.setCafeJoinRequestCount(innerModel.getTotalCount());
            model.setCafeJoinRequestModifiedTime(innerModel.getModifiedTime());
        } else if ("note_cafe_join_response".equalsIgnoreCase(notificationType)) {
            model.setCafeJoinResponseCount(innerModel.getTotalCount());
            model.setCafeJoinResponseModifiedTime(innerModel.getModifiedTime());
        } else if ("note_cafe_manager_auth_change".equalsIgnoreCase(notificationType)) {
            model.setCafeManagerAuthCount(innerModel.getTotalCount());
            model.setCafeManagerAuthModifiedTime(innerModel.getModifiedTime());
        }
    }
}
