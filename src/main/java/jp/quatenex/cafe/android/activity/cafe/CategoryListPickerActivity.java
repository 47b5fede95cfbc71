/*
 * Lets the user pick a cafe category from a list loaded by a background task. The category id
 * passed in the intent is looked up in the loaded list to preselect its row. Tapping a row moves
 * the selection and enables done, and back with done enabled asks before leaving.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.cafe.CategoryListModel;
import jp.quatenex.cafe.android.dialog.DialogUtils;
import jp.quatenex.cafe.android.helper.AsyncJob;
import jp.quatenex.cafe.android.view.adapter.CategoryListAdapter;

public class CategoryListPickerActivity extends BaseActivity {
	CategoryListModel categoryListModel;

	ListView listView;
	long categoryId;
	CategoryListAdapter categoryAdapter;

	private Button doneButton;

	/**
	 * Position of the row matching categoryId, or -1 when there is none.
	 */
	long selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.individual_cafe_category_selection);
		

		TextView titleTextView = (TextView) findViewById(R.id.text_title);
		titleTextView.setText(R.string.cafe_category);
		// title_button_layout
		RelativeLayout titleButtonLayout = (RelativeLayout) findViewById(R.id.title_button_layout);
		titleButtonLayout.setVisibility(View.VISIBLE);
		doneButton = (Button) findViewById(R.id.title_btn_right);
		doneButton.setText(R.string.done);
		doneButton.setOnClickListener(new CategoryPickerConfirmListener(this));
		doneButton.setEnabled(false);

		// Long.MIN_VALUE marks a missing extra, and in that case no row is preselected.
		categoryId = getIntent().getLongExtra("categoryId", Long.MIN_VALUE);
		listView = (ListView) findViewById(R.id.listview);

		AsyncJob asyncJob = new AsyncJob(this, new CategoryListLoadTask(this));
		asyncJob.execute();

	}

	// Marks the currently chosen category and binds the loaded list to the view.
	final void bindCategoryList() {
		// The loop keeps the last matching position; with item ids 3, 7, 9 and categoryId 7,
		// selectedIndex becomes 1.
		if (categoryId != Long.MIN_VALUE) {
			int size = categoryListModel.getItems().size();
			for (int i = 0; i < size; i++) {
				if (categoryListModel.getItems().get(i).getId() == categoryId) {
					selectedIndex = i;
				}
			}
		}
		categoryAdapter = new CategoryListAdapter(this, categoryListModel.getItems());
		// The long index is narrowed to int for the adapter, and -1 passes through unchanged when
		// nothing matched.
		categoryAdapter.setSelectedIndex((int) selectedIndex);
		listView.setAdapter(categoryAdapter);
	}

	@Override
	public void onBackPressed() {
		if (doneButton.isEnabled()) {
			DialogUtils.showConfirmDialog(this,
					R.string.b3_alert_dialog_sure_to_abandon_contents, // 입력하신
																		// 내용을
																		// 폐기하시겠습니까?
					new CategoryPickerCancelListener(this));
		} else {
			super.onBackPressed();
		}
	}

	public void onClickCategory(View v) {
		// Each row's tag holds its Integer position, which becomes the adapter's selection.
		categoryAdapter.setSelectedIndex((Integer) v.getTag());
		categoryAdapter.notifyDataSetChanged();
		doneButton.setEnabled(true);
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish of this picker uses the right-slide transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
