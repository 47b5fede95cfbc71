/*
 * Maps a clicked help control to an explanation dialog. createDialog chooses a title and message
 * string pair by the view's ID and passes them to createMessageDialog, which builds the dialog
 * with MessageDialogBuilder and returns the result of its show(). An ID with no entry yields null
 * and no dialog.
 */
package jp.quatenex.cafe.android.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.dialog.MessageDialogBuilder;

/**
 * ViewのIDから説明Dialogを生成するヘルパー関数
 */
public final class DialogFactory {
    /**
     * Only the view's ID is read, so the same help text appears wherever a view carrying that ID
     * is clicked. context is the activity the dialog is built for.
     */
    public static Dialog createDialog(Activity context, View v) {
       Dialog dialog = null;
       switch (v.getId()) {
       // Most entries use the string whose name matches the view's ID as the title and pair it
       // with a guide string as the message.
       case R.id.openSetting://공개설정
            dialog = DialogFactory.createMessageDialog(context, R.string.openSetting, R.string.guide_cafe_profile_opentype);
            break;
       case R.id.joinType://가입방식
           dialog = DialogFactory.createMessageDialog(context, R.string.joinType, R.string.guide_cafe_profile_jointype);
           break;
        case R.id.join_manager_message://운영자 가입메세지
            dialog = DialogFactory.createMessageDialog(context, R.string.join_manager_message, R.string.guide_cafe_profile_admin_message);
            break;
       // This entry breaks the naming pattern: its title is the manage_manager string, not one
       // named after the view ID.
       case R.id.manager_manage_guide://활동회원 등급
            dialog = DialogFactory.createMessageDialog(context, R.string.manage_manager, R.string.guide_manager);
            break;
       case R.id.setting_board_writable_membership_type://게시판 등급
           dialog = DialogFactory.createMessageDialog(context, R.string.setting_board_writable_membership_type, R.string.guide_cafe_board_writeauth);
           break;
       case R.id.setting_board_category_public://게시판 공개설정
           dialog = DialogFactory.createMessageDialog(context, R.string.setting_board_category_public, R.string.guide_cafe_board_readauth);
           break;
       // Here the help is attached to the post-title text view rather than to a settings row.
       case R.id.textview_write_post_title://글 쓰기 제목
           dialog = DialogFactory.createMessageDialog(context, R.string.textview_write_post_title, R.string.guide_cafe_board_title);
           break;
       // The entries from here to the like entry cover push-notification setting rows, each paired
       // with its own guide text.
       case R.id.invite://초대
            dialog = DialogFactory.createMessageDialog(context, R.string.invite, R.string.guide_user_push_note_invitation);
            break;
       case R.id.join_request://가입신청알림
           dialog = DialogFactory.createMessageDialog(context, R.string.join_request, R.string.guide_user_push_note_join_request);
           break;
       case R.id.join_response://가입수락알림
           dialog = DialogFactory.createMessageDialog(context, R.string.join_response, R.string.guide_user_push_note_join_response);
           break;
       case R.id.auth_change://등급변경 알림
           dialog = DialogFactory.createMessageDialog(context, R.string.auth_change, R.string.guide_auth_change);
           break;
       case R.id.setting_summon://멤버 소환
           dialog = DialogFactory.createMessageDialog(context, R.string.setting_summon, R.string.guide_user_push_noti_summon);
           break;
       case R.id.setting_push_comment_watasi://댓글등록알림 - 내가 쓴 글
            dialog = DialogFactory.createMessageDialog(context, R.string.setting_push_comment_watasi, R.string.guide_user_push_noti_post_comment);
            break;
       case R.id.setting_push_comment_participated://댓글등록 알림 - 참여중인 글
           dialog = DialogFactory.createMessageDialog(context, R.string.setting_push_comment_participated, R.string.guide_user_push_noti_joined_post_comment);
            break;
       case R.id.like://좋아요알림
           dialog = DialogFactory.createMessageDialog(context, R.string.like, R.string.guide_user_push_noti_like);
           break;
       case R.id.connect_with_external_services://외부 서비스 연결
           dialog = DialogFactory.createMessageDialog(context, R.string.connect_with_external_services, R.string.guide_sns_link);
            break;
       // The gallery location row also breaks the pattern and takes title_select_gallery as its
       // title.
       case R.id.setting_default_gallery://갤러리 위치
            dialog = DialogFactory.createMessageDialog(context, R.string.title_select_gallery, R.string.guide_setting_gallery);
            break;
       case R.id.setting_usermode://모드선택
           dialog = DialogFactory.createMessageDialog(context, R.string.setting_usermode, R.string.guide_user_mode);
           break;
      case R.id.setting_display_language://언어설정
          dialog = DialogFactory.createMessageDialog(context, R.string.setting_display_language, R.string.guide_display_language);
          break;
       // Views without an entry fall through to here, so the method returns null and callers must
       // check the result before using it.
       default:
           break;
       }
       return dialog;
    }

    /**
     * title and message are string resource IDs. show() is called here, so the caller receives
     * whatever the builder's show() returns.
     */
    public static Dialog createMessageDialog(Activity context, int title, int message) {
        return new MessageDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .show();
    }
}
