/*
 * Shows a list of cafes, one row per CafeItemModel. Each row is reused or newly inflated, and its
 * child views are reached through a CafeViewWrapper kept in the row's tag. getView passes the row
 * and model to processCafeInfo, which loads the profile picture through the shared ImageLoader and
 * sets name, flags, languages and counts. Every picture view drawn is kept in imageViewSet so
 * releaseBitmap can free them all and drop the listener's context; restoreBitmap returns the
 * context and redraws the rows.
 */
package jp.quatenex.cafe.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.cafe.CafeItemModel;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.enums.CafeOpenType;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.TimeFormatter;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public class SimpleCafeListAdapter extends ArrayAdapter<CafeItemModel> {
    BeanContainer container = BeanContainerImpl.getInstance();
    /**
     * Grows as rows are drawn; recycled views are already present, so it holds at most one entry
     * per row view until releaseBitmap empties it.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();
    private final ImageLoader cafeimageDownloader;
    private Context context;
    private ImageDownloadListener imageParticipatedCafeDownloaderListenerImpl;
    private LayoutInflater inflater;
    public static final int MAX_SUB_LANGUAGE_COUNT = 4;

    public SimpleCafeListAdapter(Context context, List<CafeItemModel> models) {
        super(context, R.layout.list_item_cafe, models);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.cafeimageDownloader = container.getBean(ImageLoader.class);
        // One listener, built with the default cafe picture, is shared by all rows.
        imageParticipatedCafeDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CafeItemModel cafe = getItem(position);
        CafeViewWrapper wrapper = null;
        // Only views tagged with a CafeViewWrapper are reused; any other convertView is replaced
        // by a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof CafeViewWrapper) {
            wrapper = (CafeViewWrapper) convertView.getTag();
            // Release the bitmap of the recycled view before it is reused.
            ImageUtils.releaseBitmap(wrapper.getCafePicture());
        } else {
            // Inflated against the parent without attaching it, so layout params come from the
            // list while the list adds the row itself.
            convertView = this.inflater.inflate(R.layout.list_item_cafe, parent, false);
            wrapper = new CafeViewWrapper(convertView);
            convertView.setTag(wrapper);
        }
        processCafeInfo(wrapper, cafe);
        // The name view's tag carries the cafe id as a Long for code that reads it from the row.
        wrapper.getCafeName().setTag(Long.valueOf(cafe.getId()));
        return convertView;
    }

    private void processCafeInfo(CafeViewWrapper view, CafeItemModel cafe) {
        // Process CafePicture
        if (DisplayUtils.isNotBlindItem(cafe)) {
            cafeimageDownloader.loadWithListener(ImageUrls.sizedUrl(ProfileSize._123x123, cafe), view.getCafePicture(),
                    imageParticipatedCafeDownloaderListenerImpl);
        } else {
            view.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }
        imageViewSet.add(view.getCafePicture());
        // Process CafeName
        view.getCafeName().setText(cafe.getName());
        // Process newFlag
        if (cafe.isNewFlag()) {
            view.getNewFlag().setVisibility(View.VISIBLE);
        } else {
            view.getNewFlag().setVisibility(View.GONE);
        }
        // Process lock
        if (CafeOpenType.PUBLIC.equals(cafe.getPublicType())) {
            view.getLock().setVisibility(View.GONE);
        } else {
            view.getLock().setVisibility(View.VISIBLE);
        }
        // Process ModifiedTime
        if (cafe.getLastPosted() == 0L) {
            view.getModifiedTime().setText("");
        } else {
            view.getModifiedTime().setText(TimeFormatter.formatRelativeTime(cafe.getLastPosted()));
        }
        // Process main language
        if (cafe.getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            view.getMainLangImageView().setImageResource(cafe.getPrimaryLanguage().getMainIconResId());
            view.getMainLangImageView().setVisibility(View.VISIBLE);
        } else {
            view.getMainLangImageView().setVisibility(View.GONE);
        }
        // Process sub language
        for (int i = 0; i < MAX_SUB_LANGUAGE_COUNT; i++) {
            CafeLanguageType subLanguage = null;
            if ((i < cafe.getSecondlyLanguages().size())
                    && ((subLanguage = cafe.getSecondlyLanguages().get(i)) != CafeLanguageType.UNDEFINE)) {
                view.getSubLangImageView(i).setImageResource(subLanguage.getSubIconResId());
                view.getSubLangImageView(i).setVisibility(View.VISIBLE);
                view.getLangDivider(i).setVisibility(View.VISIBLE);
            } else {
                view.getSubLangImageView(i).setVisibility(View.GONE);
                view.getLangDivider(i).setVisibility(View.GONE);
            }
        }
        // Process user/post/comment count
        view.getUserCount().setText(String.valueOf(cafe.getCafeStatistics().getUserCount()));
        view.getPostCount().setText(String.valueOf(cafe.getCafeStatistics().getPostCount()));
        view.getCommentCount().setText(String.valueOf(cafe.getCafeStatistics().getCommentCount()));

    }

    /**
     * Gives the listener its context back and redraws every row, which loads the pictures again.
     */
    public void restoreBitmap() {
        imageParticipatedCafeDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    /**
     * Drops the listener's context, frees the bitmaps of every tracked picture view, then empties
     * the set so tracking starts over on the next draw.
     */
    public void releaseBitmap() {
        imageParticipatedCafeDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }
}
