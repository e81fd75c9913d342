/*
 * Login form control with an email field and a password field whose masking can be toggled. The
 * host Context must also implement IBaseView, because validation failures are shown through its
 * dialog builder. isCredentialsValid checks the fields in a fixed order and shows one OK dialog
 * for the first rule that fails. hidePasswordBox turns off every password rule, because those
 * checks run only while the password box is visible. Touching a field clears its hint.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class EmailPasswordControl extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

  EditText _loginText;
  EditText _passwordText;
  View _passwordView;
  ImageView _showHidePassword;
  boolean _passwordIsHidden = true;
  IBaseView _view;

  public EmailPasswordControl(Context context) {
    super(context);
    init(context);
  }

  public EmailPasswordControl(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    // Throws ClassCastException during construction if the Context does not implement IBaseView.
    _view = (IBaseView) context;
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    View viewAnd = View.inflate(getContext(), R.layout.control_email_password, null);
    viewAnd.setLayoutParams(layoutParams);

    this.addView(viewAnd);

    _loginText = (EditText) findViewById(R.id.al_login_et);
    _passwordView = findViewById(R.id.cep_password_fl);
    _passwordText = (EditText) findViewById(R.id.al_password_et);
    _showHidePassword = (ImageView) findViewById(R.id.show_hide_password_iv);
    _loginText.setOnTouchListener(this);
    _passwordText.setOnTouchListener(this);
    // Loads the font asset anew for each instance, and both fields share that one typeface.
    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
    _loginText.setTypeface(typeface);
    _passwordText.setTypeface(typeface);

    _showHidePassword.setOnClickListener(this);
  }

  public void setLogin(String login) {
    _loginText.setText(login);
  }

  public String getLogin() {
    // Surrounding spaces are removed, so an all-space login becomes empty and fails the empty
    // check; getPassword returns the password untrimmed.
    return _loginText.getText().toString().trim();
  }

  public String getPassword() {
    return _passwordText.getText().toString();
  }

  public void setPassword(String password) {
    _passwordText.setText(password);
  }

  /**
   * Only calls the toggle, so the result depends on _passwordIsHidden; from the initial hidden
   * state it reveals the text.
   */
  public void showPassword() {
    showHidePassword();
  }

  public void hidePasswordBox() {
    _passwordView.setVisibility(GONE);
  }

  private void showInputLoginEmpty() {
    _view.getDialogBuilder().showOkDialog(null, _view.getCurrentContext().getString(R.string.login_login_empty), null, null);
  }

  public void showInputLoginRegexpRejected() {
    _view.getDialogBuilder().showOkDialog(null, _view.getCurrentContext().getString(R.string.login_dialog_bad_login_regexp), null, null);
  }

  public void showInputPassTooShort() {
    _view.getDialogBuilder().showOkDialog(null, _view.getCurrentContext().getString(R.string.login_pass_to_short), null, null);
  }

  public void showInputPassEmpty() {
    _view.getDialogBuilder().showOkDialog(null, _view.getCurrentContext().getString(R.string.login_pass_empty), null, null);
  }

  public void setLoginHint(String text) {
    _loginText.setHint(text);
  }

  public void setPasswordHint(String text) {
    _passwordText.setHint(text);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (v.getId()) {
      case R.id.al_login_et:
        setLoginHint("");
        break;

      case R.id.al_password_et:
        setPasswordHint("");
        break;

      default:
        break;
    }
    // Returning false leaves the touch unconsumed, so the EditText still handles focus and cursor
    // placement.
    return false;
  }

  /**
   * Emptiness is checked before format and length. For example, with the password box visible, a
   * login that StringHelper accepts plus a 5-character password fails only the last check and
   * shows the too-short dialog. With the box GONE, the same input passes.
   */
  public boolean isCredentialsValid() {
    String email = getLogin();
    String password = getPassword();
    if (email.length() < 1) {
      showInputLoginEmpty();
      return false;
    }

    if (_passwordView.getVisibility() == VISIBLE && password.length() < 1) {
      showInputPassEmpty();
      return false;
    }

    if (!StringHelper.isValidEmail(email)) {
      showInputLoginRegexpRejected();
      return false;
    }

    if (_passwordView.getVisibility() == VISIBLE && password.length() < 6) {
      showInputPassTooShort();
      return false;
    }

    return true;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.show_hide_password_iv) {
      showHidePassword();
    }
  }

  /**
   * The selection is saved before the transformation method is swapped and restored afterwards, so
   * the cursor stays where the user left it. After the text is revealed the icon becomes
   * ic_password_hidden, and after it is masked again the icon becomes ic_password_visible.
   */
  private void showHidePassword() {

    int start = _passwordText.getSelectionStart();
    int end = _passwordText.getSelectionEnd();
    if (_passwordIsHidden) {
      _passwordText.setTransformationMethod(HideReturnsTransformationMethod
          .getInstance());
      _passwordIsHidden = false;
      _passwordText.setSelection(start, end);
      _showHidePassword.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_password_hidden));
    } else {
      _passwordText.setTransformationMethod(PasswordTransformationMethod
          .getInstance());
      _passwordIsHidden = true;
      _passwordText.setSelection(start, end);
      _showHidePassword.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_password_visible));
    }
  }

}
