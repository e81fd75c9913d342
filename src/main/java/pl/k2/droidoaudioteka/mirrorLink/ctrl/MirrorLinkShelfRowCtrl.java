/*
 * Builds one shelf row for a book and drives its look on a MirrorLink screen. It inflates the row
 * layout, sizes the text, icons, cover and row height from a single displayMetrics value, and
 * fills in the title, author and cover. The row switches between an active look (black text, blue
 * background, active icons) and an inactive look (white text, black background). Pressing shows
 * the active look; release, cancel or outside restore the earlier state, and release then runs the
 * click action. The time text is filled only through updateTime.
 */
package pl.k2.droidoaudioteka.mirrorLink.ctrl;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

public class MirrorLinkShelfRowCtrl
{
    private View _row;
    private Activity _activity;

    private TextView _title;
    private TextView _time;
    private TextView _author;
    private ImageLoaderView _cover;
    private ImageView _timeImage;
    private ImageView _authorImage;

    private int _displayMetrics;
    private Typeface _typeface;
    private ProductTypeForShelf _book;
    private Runnable _onClickAction;

    // 0 = inactive, 2 = active
    private int _controlState = 0;
    /**
     * State saved on ACTION_DOWN so the state from before the press can be restored after it.
     */
    private int _ctrlTempState = 0;

    public MirrorLinkShelfRowCtrl(Activity activity, Runnable onClickAction, ViewGroup root, ProductTypeForShelf book, int displayMetrics, Typeface typeface)
    {
        _activity = activity;
        // Inflating with root and attachToRoot false gives the row layout params from root without
        // adding it; the caller adds getView() itself, and setLayoutParams edits these params.
        _row = _activity.getLayoutInflater().inflate(R.layout.row_mirrorlink_shelf, root, false);
        _displayMetrics = displayMetrics;
        _typeface = typeface;
        _book = book;
        _onClickAction = onClickAction;

        _title = (TextView) _row.findViewById(R.id.mirrorlink_shelf_title);
        _time = (TextView) _row.findViewById(R.id.mirrorlink_shelf_time);
        _author = (TextView) _row.findViewById(R.id.mirrorlink_shelf_author);
        _cover = (ImageLoaderView) _row.findViewById(R.id.mirrorlink_shelf_cover);
        _timeImage = (ImageView) _row.findViewById(R.id.mirrorlink_shelf_time_logo);
        _authorImage = (ImageView) _row.findViewById(R.id.mirrorlink_shelf_author_logo);

        // _controlState starts at 0, but setInactive is not called here, so the initial colors and
        // icons come from the layout until a state setter runs.
        setDisplayMetricsForRow();
        setBookData();

        MirrorLinkShelfRowCtrl ctrl = this;
        _row.setOnTouchListener((v, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    _ctrlTempState = ctrl._controlState;
                    ctrl.setActive();
                    return true;

                case MotionEvent.ACTION_UP:
                    // The earlier state is restored before the action runs, so the action can set
                    // a new state that stays.
                    ctrl.updateRowState(_ctrlTempState);
                    if(_onClickAction != null)
                        _onClickAction.run();
                    return true;

                case MotionEvent.ACTION_CANCEL:
                // ACTION_OUTSIDE also restores the saved state, and like CANCEL it runs no action.
                case MotionEvent.ACTION_OUTSIDE:
                    ctrl.updateRowState(_ctrlTempState);
                    break;
            }
            return false;
        });
    }

    /**
     * Example with displayMetrics 20: text 20 px, icons 20x20, row height 80 with width untouched
     * (-1), cover 70x70.
     */
    private void setDisplayMetricsForRow()
    {
        setTextAppearance(_title);
        setTextAppearance(_time);
        setTextAppearance(_author);

        setLayoutParams(_timeImage, _displayMetrics, _displayMetrics);
        setLayoutParams(_authorImage, _displayMetrics, _displayMetrics);
        setLayoutParams(_row, _displayMetrics * 4, -1);
        setLayoutParams(_cover, _displayMetrics * 3.5, _displayMetrics * 3.5);
    }

    private void setTextAppearance(TextView textView)
    {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, _displayMetrics);
        textView.setTypeface(_typeface);
    }

    /**
     * A negative value leaves that dimension as inflated; sizes are truncated by the int cast, for
     * example 3.5 * 15 = 52.5 becomes 52.
     */
    private void setLayoutParams(View view, double height, double width)
    {
        if(height >= 0.0)
           view.getLayoutParams().height = (int)height;
        if(width >= 0.0)
            view.getLayoutParams().width = (int) width;
    }

    private void setBookData()
    {
        _title.setText(_book.getTitle());
        // Prefixed with a space, as is the time in updateTime.
        _author.setText(" " + _book.getAuthor());
        // The cover image is loaded by ImageLoaderView from the book's medium picture link.
        _cover.loadBitmap(_book.getMediumPictureLink());
    }

    public void setActive()
    {
        _controlState = 2;
        // Active text and background colors come from app resources; the inactive look uses fixed
        // platform colors.
        setTextColor(_activity.getResources().getColor(R.color.black));
        _timeImage.setImageResource(R.drawable.ml_time_active);
        _authorImage.setImageResource(R.drawable.ml_autor_active);
        _row.setBackgroundColor(_activity.getResources().getColor(R.color.ML_BLUE));
    }

    public void setInactive()
    {
        _controlState = 0;
        setTextColor(Color.WHITE);
        _timeImage.setImageResource(R.drawable.ml_time_inactive);
        _authorImage.setImageResource(R.drawable.ml_autor_inactive);
        _row.setBackgroundColor(Color.BLACK);
    }

    private void setTextColor(int color)
    {
        _title.setTextColor(color);
        _time.setTextColor(color);
        _author.setTextColor(color);
    }

    /**
     * Rows use only states 0 and 2; any other value leaves the row unchanged.
     */
    private void updateRowState(int state)
    {
        switch (state)
        {
            case 2:
                setActive();
                break;
            case 0:
                setInactive();
                break;
        }
    }


    /**
     * No time is set in the constructor, so the time field shows the layout's text until this is
     * called.
     */
    public void updateTime(String time)
    {
        _time.setText(" " + time);
    }

    /**
     * Runs the click action with no touch feedback and no state change.
     */
    public void click()
    {
        if(_onClickAction != null)
            _onClickAction.run();
    }

    public boolean isActive()
    {
        return _controlState == 2;
    }

    public ProductTypeForShelf getBook()
    {
        return _book;
    }

    public View getView()
    {
        return _row;
    }
}
