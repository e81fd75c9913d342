/*
 * Wraps one view as a touch control with three looks (inactive, pseudo active, active), each
 * taking its background from a MirrorLinkViewConfig and an optional text color. Pressing shows the
 * active look while remembering the prior state; releasing or cancelling restores that state, and
 * releasing then runs the click action. setTextProperties must be called before text colors or
 * setText have any effect. Text styling goes to a separate TextView when one is given, otherwise
 * to the control itself if it is a Button.
 */
package pl.k2.droidoaudioteka.mirrorLink.ctrl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkViewConfig;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class MirrorLinkCtrl
{
    /**
     * Set only by setTextProperties; until then setTextColor and setText return early, even when
     * the control is a Button.
     */
    private boolean _hasText = false;
    /**
     * Optional label; when null, text calls fall back to the control if it is a Button, and are
     * skipped otherwise.
     */
    private TextView _textView;

    private View _control;
    private Context _context;

    // 0 = inactive, 1 = pseudo active, 2 = active
    private int _controlState = 0;
    /**
     * State saved on ACTION_DOWN so UP or CANCEL can return to it. Example: an inactive control
     * (0) shows active (2) while pressed, then goes back to 0 on release.
     */
    private int _ctrlTempState = 0;

    private MirrorLinkViewConfig _viewConfig;
    private Runnable _onClickAction;

    /**
     * Text colors per state; a null color makes the matching state setter leave the current text
     * color unchanged.
     */
    private Integer _activeTextColor;
    private Integer _inactiveTextColor;
    private Integer _pseudoActiveTextColor;

    public MirrorLinkCtrl(Context context, View control, MirrorLinkViewConfig viewConfig)
    {
        _context    = context;
        _control    = control;
        _viewConfig = viewConfig;

        MirrorLinkCtrl ctrl = this;
        // Returning true on ACTION_DOWN claims the gesture, so the later UP or CANCEL events reach
        // this listener; MOVE and CANCEL return false.
        _control.setOnTouchListener((v, event) ->
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    _ctrlTempState = ctrl._controlState;
                    ctrl.setActive();
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    ctrl.updateBackground(_ctrlTempState);
                    break;

                case MotionEvent.ACTION_UP:
                    // The saved state is restored before the action runs, so the action can switch
                    // this control to another state without that being overwritten.
                    ctrl.updateBackground(_ctrlTempState);
                    if(_onClickAction != null)
                        _onClickAction.run();
                    return true;
            }
            return false;
        });
    }

    public void setOnClickAction(Runnable runnable)
    {
        _onClickAction = runnable;
    }


    public void setActive()
    {
        _controlState = 2;
        setBackground(_viewConfig.getActiveBackground());
        setTextColor(_activeTextColor);
    }

    public void setPseudoActive()
    {
        _controlState = 1;
        setBackground(_viewConfig.getPseudoActiveBackground());
        setTextColor(_pseudoActiveTextColor);
    }

    public void setInactive()
    {
        _controlState = 0;
        setBackground(_viewConfig.getInactiveBackground());
        setTextColor(_inactiveTextColor);
    }


    /**
     * Resolves the drawable resource id through the context and passes the drawable to
     * ScreenCompatibilityHelper to apply to the control.
     */
    public void setBackground(int background)
    {
        ScreenCompatibilityHelper.setBackgroundWithCompatibility(_context.getResources().getDrawable(background), _control);
    }

    public void reSetBackgrounds(Integer activeBackground, Integer inactiveBackground, boolean updateNow)
    {
        // Passes null as the pseudo active background.
        reSetBackgrounds(activeBackground, null, inactiveBackground, updateNow);
    }

    public void reSetBackgrounds(Integer activeBackground, Integer pseudoActiveBackground, Integer inactiveBackground, boolean updateNow)
    {
        // New backgrounds are written into the config object given to the constructor rather than
        // kept here. Without updateNow they appear only at the next state change.
        _viewConfig.setActiveBackground(activeBackground);
        _viewConfig.setPseudoActiveBackground(pseudoActiveBackground);
        _viewConfig.setInactiveBackground(inactiveBackground);

        if(updateNow)
            updateBackground(_controlState);
    }

    /**
     * Maps a state number back to its setter, which also stores the state and reapplies the text
     * color; values other than 0, 1 and 2 change nothing.
     */
    private void updateBackground(int state)
    {
        switch (state)
        {
            case 0:
                setInactive();
                break;
            case 1:
                setPseudoActive();
                break;
            case 2:
                setActive();
                break;
        }
    }


    public void setTextProperties(TextView textView, Integer activeTextColor, Integer inactiveTextColor)
    {
        // Passes null as the pseudo active color, so entering pseudo active keeps whatever text
        // color was showing.
        setTextProperties(textView, activeTextColor, null, inactiveTextColor);
    }

    public void setTextProperties(Integer activeTextColor, Integer pseudoActiveTextColor, Integer inactiveTextColor)
    {
        // With no TextView, text goes to the control only when it is a Button.
        setTextProperties(null, activeTextColor, pseudoActiveTextColor, inactiveTextColor);
    }

    public void setTextProperties(TextView textView, Integer activeTextColor, Integer pseudoActiveTextColor, Integer inactiveTextColor)
    {
        _hasText = true;

        _textView = textView;
        _activeTextColor = activeTextColor;
        _pseudoActiveTextColor = pseudoActiveTextColor;
        // The colors are only stored here; they take effect at the next state change.
        _inactiveTextColor = inactiveTextColor;

        setTextAppearance(_viewConfig.getDisplayMetrics(), _viewConfig.getTypeface());
    }

    private void setTextAppearance(int displayMetrics, Typeface typeFace)
    {
        if (_textView != null)
        {
            // The config's int value is used directly as a text size in pixels.
            _textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics);
            _textView.setTypeface(typeFace);
        }
        else if ( _control instanceof Button)
        {
            ((Button) _control).setTextSize(TypedValue.COMPLEX_UNIT_PX, displayMetrics);
            ((Button) _control).setTypeface(typeFace);
        }
    }


    public void setTextColor(Integer textColor)
    {
        // A null color leaves the current color unchanged.
        if(!_hasText || textColor == null) return;

        if(_textView != null)
            _textView.setTextColor((int)textColor);
        else if ( _control instanceof Button)
            ((Button) _control).setTextColor((int)textColor);
    }


    public void setText(String text)
    {
        if(!_hasText) return;

        if(_textView != null)
            _textView.setText(text);
        else if ( _control instanceof Button)
            ((Button) _control).setText(text);
    }

    /**
     * Runs the click action with no touch feedback and no state change.
     */
    public void click()
    {
        if(_onClickAction != null)
            _onClickAction.run();
    }

    /**
     * Pseudo active (1) does not count as active.
     */
    public boolean isActive()
    {
        return _controlState == 2;
    }

    public int getControlState()
    {
        return _controlState;
    }
}
