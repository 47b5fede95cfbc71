/*
 * Binds LineFriendCafeModel entries into list rows that show a cafe's picture, name, description,
 * tinted name background, user/post/comment counts and up to three language icons. Rows are
 * inflated from the layout id given to the constructor, and their child views are cached in a
 * CafeViewWrapper stored as the row's tag. A recycled row has its old bitmap released before new
 * data is bound. Every cafe picture view that gets bound is recorded in imageViewSet.
 * releaseBitmap frees those bitmaps and detaches the shared listener's context, and restoreBitmap
 * reattaches the context and rebinds every visible row.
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
import jp.quatenex.cafe.android.api.model.line.LineFriendCafeModel;
import jp.quatenex.cafe.android.helper.ImageDownloadListener;
import jp.quatenex.cafe.android.helper.ImageUtils;
import jp.quatenex.cafe.android.enums.CafeLanguageType;
import jp.quatenex.cafe.android.util.DisplayUtils;
import jp.quatenex.cafe.android.util.GraphicUtils;
import jp.quatenex.cafe.android.view.listitem.CafeViewWrapper;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.common.android.image.url.ProfileSize;

public class LineFriendsCafeListAdapter extends ArrayAdapter<LineFriendCafeModel> {
    public static final int FROM_SEARCH_RESULT = 1;

    protected BeanContainer container = BeanContainerImpl.getInstance();
    /**
     * Cafe picture views bound so far, collected so releaseBitmap can free them together. Being a
     * set, a recycled view that is bound again is kept only once. It is emptied by releaseBitmap.
     */
    public HashSet<ImageView> imageViewSet = new HashSet<ImageView>();
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageDownloader;
    private ImageDownloadListener imageDownloaderListenerImpl;
    /**
     * The row layout inflated in getView. It is also passed to ArrayAdapter so both use the same
     * layout.
     */
    private int resourceId;

    public LineFriendsCafeListAdapter(Context context, List<LineFriendCafeModel> list, int resId) {
        super(context, resId, list);
        this.context = context;
        this.resourceId = resId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageDownloader = container.getBean(ImageLoader.class);
        // One listener is shared by all rows and falls back to the default cafe drawable.
        // releaseBitmap nulls its context and restoreBitmap sets it back.
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);
    }

    public LineFriendsCafeListAdapter(Context context, List<LineFriendCafeModel> list, String apiUrl, int resId) {
        super(context, resId, list);
        this.context = context;
        this.resourceId = resId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageDownloader = container.getBean(ImageLoader.class);
        imageDownloaderListenerImpl = new ImageDownloadListener(R.drawable.cafeprofile_default3, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineFriendCafeModel item = getItem(position);

        CafeViewWrapper holder = null;

        // A new row is inflated with attachToRoot false, so the parent's layout params apply while
        // the list itself adds the view.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, parent, false);
            holder = new CafeViewWrapper(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CafeViewWrapper) convertView.getTag();
            // The recycled row's previous picture is released before processCafeInfo starts
            // loading the next one into the same view.
            ImageUtils.releaseBitmap(holder.getCafePicture());
        }

        processCafeInfo(holder, item.getCafe());

        // ユーザー数、投稿数、コメント数。
        holder.getUserCount().setText(String.valueOf(item.getCafe().getCafeStatistics().getUserCount()));
        holder.getPostCount().setText(String.valueOf(item.getCafe().getCafeStatistics().getPostCount()));
        holder.getCommentCount().setText(String.valueOf(item.getCafe().getCafeStatistics().getCommentCount()));

        // 言語設定
        if (item.getCafe().getPrimaryLanguage() != CafeLanguageType.UNDEFINE) {
            holder.getMainLangImageView().setImageResource(item.getCafe().getPrimaryLanguage().getMainIconResId());
            holder.getMainLangImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getMainLangImageView().setVisibility(View.GONE);
        }

        // Exactly two secondary slots are filled, each icon with its divider. For example, with
        // one secondary language, slot 0 shows it (unless it is UNDEFINE) and slot 1 and its
        // divider are hidden. Any entries beyond the second are not shown.
        for (int i = 0; i < 2; i++) {
            if (i < item.getCafe().getSecondlyLanguages().size()) {
                CafeLanguageType langType = item.getCafe().getSecondlyLanguages().get(i);
                if (langType != CafeLanguageType.UNDEFINE) {
                    holder.getSubLangImageView(i).setImageResource(langType.getSubIconResId());
                    holder.getSubLangImageView(i).setVisibility(View.VISIBLE);
                    holder.getLangDivider(i).setVisibility(View.VISIBLE);
                } else {
                    holder.getSubLangImageView(i).setVisibility(View.GONE);
                    holder.getLangDivider(i).setVisibility(View.GONE);
                }
            } else {
                holder.getSubLangImageView(i).setVisibility(View.GONE);
                holder.getLangDivider(i).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The picture is downloaded asynchronously into the row's image view, unless
     * DisplayUtils.isNotBlindItem rejects the cafe. In that case the default drawable is set and
     * nothing is loaded. The name background resource is chosen from the cafe's app color set
     * type.
     */
    private void processCafeInfo(CafeViewWrapper holder, CafeItemModel cafeItemModel) {

        if (DisplayUtils.isNotBlindItem(cafeItemModel)) {
            // cafeの画像表示
            String pictureUrl = ImageUrls.sizedUrl(ProfileSize._123x123, cafeItemModel);
            imageDownloader.loadWithListener(pictureUrl, holder.getCafePicture(), imageDownloaderListenerImpl);
        } else {
            holder.getCafePicture().setImageResource(R.drawable.cafeprofile_default3);
        }

        int resId = GraphicUtils.getCafenameBgId(cafeItemModel.getAppColorSetType());
        holder.getCafeNameLayout().setBackgroundResource(resId);
        // The picture view is recorded in both branches, so releaseBitmap also covers rows that
        // show the default drawable.
        imageViewSet.add(holder.getCafePicture());

        // cafe名
        holder.getCafeName().setText(cafeItemModel.getName());

        // cafe説明
        holder.getDescription().setText(cafeItemModel.getDescription());

    }

    /**
     * This reattaches the listener's context and calls notifyDataSetChanged, so every visible row
     * runs getView again and reloads its picture.
     */
    public void restoreBitmap() {
        imageDownloaderListenerImpl.setContext(context);
        notifyDataSetChanged();
    }

    /**
     * The context is detached first, then every recorded bitmap is released. The set is cleared so
     * later binds start a fresh record.
     */
    public void releaseBitmap() {
        imageDownloaderListenerImpl.setContext(null);
        ImageUtils.releaseBitmaps(imageViewSet);
        imageViewSet.clear();
    }
}
