/*
 * Inflates a link card row for a post's detail list. drawContent first has LinkCardBinder fill the
 * card's views from the LinkModel. It then starts an image load for the thumbnail URL built from
 * the link's domain, targeting the thumbnailImage view inside the row.
 */
package jp.quatenex.cafe.android.view.listitem.postdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import jp.quatenex.android.common.bean.BeanContainer;
import jp.quatenex.android.common.bean.BeanContainerImpl;
import jp.quatenex.cafe.R;
import jp.quatenex.cafe.android.api.model.post.LinkModel;
import jp.quatenex.cafe.android.util.LinkCardBinder;
import jp.quatenex.common.android.image.ImageLoader;
import jp.quatenex.common.android.image.url.ImageUrls;
import jp.quatenex.gallery.android.helper.ImageDownloaderListenerImpl;

public class ContentLinkViewHolder {

    private final Activity activityContext;
    private final BeanContainer container;
    private final View baseView;

    private final View linkLayout;

    public ContentLinkViewHolder(Activity activityContext) {
        this.activityContext = activityContext;
        this.container = BeanContainerImpl.getInstance();

        LayoutInflater li = activityContext.getLayoutInflater();
        baseView = li.inflate(R.layout.list_item_post_detail_middle_link, null);

        // linkLayout is the card area handed to LinkCardBinder; getLinkLayout exposes it to
        // callers.
        linkLayout = baseView.findViewById(R.id.postDetailLinkLayout);
    }

    public void drawContent(LinkModel link) {
        LinkCardBinder.bindLinkCard(activityContext, link, linkLayout);
        final ImageLoader imageLoader = container.getBean(ImageLoader.class);
        // A new listener is made for every bind, with the activity as its context.
        ImageDownloaderListenerImpl imageDownloaderListener = new ImageDownloaderListenerImpl(0, activityContext);
        // The thumbnail is keyed by the link's domain alone, so links on the same domain request
        // the same URL.
        imageLoader.loadWithListener(ImageUrls.thumbnailUrl(link.getDomain()),
                                    getThumbnailImageView(), imageDownloaderListener);
    }

    public View getBaseView() {
        return baseView;
    }

    public View getLinkLayout() {
        return linkLayout;
    }

    /**
     * The view is looked up on every call instead of being kept in a field; it must be inside
     * baseView.
     */
    public ImageView getThumbnailImageView() {
        return (ImageView) getBaseView().findViewById(R.id.thumbnailImage);
    }

}
