/*
 * Builds a plain-text share intent for a product. It carries a subject, a product link in the
 * app's current web language and the product's large picture link. The intent goes to an
 * action-bar share provider or, when there is none, to a system chooser.
 */
package pl.k2.droidoaudioteka.common;

import android.content.Context;
import android.content.Intent;
import android.widget.ShareActionProvider;

import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.utils.DeepLinkingHelper2;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class ActionBarActionsHelper {
	
	public static void shareAction(Context context, ShareActionProvider shareActionProvider, ProductType productType, String helperText){
		// With no product there is nothing to link, so the call does nothing.
		if(productType == null)
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, helperText);
		String currentLang = LanguageHelper.getCurrentAppLanguage();
		intent.putExtra(Intent.EXTRA_TEXT,DeepLinkingHelper2.getProductLink(productType.getProductId(), LanguageHelper.getCurrentPrefLanguagePrefixForWeb2(currentLang)));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, productType.getBigPictureLink());
		
		// A provider only stores the intent for its own menu button; without one, the chooser is
		// started at once with an empty title.
		if(shareActionProvider != null)
			shareActionProvider.setShareIntent(intent);
		else
			context.startActivity(Intent.createChooser(intent, ""));
	}	
	
	
}
