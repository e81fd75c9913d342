/*
 * Builds a subscription-purchase row by inflating row_subscription_purchase into this
 * LinearLayout, then setting the row's background image, the root color and the text colors. The
 * XML-attribute constructor chooses between two setups by LanguageHelper.isDE(). The German setup
 * uses a different image and hides the title and price texts, while the other setup keeps them
 * visible. The code-only constructor always takes the non-German setup.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class AudiotekaSubscriptionView extends LinearLayout {

  /**
   * Fetched from the BLLFactory singleton while each instance is being constructed, after the
   * superclass constructor and before init or initDe runs.
   */
  protected IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

  public AudiotekaSubscriptionView(Context context) {
    super(context);
    init(context);
  }

  public AudiotekaSubscriptionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (LanguageHelper.isDE()) {
      initDe(context);
    } else {
      init(context);
    }
  }

  /**
   * The inflated row is added before any findViewById lookup, because those lookups search this
   * view's children and would return null if the row were not yet attached.
   */
  private void init(Context context) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    View viewAnd = View.inflate(getContext(), R.layout.row_subscription_purchase, null);
    viewAnd.setLayoutParams(layoutParams);

    this.addView(viewAnd);

    ImageLoaderView subcriptionBackground = (ImageLoaderView) findViewById(R.id.row_background);
    subcriptionBackground.setImageResource(R.drawable.subscription_audioteka_icon);

    TextView mainText = (TextView) findViewById(R.id.payment_title_tv);
    TextView priceText = (TextView) findViewById(R.id.payment_price_tv);
    RelativeLayout root = (RelativeLayout) findViewById(R.id.subscription_root);
    root.setBackgroundColor(context.getResources().getColor(R.color.actionbar_background));
    mainText.setTextColor(context.getResources().getColor(R.color.white));
    priceText.setTextColor(getContext().getResources().getColor(R.color.white));
  }

  /**
   * Follows the same steps as init but uses the German background image, and sets the title and
   * price views GONE after coloring them, so only the image shows.
   */
  private void initDe(Context context) {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    View viewAnd = View.inflate(getContext(), R.layout.row_subscription_purchase, null);
    viewAnd.setLayoutParams(layoutParams);

    this.addView(viewAnd);

    ImageLoaderView subcriptionBackground = (ImageLoaderView) findViewById(R.id.row_background);
    subcriptionBackground.setImageResource(R.drawable.subscription_audioteka_de);

    TextView mainText = (TextView) findViewById(R.id.payment_title_tv);
    TextView priceText = (TextView) findViewById(R.id.payment_price_tv);
    RelativeLayout root = (RelativeLayout) findViewById(R.id.subscription_root);
    root.setBackgroundColor(context.getResources().getColor(R.color.actionbar_background));
    mainText.setTextColor(context.getResources().getColor(R.color.white));
    priceText.setTextColor(getContext().getResources().getColor(R.color.white));
    mainText.setVisibility(GONE);
    priceText.setVisibility(GONE);
  }
}
