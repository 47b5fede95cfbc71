package jp.quatenex.cafe.android.activity.cafe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.quatenex.cafe.android.g.TextUtils2;

/**
 * Shows the clear-search button only while the search box holds non-blank text.
 */
final class SearchTextWatcher
    implements TextWatcher
{

    public SearchTextWatcher(CafePostListActivity cafepostlistactivity)
    {
        activity = cafepostlistactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        boolean flag;
        // Reads the field itself, trimmed, so whitespace-only input counts as empty and hides the
        // button (0 is VISIBLE, 8 is GONE).
        if (!TextUtils2.isEmpty(activity.searchEditText.getText().toString().trim()))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        if (flag)
        {
            activity.searchCancelIcon.setVisibility(View.VISIBLE);
            return;
        } else
        {
            activity.searchCancelIcon.setVisibility(View.GONE);
            return;
        }
    }

    final CafePostListActivity activity;
}
