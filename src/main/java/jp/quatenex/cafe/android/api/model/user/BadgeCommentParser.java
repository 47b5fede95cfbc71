/*
 * Folds streamed notification-count records into one BadgeItemModel: each onElement call parses a
 * BadgeItemInnerModel with fromJson, then copies its total count and modified time into the field
 * pair matching its notification type: comment, joinpost_comment, like or summon.
 */
package jp.quatenex.cafe.android.api.model.user;

import java.io.IOException;

import jp.quatenex.cafe.android.api.http.ElementCallback;

import org.codehaus.jackson.JsonParser;

final class BadgeCommentParser implements ElementCallback {
    final BadgeItemModel model;
    final JsonParser parser;

    BadgeCommentParser(BadgeItemModel model, JsonParser parser) {
        this.model = model;
        this.parser = parser;
    }

    @Override
    public void onElement() throws IOException {
        BadgeItemInnerModel innerModel = BadgeItemInnerModel.fromJson(parser);
        String notificationType = innerModel.getNotificationType();
        // Matching ignores case, so "Like" and "LIKE" both reach the like branch; a null or
        // unlisted type changes nothing, and a repeated type overwrites the pair written by the
        // earlier record.
        if ("comment".equalsIgnoreCase(notificationType)) {
            model.setCommentCount(innerModel.getTotalCount());
            model.setCommentModifiedTime(innerModel.getModifiedTime());
        } else if ("joinpost_comment".equalsIgnoreCase(notificationType)) {
            model.setJoinPostCommentCount(innerModel.getTotalCount());
            model.setJoinPostModifiedTime(innerModel.getModifiedTime());
        } else if ("like".equalsIgnoreCase(notificationType)) {
            model.setLikeCount(innerModel.getTotalCount());
            model.setLikeModifiedTime(innerModel.getModifiedTime());
        } else if ("summon".equalsIgnoreCase(notificationType)) {
            model.setSummonCount(innerModel.getTotalCount());
            model.setSummonModifiedTime(innerModel.getModifiedTime());
        }
    }
}
