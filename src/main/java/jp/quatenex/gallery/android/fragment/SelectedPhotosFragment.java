/*
 * Lists the media items held in the shared "selectedItems" MediaSet, three per row, and offers
 * attach, share and delete-all actions on them. onActivityCreated builds the list, title and
 * attach-count button in initUI, then reads the gallery type that clickAttach depends on.
 * Attaching in CAFE mode returns content URIs to the calling activity and clears the selection;
 * other modes only set the result on galleryManager. Deleting runs in the background after a
 * confirmation and closes the fragment once the selection is empty.
 */
package jp.quatenex.gallery.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quatenex.cafe.R;
import jp.quatenex.gallery.android.adapter.SelectedPhotoListAdapter;
import jp.quatenex.gallery.android.enums.GalleryMode;
import jp.quatenex.gallery.android.enums.GalleryType;
import jp.quatenex.gallery.android.helper.DefaultExtAsyncCommand;
import jp.quatenex.gallery.android.helper.ProgressAsyncTask;
import jp.quatenex.gallery.android.helper.ToastHelper;
import jp.quatenex.gallery.android.media.MediaItem;
import jp.quatenex.gallery.android.media.MediaSet;
import jp.quatenex.gallery.android.util.ImageUtil;
import jp.quatenex.gallery.android.util.PreferenceUtils;

public class SelectedPhotosFragment extends GalleryBaseFragment {
    private ListView listview;

    private TextView title;

    private TextView action;

    private MediaSet mediaSet;

    private LinearLayout bottom;

    private SelectedPhotoListAdapter adapter;

    private int itemCountInRow = 3;

    private ProgressAsyncTask deletePhotosAsynkTask;

    ImageView btnFolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gallery_screen_selected_photos, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        // Reads the "gallaryType" extra after initUI; galleryType must be set before clickAttach
        // runs.
        galleryType = GalleryType.fromValue(galleryManager.getIntent().getStringExtra("gallaryType"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is created in initUI during onActivityCreated, which runs before onResume, so it
        // is not null here.
        adapter.restoreBitmap();
    }

    public void clickSelectImage(MediaSet mediaSet) {
        // An empty selection closes the fragment. Otherwise, with 3 items the button reads the
        // attach string followed by " 3".
        if (mediaSet.getItems().size() == 0) {
            galleryManager.finishFragment();
        } else {
            action.setText(getResources().getString(R.string.gallery_attach) + " " + mediaSet.getItems().size());
            adapter.setItems(mediaSet.getItems());
        }
    }

    @Override
    protected void clickAttach() {
        if (galleryType == GalleryType.CAFE) {
            MediaSet mediaSet = beanContainer.getBean("selectedItems", MediaSet.class);
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            // With a null or empty selection nothing happens, and the activity stays open.
            if (mediaSet != null && mediaSet.getItems().size() > 0) {
                for (MediaItem item : mediaSet.getItems()) {
                    imageUris.add(Uri.parse(item.mContentUri));
                }
                Intent intent = new Intent();

                // Single-select returns only the first URI as the intent data, and multi-select
                // returns the full list under EXTRA_STREAM.
                if (!PreferenceUtils.isMultiSelect()) {
                    intent.setData(imageUris.get(0));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUris);
                }
                // The selection is cleared before the activity finishes, so the shared set starts
                // empty the next time it is used.
                mediaSet.clear();

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            }
        } else {
            galleryManager.setResult(Activity.RESULT_OK);
            galleryManager.finishFragment();
        }
    }

    @Override
    protected void clickCamera() {
    }

