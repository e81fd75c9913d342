/*
 * Keeps the logged-in user in memory and in the private SharedPreferences file
 * "AudiotekaPreferences", with one set of keys per language prefix. getValue returns the cached
 * user when it has a login; otherwise it rebuilds the user from the keys prefixed by the language
 * field. setValue writes every user field under the prefix from LanguageHelper, and clear writes
 * blanks. setLanguage must be called before getValue, because getValue calls language.toPrefix().
 * A language change drops the cached user so the next read uses the new prefix.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user;

import android.content.Context;
import android.content.SharedPreferences;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

/**
 * Stores information about logged user (account).
 */
public class AccountData implements IDataItem<User> {

   //================================================================================
   // Fields
   //================================================================================

   private   Context      context;
   /**
    * Cached user; null means the next getValue reads SharedPreferences again.
    */
   private   User         user;
   private   Language     language;

   //================================================================================
   // Constructors
   //================================================================================

   /**
    * Creates a new instance of AccountData.
    * @param context activity's context from which AccountData was created
    */
   public AccountData(Context context) {
      this.context = context;
   }

   //================================================================================
   // IDataItem overrides
   //================================================================================

   /**
    * {@inheritDoc}
    */
   @Override
   public User getValue() {
      // A cached user whose login is null is discarded and rebuilt from preferences.
      if (user != null && user.getLogin() != null) {
         return user;
      }
      user = null;
      SharedPreferences prefs = context.getSharedPreferences("AudiotekaPreferences", Context.MODE_PRIVATE);
      // Reads use the prefix of the language field, while setValue writes under the prefix of
      // LanguageHelper's current app language. A read finds a write only when the two prefixes are
      // the same.
      String login = prefs.getString(language.toPrefix() + "UserLogin", null);
      // An absent or empty login means no account, and getValue returns null. For example, clear()
      // stores UserLogin as "", so the next getValue skips this branch and returns null.
      if (login != null && login.length() > 0) {
         String hashedPassword = prefs.getString(language.toPrefix() + "UserHashedPassword", "");
         // Missing keys fall back to defaults: salt 0, isAutomaticAccount false, and empty strings
         // for the text fields.
         long salt = prefs.getLong(language.toPrefix() + "UserSalt", 0);
         boolean isAutomaticAccount = prefs.getBoolean(language.toPrefix() + "UserIsAutoAccount", false);
         String authToken = prefs.getString(language.toPrefix() + "Auth_token", "");
         user = new User(login, salt, hashedPassword, isAutomaticAccount, authToken);
         String vatCountryCode = prefs.getString(language.toPrefix() + "UserCountryCode", "");
         user.setVatCountryCode(vatCountryCode);
         String vatCountryName = prefs.getString(language.toPrefix() + "UserCountryName", "");
         user.setVatCountryName(vatCountryName);
         String userId = prefs.getString(language.toPrefix() + "userId", "");
         user.setUserId(userId);
      }
      return user;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void setValue(User user) {
      String userId;
      String login;
      String hashedPassword;
      long salt;
      boolean isAutomaticAccount;
      String authToken;
      String vatCountryCode;
      String vatCountryName;
      // A null user becomes a blank record of empty strings, salt 0 and false, which getValue
      // later reads as logged out.
      if (user == null) {
         userId = "";
         login = "";
         hashedPassword = "";
         salt = 0;
         isAutomaticAccount = false;
         authToken = "";
         vatCountryCode = "";
         vatCountryName = "";
      } else {
         userId = user.getUserId();
         login = user.getLogin();
         hashedPassword = user.getHashedPassword();
         salt = user.getSalt();
         isAutomaticAccount = user.isAutomaticAccount();
         authToken = user.getAuthToken();
         vatCountryCode = user.getVatCountryCode();
         vatCountryName = user.getVatCountryName();
      }
      // This is the same preferences file getValue reads, so the keys written here are the ones it
      // reads back.
      SharedPreferences sharedPref = context.getSharedPreferences("AudiotekaPreferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPref.edit();
      // The prefix comes from the app's current language, not from the language field.
      String currentAppLanguageAsPrefix = LanguageHelper.getCurrentAppLanguageAsPrefix();
      editor.putString(currentAppLanguageAsPrefix + "userId", userId);
      editor.putString(currentAppLanguageAsPrefix + "UserLogin", login);
      editor.putString(currentAppLanguageAsPrefix + "UserHashedPassword", hashedPassword);
      editor.putLong(currentAppLanguageAsPrefix + "UserSalt", salt);
      editor.putBoolean(currentAppLanguageAsPrefix + "UserIsAutoAccount", isAutomaticAccount);
      editor.putString(currentAppLanguageAsPrefix + "Auth_token", authToken);
      editor.putString(currentAppLanguageAsPrefix + "UserCountryCode", vatCountryCode);
      editor.putString(currentAppLanguageAsPrefix + "UserCountryName", vatCountryName);
      // This runs after the puts and before apply, so it happens before the edits are committed.
      // apply makes the new values visible in memory at once and saves them to disk
      // asynchronously.
      LanguageHelper.setCurrentPrefLanguageFromApp();
      editor.apply();
      // The cache is set to the given user, or to null on clear, only after the preferences are
      // queued.
      this.user = user;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void clear() {
      setValue(null);
   }


   //================================================================================
   // Other methods
   //================================================================================

   /**
    * Sets app's language preference.
    * @param language new language preference
    */
   public void setLanguage(Language language) {
      // A non-null argument is required, since equals is called on it.
      if (language.equals(this.language)) {
         return;
      }
      this.language = language;
      // Dropping the cached user makes the next getValue read the new language's keys.
      user = null;
   }

}
