/*
 * Compares the store's product catalog with what Google Play in-app billing reports for each
 * Google product id. loadData resets the state and a DataLoader fetches the catalog, splits it
 * into products, and keeps those with a unique Google id longer than two characters in
 * _productsMap; the rest go to _missingProducts. The start button and each finished batch call
 * checkNextBatch, which sends one slice of the map's ids to a GooglePlayCheckerTask; its
 * onPostExecute either continues with the next slice or, after repeated failures, offers retry or
 * cancel. When no positions are left, or after a cancel, the ids Google returned are removed from
 * the map, leaving the not-found ones, and the two report methods write files and hand them to a
 * send intent. The billing service must be bound with bindInAppPayment before checking starts.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.IAPProduct;
import pl.k2.droidoaudioteka.payments.GooglePlayInAppBilling;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IIAPCheckView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class IAPCheckPresenter extends BasePresenter<IIAPCheckView> {

    ArrayList<String> _skuList = new ArrayList<>();
    /**
     * Ids that could not be checked because the user cancelled after a failed batch; the text
     * report lists them with an unknown Google id.
     */
    ArrayList<String> _checkError = new ArrayList<>();
    private ArrayList<IAPProduct> _products;
    private HashMap<String, IAPProduct> _productsMap;
    /**
     * Ids returned in any batch's details list; at the end they are removed from _productsMap so
     * only the not-found ids remain.
     */
    private ArrayList<String> _checkedProductsList;
    /**
     * Products whose Google id repeats an earlier one or is two characters or shorter.
     */
    private ArrayList<IAPProduct> _missingProducts;
    protected GooglePlayInAppBilling _inAppPayment;
    /**
     * Entries of the batch in flight, used to look up the catalog prices for each returned id.
     */
    private HashMap<String, IAPProduct> _currentlyCheckedProducts;
    /**
     * Number of unique ids to walk through; checking finishes once _limit reaches it.
     */
    private int _productsCount = 0;
    /**
     * Count of map positions already sent for checking; onPostExecute also shows it as the checked
     * count.
     */
    private int _limit = 0;
    /**
     * Batch size; checkNextBatch shrinks it for the last batch, which is why loadData restores it.
     */
    private int _limitStep = 19;
    private int _bundletotalsize = 0;
    /**
     * Set when a batch failed 100 times; while set, checkNextBatch sends no more batches.
     */
    private boolean _stopChecking = false;
    /**
     * One semicolon-separated line per returned id, in the order the responses arrive.
     */
    private ArrayList<String> _priceRaports;

    /**
     * Fetches the catalog string off the UI thread and parses it into the product lists in
     * onResult.
     */
    private class DataLoader extends AudiotekaBaseAsyncTask {

        String _result;

        public DataLoader(final IBaseView _view) {
            super(_view, true);

        }

        @Override
        public void onProcess() throws AudiotekaException {

            try {
                _result = getMobileServiceProxy().getCatalogService().getAllStoreProductsInfo();
            } catch (final AudiotekaException e) {
                e.printStackTrace();
                throw e;
            }
        }

        @Override
        public void onResult() {

            if (!StringHelper.isEmptyString(_result)) {
                // Strips the outer brackets and splits on '[', so each token is one product
                // followed by its closing bracket and, except for the last, a comma.
                String jsonArrayItem = _result.substring(1, _result.length() - 1);
                StringTokenizer stringTokenizer = new StringTokenizer(jsonArrayItem, "[");

                int productskipped = 0;
                while (stringTokenizer.hasMoreElements()) {
                    String productItem = stringTokenizer.nextToken();
                    // For "[[a,b],[c,d]]" the tokens are "a,b]," and "c,d]", which become "a,b"
                    // and "c,d".
                    productItem = productItem.substring(0, productItem.length() - (stringTokenizer.hasMoreElements() ? 2 : 1));
                    IAPProduct product = new IAPProduct(productItem);
                    _products.add(product);

                    //Dodaj do listy ktora ma unikalne produkty
                    if (product.getGoogleProductId().length() > 2) {
                        _productsMap.put(product.getGoogleProductId(), product);
                    }

                    // Each product either grew the map by one or is counted as skipped, which
                    // keeps _products.size() equal to _productsMap.size() plus productskipped. For
                    // ids A, A and "" the second A leaves the map size at 1 and "" is never added,
                    // so both go to _missingProducts and productskipped ends at 2.
                    if (_products.size() != _productsMap.size() + productskipped) {
                        Lh.logPZ("Duplicate product id: " + product.getGoogleProductId() + " ProductId: " + product.getProductID() );
                        _missingProducts.add(product);
                        productskipped ++;
                    }
                }
                Lh.logPZ("Products collected count: " + _products.size());
                Lh.logPZ("Products _productsMap count: " + _productsMap.size());
                _productsCount = _productsMap.size();
                Lh.logPZ("Products missing id count: " + productskipped);
                Lh.logPZ("Products difference: " + (_products.size() - _productsMap.size()));
            }

            // These calls also run when the catalog string is empty, and then show zero counts.
            IAPCheckPresenter.this._view.displayTotalCount(_products.size());
            IAPCheckPresenter.this._view.displayMissingCount(_products.size() - _productsMap.size());
            IAPCheckPresenter.this._view.showStartButton();

        }
    }

    /**
     * Queries Google Play for one batch of ids in the background, records the returned ids and
     * price lines, and decides in onPostExecute whether to continue or to offer retry or cancel.
     */
    private class GooglePlayCheckerTask extends AsyncTask<Bundle, Void, String> {

        Bundle querySkus;
        private AudiotekaException _exception = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Bundle... params) {
            Lh.logPZ("GooglePlayCheckerTask doInBackground");

            // Kept in a field so the retry listener can send the same batch again.
            querySkus = params[0];
            // Starts non-zero so the loop queries at least once; 0 is the success response code.
            int skuDetailsCode = 9;
            Bundle bundle = null;
            int stopCount = 0;
            while (skuDetailsCode != 0) {
                try {

                    // Asks with API version 3, this app's package and the in-app product type. A
                    // RemoteException leaves bundle as the previous result, or null on the first
                    // pass, so the code is unchanged and the attempt counts as a failure.
                    bundle =  _inAppPayment.getBillingService().getSkuDetails(3, _view.getAppPackageName(), "inapp", querySkus);
                    } catch (RemoteException e) {
                    Lh.logPZ("getSkuDetails error");
                    e.printStackTrace();
                }
                skuDetailsCode = bundle != null ? bundle.getInt("RESPONSE_CODE") : skuDetailsCode;

                try {
                    // With 50 ms between attempts, 100 failures take at least five seconds.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (skuDetailsCode != 0)
                    stopCount++;
                if (stopCount == 100)
                    break;
                Lh.logPZ("skuDetails response: " + skuDetailsCode);

            }
            // bundle is non-null here, since a zero code can only come from a bundle.
            if (skuDetailsCode == 0) {

                ArrayList<String> skuDetails = bundle.getStringArrayList("DETAILS_LIST");
                Lh.logPZ("skuDetails response list: " + bundle.getStringArrayList("DETAILS_LIST"));
                for (String thisResponse : skuDetails) {

                    JSONObject object = null;
                    Lh.logPZ("thisResponse: " + thisResponse);

                    try {
                        object = new JSONObject(thisResponse);
                        Lh.logPZ("JSONObject created");
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        Lh.logPZ("Produkt: " + sku + " price: " + price);
                        // Recorded before the price line, so the id counts as found even when it
                        // is not in the current batch.
                        _checkedProductsList.add(sku);
                        IAPProduct product = _currentlyCheckedProducts.get(sku);

                        StringBuilder priceRaportLine = new StringBuilder();
                        // When the returned id is not in the current batch the line stays empty,
                        // and the empty string is still added to the price lines.
                        if(product != null) {
                            priceRaportLine.append(product.getProductID());
                            priceRaportLine.append(";");
                            priceRaportLine.append(product.getCatalogPrice());
                            priceRaportLine.append(";");
                            priceRaportLine.append(product.getWSGooglePrice());
                            priceRaportLine.append(";");
                            priceRaportLine.append(price);
                            priceRaportLine.append(";");
                            priceRaportLine.append("\n");
                        }

                        _priceRaports.add(priceRaportLine.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                        Lh.logPZ("JSONException");
                    }
                }

            } else {
                Lh.logPZ("skuDetails response was not OK 100x");
                // Makes onPostExecute show the retry or cancel dialog instead of moving to the
                // next batch.
                _stopChecking = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Lh.logPZ("GooglePlayCheckerTask checked: " + _checkedProductsList.size());

            // _limit was advanced when this batch was dispatched, so the count includes this
            // batch.
            _view.displayCheckedCount(_limit);

            String checkErrorTitle = _view.getCurrentContext().getString(R.string.iapcheck_error);
            String cancel = _view.getCurrentContext().getString(R.string.iapcheck_cancel);
            String retry = _view.getCurrentContext().getString(R.string.iapcheck_retry);
            // Queries this batch again. _limit has already moved past this batch, so it is not
            // advanced a second time.
            View.OnClickListener retryListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    _stopChecking = false;
                    new GooglePlayCheckerTask().execute(querySkus);
                }
            };

            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The failed batch and the never-queried ids are recorded as check errors
                    // instead of being listed as not found.
                    ArrayList<String> unchecked = new ArrayList<>(querySkus.getStringArrayList("ITEM_ID_LIST"));
                    // Positions are 1-based and follow the map's iteration order, matching
                    // checkNextBatch.
                    int count = 1;
                    for (String key : _productsMap.keySet()) {
                        if (count > _limit) {
                            unchecked.add(key);
                        }
                        count++;
                    }
                    // Removing these ids keeps them out of the not-found list.
                    _productsMap.keySet().removeAll(unchecked);
                    _checkError.addAll(unchecked);
                    _view.displayCheckError(_checkError.size());
                    // _stopChecking is still true, so this takes the finishing branch, which
                    // removes the found ids and shows the send button.
                    checkNextBatch();
                }
            };

            if (_stopChecking) {
                _view.getDialogBuilder().showOkCancelDialog(
                        result,
                        checkErrorTitle,
                        retry, cancel,
                        retryListener,
                        cancelListener
                );
            } else {
                checkNextBatch();
            }

            // Runs on both paths; the cancel listener updates the count again after its own
            // changes.
            _view.displayCheckError(_checkError.size());
        }
    }

    /**
     * Starts from the current _limit, which after loadData is the first batch.
     */
    public void checkButtonClicked() {
        checkNextBatch();

    }

    /**
     * Creates the billing helper once and binds it on every call; the checker task needs it bound
     * because it calls its billing service.
     */
    public void bindInAppPayment(Activity activity) {
        if (_inAppPayment == null) {
            _inAppPayment = new GooglePlayInAppBilling();
        }
         _inAppPayment.bind(activity);
    }

    public void unbindInAppPayment() {
        if (_inAppPayment != null) {
            _inAppPayment.unbind();
        }
    }
    public void sendRaportButtonClicked(){
        generateRaport();
    }

    public void sendPriceRaportButtonClicked(){
        generatePriceRaport();
    }

    /**
     * Writes three sections: ids left in _productsMap, which after checking finishes are those
     * Google did not return; products with repeated or short Google ids; and ids that could not be
     * checked. Called before checking finishes, the first section also holds unchecked ids.
     */
    public void generateRaport() {
        StringBuilder raport = new StringBuilder();
        raport.append(_view.getActivityReference().getString(R.string.iapcheck_not_found_header));
        raport.append("\n");
        raport.append("Product ID ");
        raport.append(" | ");
        raport.append(" Google Product ID ");
        raport.append("\n");
        for (Map.Entry<String, IAPProduct> entry : _productsMap.entrySet()) {
            raport.append(entry.getValue().getProductID());
            raport.append(" | ");
            raport.append(entry.getValue().getGoogleProductId());
            raport.append("\n");
        }
        raport.append("\n");
        raport.append("\n");
        raport.append(_view.getActivityReference().getString(R.string.iapcheck_missing_items_header));
        raport.append("\n");
        raport.append("Product ID ");
        raport.append(" | ");
        raport.append(" Google Product ID ");
        raport.append("\n");
        for (IAPProduct missingProduct : _missingProducts) {
            raport.append(missingProduct.getProductID());
            raport.append(" | ");
            raport.append(missingProduct.getGoogleProductId());
            raport.append("\n");
        }

        raport.append("\n");
        raport.append("\n");
        raport.append(_view.getActivityReference().getString(R.string.iapcheck_error_items_header));
        raport.append("\n");
        raport.append("Product ID ");
        raport.append(" | ");
        raport.append(" Google Product ID ");
        raport.append("\n");
        for (String checkError: _checkError) {
            raport.append(checkError);
            raport.append(" | ");
            raport.append("unknown");
            raport.append("\n");
        }

        String raportString = raport.toString();
        // Written to the app's external cache directory under a fixed name, replacing any earlier
        // report.
        File logfile = new File(AudiotekaApplication.getInstance().getExternalCacheDir(),
                "iapraportgoogle.txt");
        if (logfile.exists()) {
            Lh.logPZ("Deleting existing file");
            logfile.delete();
        }
        Lh.logPZ("Creating new file at " + AudiotekaApplication.getInstance().getExternalCacheDir());
        try {
            logfile.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            Lh.logPZ("Writing to file");
            fos = new FileOutputStream(logfile);
            // getBytes uses the platform default charset.
            fos.write(raportString.getBytes());
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Lh.logPZ("Finidhed writing to file");

        Lh.logPZ("Generated raport length: " + raportString.length());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Google SKU raport");
        Lh.logPZ("Attaching file to email");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logfile));
        final PackageManager pm = _view.getActivityReference().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo best = null;

        // Prefers an activity whose class name contains "mail"; when several match, the last one
        // listed wins. Without a match the intent is left for the system to resolve.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.name.toLowerCase().contains("mail"))
                best = info;
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        _view.getActivityReference().startActivity(intent);
    }

    /**
     * Writes a semicolon-separated file with a header and one line per id returned so far, then
     * sends it the same way as generateRaport.
     */
    public void generatePriceRaport() {

        Lh.logPZ("Generating price raport");
        StringBuilder raport = new StringBuilder();
        raport.append("ProductId");
        raport.append(";");
        raport.append("Catalog price");
        raport.append(";");
        raport.append("IAP price");
        raport.append(";");
        raport.append("Google IAP price");
        raport.append(";");
        raport.append("\n");

        Lh.logPZ("Price raport lines: " + _priceRaports.size());

        for (String line: _priceRaports) {
            raport.append(line);
        }

        String raportString = raport.toString();
        // Same base name as the text report but a csv extension, so the two files don't replace
        // each other.
        File logfile = new File(AudiotekaApplication.getInstance().getExternalCacheDir(),
                "iapraportgoogle.csv");
        if (logfile.exists()) {
            Lh.logPZ("Deleting existing file");
            logfile.delete();
        }
        Lh.logPZ("Creating new file at " + AudiotekaApplication.getInstance().getExternalCacheDir());
        try {
            logfile.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            Lh.logPZ("Writing to file");
            fos = new FileOutputStream(logfile);
            fos.write(raportString.getBytes());
            fos.flush();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Lh.logPZ("Finidhed writing to file");

        Lh.logPZ("Generated raport length: " + raportString.length());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Google SKU price raport");
        Lh.logPZ("Attaching file to email");

        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(logfile));
        final PackageManager pm = _view.getActivityReference().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo best = null;

        for (final ResolveInfo info : matches)
            if (info.activityInfo.name.toLowerCase().contains("mail"))
                best = info;
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        _view.getActivityReference().startActivity(intent);
    }

    /**
     * Dispatches the next slice of 1-based map positions, counted in the map's iteration order, or
     * finishes when all positions were sent or checking was stopped. With 45 ids and a step of 19
     * the batches cover positions 1-19, 20-38 and, after the step shrinks to 7, 39-45; _limit then
     * equals 45 and the next call finishes.
     */
    private void checkNextBatch() {
        Lh.logPZ("checkNextBatch");
        if (_limit != _productsCount && !_stopChecking) {

            if (_limit + _limitStep > _productsCount) {
                _limitStep = _productsCount - _limit;
            }

            _currentlyCheckedProducts = new HashMap<>();
            final ArrayList<String> skuList = new ArrayList<>();
            int count = 1;
            for (Map.Entry<String, IAPProduct> entry: _productsMap.entrySet()) {
                if (count > _limit && count <= _limit + _limitStep) {
                    skuList.add(entry.getKey());
                    Lh.logPZ("added key: " + entry.getKey());
                    _currentlyCheckedProducts.put(entry.getKey(), entry.getValue());
                }
                count++;
            }
            final Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Lh.logPZ(querySkus.toString());
            Lh.logPZ("bundle size: " + skuList.size());
            _bundletotalsize += skuList.size();
            Lh.logPZ("bundle size total: " + _bundletotalsize);
            new GooglePlayCheckerTask().execute(querySkus);
            // Advanced after execute returns; the task reads _limit only in onPostExecute, which
            // runs on the UI thread after this method has finished.
            _limit += _limitStep;
        } else {
            Lh.logPZ("Entryset size: " + _productsMap.entrySet().size());
            // Removing every returned id leaves only the ids Google did not report, which the
            // count and the text report then show.
            for (String checked: _checkedProductsList) {
                _productsMap.remove(checked);
            }

            _view.displayNotFoundCount(_productsMap.size());
            _view.showSendButton();
        }
    }

    /**
     * Must run before checking; it rebuilds the lists that the tasks of an earlier run filled.
     */
    @Override
    public void loadData(final boolean reload) {
        // Resets the state of any earlier run.
        _limit = 0;
        _limitStep = 19;
        _stopChecking = false;
        _bundletotalsize = 0;
        _checkError = new ArrayList<>();
        _products = new ArrayList<IAPProduct>();
        _productsMap = new HashMap<>();
        _checkedProductsList = new ArrayList<>();
        _missingProducts = new ArrayList<>();
        _currentlyCheckedProducts = new HashMap<>();
        _priceRaports = new ArrayList<>();
        _skuList = new ArrayList<>();
        new DataLoader(_view).execute();
    }
}
