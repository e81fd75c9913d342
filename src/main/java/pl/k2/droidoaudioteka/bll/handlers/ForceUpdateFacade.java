package pl.k2.droidoaudioteka.bll.handlers;

import pl.k2.droidoaudioteka.bll.IForceUpdateFacade;
import pl.k2.droidoaudioteka.models.remote.config.AppVersionConfig;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ForceUpdateFacade implements IForceUpdateFacade {

	private AppVersionConfig versionInfo;

	public ForceUpdateFacade(AppVersionConfig versionInfo) {
		this.versionInfo = versionInfo;
	}
	@Override
	public UpdateType checkForUpdate(String appVersion, String currentAndroidVersion) {
		if (!StringHelper.isEmptyString(versionInfo.getMinOSVersion()) && !isOSVersionSupported(currentAndroidVersion, versionInfo.getMinOSVersion())) {
			return UpdateType.UPDATE_NOT_AVAILABLE;
		}
		if (!StringHelper.isEmptyString(versionInfo.getLastSupportedAppVersion()) && isNewVersion(appVersion, versionInfo.getLastSupportedAppVersion())) {
			return UpdateType.CRITICAL_UPDATE_AVAILABLE;
		}
		if (!StringHelper.isEmptyString(versionInfo.getCurrentAppVersion()) && isNewVersion(appVersion, versionInfo.getCurrentAppVersion())) {
			return UpdateType.RECOMMENDED_UPDATE_AVAILABLE;
		}
		return UpdateType.UPDATE_NOT_AVAILABLE;
	}

	/**
	 * Checks if current android version is supported
	 * @param currentOSVersion
	 * @param minOSVersion
	 * @return true if is supported (greater or equal than specified), false otherwise
	 */
	private static boolean isOSVersionSupported(String currentOSVersion, String minOSVersion) {
		// Any letter in the OS version counts as supported, because the numeric comparison cannot
		// handle it.
		if (currentOSVersion.matches(".*[a-zA-Z]+.*")) { // version contains letters
			return true;
		}
		// Equal versions count as supported, since only a strictly lower version fails.
		return !isNewVersion(currentOSVersion, minOSVersion);
	}

	/**
	 * Checks if the compared version is newer than the checked one
	 * @param versionToCheck
	 * @param versionToCompare
	 * @return true if versionToCheck is lower than versionToCompare, false otherwise
	 */
	public static boolean isNewVersion(String versionToCheck, String versionToCompare) {
		// Commas count as dots. "1.2" vs "1.10" gives true, since 2 < 10. "1.2" vs "1.2.0" gives
		// true, because the shorter version is lower. A non-numeric differing part gives false.
		String[] versionToCheckParts = versionToCheck.replace(",", ".").split("\\.");
        String[] versionToCompareParts = versionToCompare.replace(",", ".").split("\\.");
        int i = 0;
        while(i < versionToCheckParts.length && i < versionToCompareParts.length && versionToCheckParts[i].equals(versionToCompareParts[i])) {
            i++;
        }
		try {
			if (i < versionToCheckParts.length && i < versionToCompareParts.length) {
				int diff = Integer.valueOf(versionToCheckParts[i]).compareTo(Integer.valueOf(versionToCompareParts[i]));
				return Integer.signum(diff) < 0;
			} else {
				return Integer.signum(versionToCheckParts.length - versionToCompareParts.length) < 0;
			}
		} catch (NumberFormatException e) { // Different scheme
			return false;
		}
	}
}
