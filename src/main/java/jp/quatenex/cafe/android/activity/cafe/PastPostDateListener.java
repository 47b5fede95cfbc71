/*
 * Date picker callback that switches CafePostListActivity to the past-post filter for the chosen
 * day and reloads the list.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.SlidemenuModel;
import jp.quatenex.cafe.android.enums.EntryPointType;
import jp.quatenex.cafe.android.enums.PostFilterType;

final class PastPostDateListener
    implements DatePickerDialog.OnDateSetListener {

    final CafePostListActivity activity;

    PastPostDateListener(CafePostListActivity activityValue) {
        activity = activityValue;
    }

    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.pickerYear = year;
        activity.pickerMonth = monthOfYear;
        activity.pickerDay = dayOfMonth;
        // DatePicker's monthOfYear is zero-based, as Calendar.set expects, so it is stored and
        // passed on unchanged; month 0 is January.
        activity.calendar.set(activity.pickerYear, activity.pickerMonth, activity.pickerDay);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The filter key is the picked day as yyyyMMdd text, formatted in the default locale and
        // time zone.
        activity.boardFilterKey = sdf.format(activity.calendar.getTime());

        // The menu is closed, search mode is left and the post parameters are reset before
        // filterType is set and loadData is called.
        activity.slidingLayout.slideClose();
        activity.exitSearchMode();
        activity.resetPostParams();

        activity.filterType = PostFilterType.PAST;
        activity.loadData();
        // The slide menu's past-post entry is checked so the menu shows the new filter; then the
        // slide type and the posts are refreshed.
        activity.slideMenuAdapter
            .setItemCheck(new SlidemenuModel(EntryPointType.FILTER, activity.getResources()
                .getString(R.string.cafeFilterPastPost), PostFilterType.PAST.getValue(), null, true));
        activity.updateSlideType();
        activity.reloadPosts();
    }

}
