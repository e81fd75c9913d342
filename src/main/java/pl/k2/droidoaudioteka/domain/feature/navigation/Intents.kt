/*
 * Builds the intent that opens MainScreenActivity, with both the store-change and forced-refresh
 * extras set to false.
 */
package pl.k2.droidoaudioteka.domain.feature.navigation

import android.content.Context
import android.content.Intent

import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity

object Intents {

    class Builder private constructor(private val context: Context) {

        fun app(): Intent {
            val intent = Intent(context, MainScreenActivity::class.java)
            // NEW_TASK allows starting it from a context that is not an activity; CLEAR_TOP
            // finishes the activities above an existing instance.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("pl.k2.droidoaudioteka.Consts.CHANGE_STORE", false)
            intent.putExtra("pl.k2.droidoaudioteka.Consts.FORCE_REFRESH", false)
            return intent
        }

        companion object {

            /**
             * The constructor is private, so this is the only way to get a Builder.
             */
            fun with(context: Context): Builder
            {
                return Builder(context)
            }
        }
    }
}
