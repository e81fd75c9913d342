/*
 * Fetches profile data for a user's login in the background, copies the returned user id into that
 * user and stores the user as the current account. It extends plain AsyncTask, so no preloader is
 * shown and failures are not reported.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import android.os.AsyncTask;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProfileData;
import pl.k2.droidoaudioteka.models.User;

public class AsyncUpdateProfileData  extends AsyncTask<Void, Void, ProfileData> {
	private User _user;

	public AsyncUpdateProfileData(User user) {
		_user = user;
	}

	@Override
	protected ProfileData doInBackground(Void... voids) {
		// A null user or a failed request both yield null, which onPostExecute treats as nothing
		// to do.
		if (_user == null)
			return null;

		try {
			String result = BLLFactory.getInstance().getMobileServiceProxy().getUserService().profileData(_user.getLogin());
			ProfileData data = JSONParserUserService.parseProfileData(result);
			return data;
		} catch (AudiotekaException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(ProfileData data) {
		if (data == null)
			return;

		_user.setUserId(data.getUserId());
		BLLFactory.getInstance().getDataManager().getUserData().account().setValue(_user);
	}
}
