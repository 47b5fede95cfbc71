/*
 * Builds the balloon shown above a map pin: a frame holding an inflated layout with a title and a
 * snippet field, which bind fills from an overlay item. BalloonItemizedOverlay creates one of
 * these per overlay on the first tap and rebinds it on later taps.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import jp.quatenex.cafe.R;

public final class BalloonView<Item extends OverlayItem> extends FrameLayout {

  private LinearLayout container;

  private TextView titleView;

  private TextView snippetView;

  public BalloonView(final Context context, final int paddingBottom) {
      super(context);

      // Horizontal padding is 10 pixels on each side; the bottom padding comes from the caller,
      // and BalloonItemizedOverlay passes 0.
      setPadding(10, 0, 10, paddingBottom);

      // setup the container for the text
      final LinearLayout container = new LinearLayout(context);

      container.setVisibility(VISIBLE);

      // layout to use
      final String infalInterface = Context.LAYOUT_INFLATER_SERVICE;
      final LayoutInflater inflater = (LayoutInflater)context.getSystemService(infalInterface);
      // The layout is inflated straight into the container, so the title and snippet views are
      // looked up inside it below.
      inflater.inflate(R.layout.mapview_balloon_overlay, container);

      this.container = container;

      // setup the title field
      titleView = (TextView) container.findViewById(R.id.mapview_balloon_item_title);

      // setup the snippet field
      snippetView = (TextView) container.findViewById(R.id.mapview_balloon_item_snippet);


      // add to the custom layout
      final LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);

      containerLp.gravity = Gravity.NO_GRAVITY;
      addView(container, containerLp);
    }


  /**
   * Sets the view data from a given overlay item
   * @param item - overlay item containing the data
   */
  public final void bind(final Item item) {

    container.setVisibility(VISIBLE);

    // Only a null title hides the title row; an empty title is still shown.
    if (item.getTitle() != null) {
      titleView.setVisibility(VISIBLE);
      titleView.setText(item.getTitle());
    } else {
      titleView.setVisibility(GONE);
    }
    // The snippet is hidden when it is null or empty, so a pin created with an empty snippet, as
    // SpotMapActivity does, shows only its title.
    if (item.getSnippet() != null && !"".equals(item.getSnippet())) {
      snippetView.setVisibility(VISIBLE);
      snippetView.setText(item.getSnippet());
    } else {
      snippetView.setVisibility(GONE);
    }
  }
}
