/*
 * Background task that creates a cafe from the fields held in the owning CafeMakeActivity's
 * cafeModel and then opens the new cafe's post list. executeExceptionSafely sends the create
 * request and replaces activity.cafeModel with the server's reply. onSucceeded marks that reply
 * joined, passes it to CafePostListActivity and closes the maker screen. onFailed shows a
 * temporary error, while onError turns two cafe-name status codes into dialogs and passes every
 * other error to AbstractTask.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import jp.quatenex.android.common.exception.HttpStatusException;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.cafe.CafeApi;
import jp.quatenex.cafe.android.api.cafe.CafeApiClient;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.enums.ErrorCode;
import jp.quatenex.cafe.android.enums.JoinType;
import jp.quatenex.cafe.android.helper.AbstractTask;
import jp.quatenex.cafe.android.helper.ErrorDisplay;

final class CafeCreateTask
    extends AbstractTask {

    final CafeMakeActivity activity;
    Context context;

    /**
     * Package-visible entry point; the byte argument is ignored and only selects this overload
     * before delegating to the private constructor.
     */
    CafeCreateTask(CafeMakeActivity activityValue, Context context, byte unused) {
        this(activityValue, context);
    }

    private CafeCreateTask(CafeMakeActivity activityValue, Context context) {
        activity = activityValue;
        this.context = context;
    }

    public boolean executeExceptionSafely() {
        CafeApi api = new CafeApiClient();
        // Open type and join type are read once, before the call; both are sent to the server and
        // together decide whether a welcome message is included.
        CafeOpenType openType = activity.cafeModel.getPublicType();
        JoinType joinType = activity.cafeModel.getCafeType();
        // The welcome message is sent only for a PUBLIC cafe with APPROVAL joining; any other
        // pair, for example PUBLIC with a different join type, sends an empty string. The returned
        // model replaces the one the activity held.
        activity.cafeModel = api.createCafe(activity.cafeModel.getName(),
                                            activity.cafeModel.getDescription(),
                                            openType,
                                            activity.cafeModel.getCategory().getId(),
                                            joinType,
                                            activity.cafeModel.getOid(),
                                            (openType == CafeOpenType.PUBLIC && joinType == JoinType.APPROVAL) ? activity.cafeModel
                                                .getWelcomeMessage() : "",
                                            activity.cafeModel.getPrimaryLanguage(),
                                            activity.cafeModel.getSecondlyLanguages());

        // An empty reply model makes this return false, so only a filled reply counts as created.
        return !activity.cafeModel.isEmpty();
    }

    public void onSucceeded() {
        ErrorDisplay.showMessage(R.string.msg_cafe_open_complete);
        Intent intent = new Intent(activity, CafePostListActivity.class);
        // The model is marked joined before it is parcelled, so the post list receives the creator
        // as a member.
        activity.cafeModel.setJoined(true);
        intent.putExtra("cafe", (Parcelable) activity.cafeModel);
        activity.startActivity(intent);
        activity.finish();
    }

    public void onFailed() {
        ErrorDisplay.showTemporaryError();
    }

    public void onError(Context context, Exception e, String urlPath) {
        if (e instanceof HttpStatusException) {
            HttpStatusException se = (HttpStatusException) e;
            // Dialogs 30103 and 30102 are shown on the context stored at construction, which must
            // be an Activity for the cast, not on the context argument; other status codes and
            // non-HTTP exceptions go to the base handler.
            if (se.statusCode == ErrorCode.CAFE_NAME_NOT_ALLOWED_CHARACTER.getCode()) {
                ((Activity) this.context).showDialog(30103);
            } else if (se.statusCode == ErrorCode.CAFE_NAME_ALREADY_EXIST.getCode()) {
                ((Activity) this.context).showDialog(30102);
            } else {
              super.onError(context, e, urlPath);
            }
        } else {
          super.onError(context, e, urlPath);
        }
    }

}
