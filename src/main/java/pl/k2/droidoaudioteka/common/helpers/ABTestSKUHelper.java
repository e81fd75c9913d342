/*
 * Splits users for an A/B test of the product details screen in two persisted steps. The first
 * step decides, by a ratio from resources, whether the user takes part at all. Participants then
 * get a 50/50 choice of version A or B. Both draws are stored in preferences so they outlast
 * restarts, and resetCache clears them so the next call draws again.
 */
package pl.k2.droidoaudioteka.common.helpers;

import java.util.Random;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.utils.base.AbstractPreferencesHelper;

public class ABTestSKUHelper {

    /**
     * Version codes as stored in preferences; UNKNOWN (-1) marks that no version has been assigned
     * yet.
     */
    public static enum SKUVersion{
        A(0),
        B(1),
        UNKNOWN(-1);

        private final int value;
        private SKUVersion(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Any value other than 0 or 1, including the -1 default, maps to UNKNOWN.
         */
        public static SKUVersion from(int value){
            if(value == A.getValue()){
                return A;
            }else if(value == B.getValue()){
                return B;
            }
            return UNKNOWN;
        }
    }

    /**
     * Only version B opens ProductDetailsActivity. Version A, which includes every non-tested
     * user, opens ProductDetailsTabletActivity.
     */
    public static Class getSKUClass(){
        if(getSKUVersionForUser() == SKUVersion.B){
            return ProductDetailsActivity.class;
        } else {
            return ProductDetailsTabletActivity.class;
        }
    }

    public static SKUVersion getSKUVersionForUser(){
        Lh.logBK("getSKUVersionForUser");
        // Non-tested users get A without any version being stored for them.
        if(isTestedUser()) {
            SKUVersion value = SKUVersion.from(AbstractPreferencesHelper.getInt(AudiotekaApplication.getInstance(), "AB_SKU_AssignedType", SKUVersion.UNKNOWN.getValue()));
            if (value.equals(SKUVersion.UNKNOWN)) {
                // nextInt(100) gives 0 to 99, so values below 50 cover exactly half the range.
                int random = new Random().nextInt(100);
                Lh.logBK("random " + random);
                if (random < 50) {
                    value = SKUVersion.A;
                } else {
                    value = SKUVersion.B;
                }
                AbstractPreferencesHelper.putInt(AudiotekaApplication.getInstance(), "AB_SKU_AssignedType", value.getValue());
            }
            Lh.logBK("value " + value);
            return value;
        }
        return SKUVersion.A;
    }

    public static boolean isTestedUser(){
        int testedUser = AbstractPreferencesHelper.getInt(AudiotekaApplication.getInstance(), "AB_SKU_UserTested", -1);
        if(testedUser == -1){
            // The ratio acts as a percentage: with 20, the draws 0 to 19 make the user tested,
            // about 20% of users.
            int value = AudiotekaApplication.getInstance().getResources().getInteger(R.integer.is_test_user_ratio);
            int random = new Random().nextInt(100);
            if(random < value){
                testedUser = 1;
            }else{
                testedUser = 0;
            }
            AbstractPreferencesHelper.putInt(AudiotekaApplication.getInstance(), "AB_SKU_UserTested", testedUser);
        }
        Lh.logBK("is tested user " + (testedUser == 1) + " " + testedUser);
        return testedUser == 1;
    }

    public static void resetCache(){
        // Setting both keys back to -1 makes isTestedUser and getSKUVersionForUser draw again on
        // their next call.
        AbstractPreferencesHelper.putInt(AudiotekaApplication.getInstance(), "AB_SKU_UserTested", -1);
        AbstractPreferencesHelper.putInt(AudiotekaApplication.getInstance(), "AB_SKU_AssignedType", SKUVersion.UNKNOWN.getValue());
    }
}
