/*
 * Decides from the current app version and a minimum version for sync which of three update levels
 * applies.
 */
package pl.k2.droidoaudioteka.bll;

public interface IForceUpdateFacade {
	enum UpdateType {
		UPDATE_NOT_AVAILABLE,
		RECOMMENDED_UPDATE_AVAILABLE,
		CRITICAL_UPDATE_AVAILABLE
	}

	UpdateType checkForUpdate(String currentVersion, String minForSync);
}