    @Override
    protected void clickDeleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.gallery_alert_delete_all_photos_confirm))
                .setPositiveButton(R.string.gallery_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePhotos();
                    }
                }).setNegativeButton(R.string.gallery_no, null).show();
    }

    protected void initUI() {
        super.initUI();
        mediaSet = beanContainer.getBean("selectedItems", MediaSet.class);
        adapter = new SelectedPhotoListAdapter(getActivity(), mediaSet.getItems(), itemCountInRow);
        adapter.setFragment(this);
        listview = (ListView) view.findViewById(R.id.listView);
        LinearLayout header = new LinearLayout(getActivity());
        // A header of zero height adds no visible space above the first row.
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ImageUtil.dipsToPixels(0));
        header.setLayoutParams(layoutparams);
        listview.addHeaderView(header);
        LinearLayout footer = new LinearLayout(getActivity());
        // The 40 dp footer leaves empty space after the last row.
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ImageUtil.dipsToPixels(40));
        footer.setLayoutParams(footerLayoutParams);
        listview.addFooterView(footer);
        listview.setAdapter(adapter);
        title = (TextView) view.findViewById(R.id.selected_title);
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            title.setText(R.string.gallery_selected_photos_title);
        } else {
            title.setText(R.string.gallery_selected_videos_title);
        }

        action = (TextView) view.findViewById(R.id.btn_action);
        action.setText(getResources().getString(R.string.gallery_attach) + " " + mediaSet.getItems().size());

        bottom = (LinearLayout) view.findViewById(R.id.info_bar_bottom_layout);
        bottom.setVisibility(View.VISIBLE);

        btnFolder = (ImageView) view.findViewById(R.id.btn_folder);
        btnFolder.setClickable(false);
        btnFolder.setSelected(true);
        // setOnClickListener makes the button clickable again. The handler turns clickability off
        // before closing, so later taps during the close are ignored.
        btnFolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnFolder.setClickable(false);
                galleryManager.finishFragment();
            }
        });
    }

    final void deletePhotos() {
        deletePhotosAsynkTask = new ProgressAsyncTask(getActivity(), new deletePhotosAsyncTask(), true);
        deletePhotosAsynkTask.execute();
    }

    @Override
    protected void clickShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // In a mode that is neither IMAGE nor VIDEO, no MIME type is set.
        if (PreferenceUtils.getMode() == GalleryMode.IMAGE) {
            intent.setType("image/*");
        } else if (PreferenceUtils.getMode() == GalleryMode.VIDEO) {
            intent.setType("video/*");
        }

        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        MediaSet mediaSet = beanContainer.getBean("selectedItems", MediaSet.class);
        for (MediaItem item : mediaSet.getItems()) {
            imageUris.add(Uri.parse(item.mContentUri));
        }

        // Exactly one item is sent as a single Uri with ACTION_SEND; any other count, zero
        // included, is sent as a list with ACTION_SEND_MULTIPLE.
        if (imageUris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // Lets the receiving app read the content URIs it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));

    }

    @Override
    public boolean refresh() {
        return true;
    }

    @Override
    public void refreshWithOnePicture(Uri contentUri, int id) {
    }

    class deletePhotosAsyncTask extends DefaultExtAsyncCommand {

        public boolean executeExceptionSafely() {
            MediaSet mediaSet = beanContainer.getBean("selectedItems", MediaSet.class);
            ContentResolver cr = getActivity().getContentResolver();
            for (MediaItem item : mediaSet.getItems()) {
                // The number of rows each delete removes is ignored, so an item that fails to
                // delete does not stop the loop.
                cr.delete(Uri.parse(item.mContentUri), null, null);
            }

            mediaSet.clear();
            // Success depends only on the set being empty after clear, not on the deletes; on
            // success the fragment closes, and otherwise a toast is shown.
            return mediaSet.getItems().size() == 0;
        }

        public void onSucceeded() {
            galleryManager.finishFragment();
        }

        public void onFailed() {
            ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
        }

        /**
         * An exception during deletion shows the same temporary-problem toast as a plain failure.
         */
        public void onException(Exception e, String destinationPhotoId) {
            ToastHelper.show(R.string.gallery_err_temporary_problem_occured);
        }
    }
}
