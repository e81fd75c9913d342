/*
 * Builds MirrorLink controllers for views inside one activity. Each controller pairs a view found
 * by id with a MirrorLinkViewConfig that holds the display value and typeface, read once from
 * MirrorLinkUtils in the constructor, plus that control's own drawables. The two tabs take three
 * drawables and three text colours. The buttons take two drawables, and play also gets a separate
 * label view. The activity's layout must already be set, because every getter looks its view up by
 * id at call time.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;
import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkShelfRowCtrl;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class MirrorLinkViewFactory {
	private Activity _activity;
	/**
	 * Cached at construction and passed unchanged into every config and shelf row, so a later
	 * change in MirrorLinkUtils is not seen by this factory.
	 */
	private int _displayMetrics;
	private Typeface _typeface;

	public MirrorLinkViewFactory(final Activity activity, final MirrorLinkUtils mirrorLinkUtils) {
		_activity = activity;
		_displayMetrics = mirrorLinkUtils.getDisplayMetricsForML();
		_typeface = mirrorLinkUtils.getMLTypeface();
	}
	
	/**
	 * Player and shelf tabs differ only in view id and drawables; each has a third, pseudo-active
	 * drawable besides active and inactive, so any styling change should be made to both.
	 */
	public MirrorLinkCtrl getPlayerTab() {
		MirrorLinkCtrl mirrorLinkCtrl = new MirrorLinkCtrl(
				_activity,
				_activity.findViewById(R.id.mirrorlink_tab_player),
				new MirrorLinkViewConfig(
						_displayMetrics, 
						_typeface,
						R.drawable.ml_tab_player_active,
						R.drawable.ml_tab_player_pseudo_active,
						R.drawable.ml_tab_player_inactive));

		mirrorLinkCtrl.setTextProperties(
				Color.BLACK,
				Color.BLACK,
				Color.WHITE);

		return mirrorLinkCtrl;
	}
	
	public MirrorLinkCtrl getShelfTab() {
		MirrorLinkCtrl mirrorLinkCtrl = new MirrorLinkCtrl(
				_activity,
				_activity.findViewById(R.id.mirrorlink_tab_shelf),
				new MirrorLinkViewConfig(
						_displayMetrics, 
						_typeface,
						R.drawable.ml_tab_shelf_active,
						R.drawable.ml_tab_shelf_pseudo_active,
						R.drawable.ml_tab_shelf_inactive));

		mirrorLinkCtrl.setTextProperties(
				Color.BLACK,
				Color.BLACK,
				Color.WHITE);

		return mirrorLinkCtrl;
	}
	
	/**
	 * Play is the only button whose text is styled: its label is a separate TextView found by its
	 * own id, and the two colours come from app resources rather than Color constants.
	 */
	public MirrorLinkCtrl getPlayCtrl() {
		MirrorLinkCtrl mirrorLinkCtrl = new MirrorLinkCtrl(
				_activity,
				_activity.findViewById(R.id.mirrorlink_btn_play),
				new MirrorLinkViewConfig(
						_displayMetrics, 
						_typeface,
						R.drawable.ml_btn_play_active,
						R.drawable.ml_btn_play_inactive));
		mirrorLinkCtrl.setTextProperties(
				(TextView)_activity.findViewById(R.id.mirrorlink_text_play),
				_activity.getResources().getColor(R.color.black),
				_activity.getResources().getColor(R.color.ML_GRAY));
		return mirrorLinkCtrl;
	}
	
	/**
	 * Forward, backward, next and prev get only two drawables and no text properties; each call
	 * builds a new controller for the same view.
	 */
	public MirrorLinkCtrl getForwardCtrl() {
		return new MirrorLinkCtrl(
						_activity,
						_activity.findViewById(R.id.mirrorlink_btn_forward),
						new MirrorLinkViewConfig(
								_displayMetrics, 
								_typeface,
								R.drawable.ml_btn_forward_active,
								R.drawable.ml_btn_forward_inactive));
	}
	
	public MirrorLinkCtrl getBackwardCtrl() {
		return new MirrorLinkCtrl(
				_activity,
				_activity.findViewById(R.id.mirrorlink_btn_backward),
				new MirrorLinkViewConfig(
						_displayMetrics, 
						_typeface,
						R.drawable.ml_btn_backward_active,
						R.drawable.ml_btn_backward_inactive));
	}
	
	public MirrorLinkCtrl getNextCtrl() {
		return new MirrorLinkCtrl(
			_activity,
			_activity.findViewById(R.id.mirrorlink_btn_next),
			new MirrorLinkViewConfig(
					_displayMetrics, 
					_typeface,
					R.drawable.ml_btn_next_active,
					R.drawable.ml_btn_next_inactive));
	}
	
	public MirrorLinkCtrl getPrevCtrl() {
		return new MirrorLinkCtrl(
			_activity,
			_activity.findViewById(R.id.mirrorlink_btn_prev),
			new MirrorLinkViewConfig(
					_displayMetrics, 
					_typeface,
					R.drawable.ml_btn_prev_active,
					R.drawable.ml_btn_prev_inactive));
	}
	
	/**
	 * Each call creates a new row controller from the caller's click action, container and product
	 * type, plus the cached display value and typeface.
	 */
	public MirrorLinkShelfRowCtrl getShelfRow(Runnable onClickAction, ViewGroup container, ProductTypeForShelf productType) {
		MirrorLinkShelfRowCtrl mirrorLinkShelfRowCtrl = new MirrorLinkShelfRowCtrl(_activity, onClickAction, container, productType, _displayMetrics, _typeface);
		return mirrorLinkShelfRowCtrl;
	}
}
