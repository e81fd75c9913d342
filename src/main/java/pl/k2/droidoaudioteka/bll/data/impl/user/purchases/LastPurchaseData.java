/*
 * Holds the purchase history list in memory, loading it from DBManager whenever the held list is
 * empty. setValue writes through. clear empties the list in place and deletes the history table.
 * setLanguage swaps in a new empty list so the next read reloads.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.purchases;

import android.content.Context;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.data.IDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;

public class LastPurchaseData implements IDataItem<ArrayList<PurchasesHistoryElement>> {

    private Context context;

    private Language language;

    private ArrayList<PurchasesHistoryElement> lastPurchases = new ArrayList<>();

    public LastPurchaseData(Context context) {
        this.context = context;
    }

    @Override
    public ArrayList<PurchasesHistoryElement> getValue() {
        // A null from the database keeps the current list. getValue therefore returns null only
        // after setValue stored null and the database also returns null.
        if (lastPurchases == null || lastPurchases.size() == 0) {
            ArrayList<PurchasesHistoryElement> purchases = DBManager.getInstance(context, language).getPurchaseHistory();
            if (purchases != null)
                lastPurchases = purchases;
        }
        return lastPurchases;
    }

    @Override
    public void setValue(ArrayList<PurchasesHistoryElement> value) {
        lastPurchases = value;
        DBManager.getInstance(context, language).setPurchaseHistory(value);
    }

    @Override
    public void clear() {
        // Empties the same list object that getValue returned or setValue received, so holders of
        // that reference see it empty too.
        lastPurchases.clear();
        DBManager.getInstance(context, language).deletePurchaseHistoryElementsTable();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) return;
        this.language = language;
        lastPurchases = new ArrayList<>();
    }
}
