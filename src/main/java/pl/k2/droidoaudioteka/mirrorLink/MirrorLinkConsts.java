/*
 * Groups MirrorLink constants into nested holders: view group ids, control states ordered from
 * inactive (0) through pseudo-active (1) to active (2), intent actions with the message extra key,
 * and the font asset path with the error-report tag.
 */
package pl.k2.droidoaudioteka.mirrorLink;

public class MirrorLinkConsts {
	
	public class ViewGroupId {
		public static final int ML_PLAYER = 0;
		public static final int ML_SHELF = 1;
	}
	
	public class ControlState {
		public static final int ML_INACTIVE = 0;
		public static final int ML_PSEUDO_ACTIVE = 1;
		public static final int ML_ACTIVE = 2;
	}
	
	public class Intents {
		public static final String ML_INTENT_TERMINATE = "com.mirrorlink.android.app.TERMINATE";
		public static final String ML_INTENT_LAUNCH = "com.mirrorlink.android.app.LAUNCH";
		public static final String ML_MESSAGE = "pl.k2.droidoaudioteka.ml.MESSAGE";
	}
	
	public class AdditionalData {
		public static final String FONT_PATH = "fonts/DroidSans.ttf";
        public static final String ML_EXCEPTION = "MirrorLink_Exception";
	}
}
