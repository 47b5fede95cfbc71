/*
 * Lists the cafes passed in the cafe extra through SimpleCafeListAdapter and opens the post list
 * for a tapped cafe. Adapter bitmaps follow the lifecycle: onPause clears the image downloader,
 * queues SimpleCafeListRefreshRunnable and sets paused. onResume clears paused and restores the
 * bitmaps.
 */
package jp.quatenex.cafe.android.activity.cafe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.android.nstat.event.EventCollector;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.activity.BaseActivity;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.adapter.SimpleCafeListAdapter;
import jp.quatenex.analytics.AppContext;
import jp.quatenex.analytics.LogEvent;

/**
 * @FunctionName	: SimpleCafeListActivity
 * @Comment			: 관련 카페 목록 화면
 */

public class SimpleCafeListActivity extends BaseActivity {

	private ListView listView;

	private ArrayList<CafeItemModel> cafeList;
	SimpleCafeListAdapter adapter;

	boolean paused = false;

	/**
	 * Does nothing when the adapter has not been built yet.
	 */
	void releaseAdapterBitmap() {
		if (adapter != null) {
			adapter.releaseBitmap();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.simple_cafe_list);

		cafeList = getIntent().getParcelableArrayListExtra("cafe");
		adapter = new SimpleCafeListAdapter(this, cafeList);
		listView = (ListView)findViewById(R.id.listview);

		LinearLayout headerView = new LinearLayout(this);
		// A 6dp empty header spaces out the first item. It is added before setAdapter, which older
		// Android releases require. It shifts item positions by one, which onClickCafeItem
		// sidesteps by looking cafes up by id.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, GraphicUtils.dpToPx(6.0F)));
		listView.addHeaderView(headerView);

		listView.setAdapter(adapter);

		((TextView)findViewById(R.id.text_title)).setText(R.string.related_cafe);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		adapter.restoreBitmap();
	}

	@Override
	protected void onPause() {
		ImageUtils.clearImageDownloader();
		ImageUtils.runDelayed(new SimpleCafeListRefreshRunnable(this));
		paused = true;
		super.onPause();
	}

	public void onClickCafeItem(View v) {
		EventCollector.recordEvent(AppContext.getInstance().getContext(), new LogEvent("cfl_sug", "cafeitem"));

		ImageView newFlag = (ImageView)((RelativeLayout)v).findViewById(R.id.new_flag);
		// The new flag is hidden before the lookup, so it disappears even if no cafe matches.
		newFlag.setVisibility(View.GONE);

		TextView idTxt = (TextView)v
			.findViewById(R.id.cafe_name);
		// The cafe id comes from the name view's tag, which must hold a Long; a null tag would
		// throw on unboxing.
		long id = (Long)idTxt.getTag();

		CafeItemModel cafeItem = null;
		for (CafeItemModel model : cafeList) {
			if (model.getId() == id) {
				cafeItem = model;
				break;
			}
		}
		if (cafeItem != null) {
			// 카페 정보를 인텐트값으로 넣기
			Intent intent = new Intent(this, CafePostListActivity.class);
			// The flag is cleared on the list's own model before it is parcelled, so both this
			// list and the opened screen see the cafe as not new.
			cafeItem.setNewFlag(false); // new flag 해제
			intent.putExtra("cafe", (Parcelable)cafeItem);
			startActivity(intent);
		}
	}

	@Override
	public final boolean isRefreshVisible() {
		return false;
	}
}
