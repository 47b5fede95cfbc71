/*
 * Shows the search field's cancel icon while the field holds non-blank text and hides it
 * otherwise, checking on every change. The before and after callbacks do nothing.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import jp.quatenex.cafe.android.util.CafeTextUtils;

final class SearchTextWatcher
    implements TextWatcher
{

    public SearchTextWatcher(CafePostListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The arguments are ignored in favor of the field itself. For example, " a " trims to "a"
        // and shows the icon, while "" hides it.
        boolean hasText;
        // Reads the field itself, trimmed, so whitespace-only input counts as empty and hides the
        // button.
        if (!CafeTextUtils.isEmpty(activity.searchEditText.getText().toString().trim()))
        {
            hasText = true;
        } else
        {
            hasText = false;
        }
        if (hasText)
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
