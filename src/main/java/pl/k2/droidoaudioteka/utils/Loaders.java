package pl.k2.droidoaudioteka.utils;

/**
 * Holder class for Loader type constants
 */
public class Loaders {

	/**
	 * Loader ID. IDs must stay distinct within one LoaderManager.
	 */
	public static final int PODCASTS = 1;

	private Loaders() {
		// Must not be instantiable
	}
}
