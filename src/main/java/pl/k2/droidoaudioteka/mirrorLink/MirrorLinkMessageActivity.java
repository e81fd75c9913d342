/*
 * Shows one text message, read from the ML_MESSAGE intent extra, with a single OK button that
 * finishes the screen. Both views get the MirrorLink typeface and a text size from
 * getDisplayMetricsForML, so their size follows the display's smaller side. Back presses are
 * ignored, which leaves OK as the only way out. The static instance exposes the live screen until
 * onDestroy clears it.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;

public class MirrorLinkMessageActivity extends Activity {

	private static volatile MirrorLinkMessageActivity _instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirror_link_message);

		_instance = this;
		
		MirrorLinkUtils utils = new MirrorLinkUtils(this);

		int displayMetrics = utils.getDisplayMetricsForML();

		Typeface typeface = utils.getMLTypeface();

		Button okButton = (Button) findViewById(R.id.mirrorlink_message_button);

		TextView tvMessage = (TextView) findViewById(R.id.mirrorlink_message);
		tvMessage.setText(getIntent().getStringExtra(
				MirrorLinkConsts.Intents.ML_MESSAGE));

		// COMPLEX_UNIT_PX takes the value as raw pixels, so no density scaling is added on top of
		// a size already derived from pixel dimensions.
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics);
		tvMessage.setTypeface(typeface);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics);
		okButton.setTypeface(typeface);
		okButton.requestFocus();
		okButton.setOnClickListener(view -> MirrorLinkMessageActivity.this.finish());

	}

	public static MirrorLinkMessageActivity getInstance() {
		return MirrorLinkMessageActivity._instance;
	}
	
	@Override
	public void onBackPressed() {
		// Do nothing as default back button behaviour closes the activity
	}

	@Override
	protected void onDestroy() {
		_instance = null;
		super.onDestroy();
	}
}
