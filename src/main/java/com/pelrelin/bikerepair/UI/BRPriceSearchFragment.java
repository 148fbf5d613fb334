/*
 * Runs a keyword price search, with a chosen currency, through BRPriceSearchEngine and lists each
 * store result in a one-section HeaderListView. The Enter key and the search button both go
 * through executeSearch. The engine then calls back searchStorePreExecute, which shows a modal
 * progress dialog, and searchStoresFinished, which swaps in the results and dismisses that dialog.
 * Each row shows a name, a price and a store image. Item pictures are fetched by one AsyncTask per
 * row and kept in an LRU bitmap cache keyed by image URL. The running task is stored as the
 * ImageView's tag, so a recycled row can cancel a download that no longer belongs to it.
 */
package com.pelrelin.bikerepair.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrelin.bikerepair.R;
import com.pelrelin.bikerepair.UI.Activities.MainActivity;
import com.pelrelin.bikerepair.Utilities.App;
import com.pelrelin.bikerepair.Utilities.AppUtil;
import com.pelrelin.bikerepair.Utilities.HeaderListView;
import com.pelrelin.bikerepair.Utilities.SectionAdapter;
import com.pelrelin.bikerepair.factories.BRPriceSearchEngine;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BRPriceSearchFragment extends Fragment implements BRPriceSearchEngine.priceSearchEngineCallback, View.OnKeyListener {

    private RadioGroup _currencyGroup;
    private EditText _txtSearchTerms;
    private HeaderListView _listStores;
    /**
     * The adapter reads this list on every call rather than keeping its own copy, so swapping in a
     * new list and calling notifyDataChanged is enough to refresh the rows.
     */
    private ArrayList<BRPriceSearchEngine.BRPriceSearchStoreResultItem> _results;
    private BRPriceSearchEngine _searchEngine;
    /**
     * Created by searchStorePreExecute and replaced by the Cancel handler, so it always holds the
     * dialog currently on screen for searchStoresFinished or onDestroyView to dismiss.
     */
    private ProgressDialog _processDialog;

    /**
     * Keys are image URLs and sizes are counted in kilobytes, matching the limit computed in
     * onCreate.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The heap limit is converted to kilobytes and an eighth of it becomes the cache budget; a
        // 256 MB heap gives 262144 KB and a cache of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are measured in KB so they share units with the budget; a 200x200
                // ARGB_8888 bitmap is 160000 bytes and counts as 156.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    private void updateMainActivity() {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainAc = (MainActivity) getActivity();
        mainAc.refreshTopBar(3);
        mainAc.setToolBarTitle(this.getString(R.string.priceSearchTitle));
        mainAc.hideAllMenuItem();
        mainAc.showHomeButton(false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is consumed; every other key returns false so the EditText still handles it
        // normally.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                this.executeSearch();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.price_search_fragment, container, false);
        this.updateMainActivity();

        this._currencyGroup = (RadioGroup) fragmentView.findViewById(R.id.radioGroupCurrency);
        this._txtSearchTerms = (EditText) fragmentView.findViewById(R.id.txtKeyword);
        this._txtSearchTerms.setOnKeyListener(this);

        this._searchEngine = new BRPriceSearchEngine();
        this._searchEngine.callBack = this;

        Button btnSearch = (Button) fragmentView.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                executeSearch();
            }
        });

        this._results = new ArrayList<BRPriceSearchEngine.BRPriceSearchStoreResultItem>();
        this._listStores = (HeaderListView) fragmentView.findViewById(R.id.searchResultList);
        this._listStores.getListView().setId(R.id.listMode);
        this._listStores.setAdapter(new SectionAdapter() {

            @Override
            public int numberOfSections() {
                return 1;
            }

            @Override
            public int numberOfRows(int section) {
                return BRPriceSearchFragment.this._results.size();
            }

            @Override
            public Object getRowItem(int section, int row) {
                return BRPriceSearchFragment.this._results.get(row);
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return false;
            }

            // Caches the row's child views in the view tag so a recycled row skips the
            // findViewById lookups.
            class rowViewHolder {
                ImageView imageItem;
                TextView lblName;
                ImageView imageStore;
                TextView lblPrice;
            }

            @Override
            public View getRowView(int section, int row, View convertView, ViewGroup parent) {
                // new a layout inflater to get row view
                LayoutInflater inflater = LayoutInflater.from(App.getContext());
                rowViewHolder holder;
                if (convertView == null) {
                    // Reached only when no recycled view is offered; the holder is built once and
                    // attached as the tag for later reuse.
                    convertView = inflater.inflate(R.layout.price_search_store_item, null);
                    holder = new rowViewHolder();
                    holder.imageItem = (ImageView) convertView.findViewById(R.id.imageItem);
                    holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
                    holder.lblPrice = (TextView) convertView.findViewById(R.id.lblPrice);
                    holder.imageStore = (ImageView) convertView.findViewById(R.id.imageStore);
                    convertView.setTag(holder);
                } else {
                    holder = (rowViewHolder) convertView.getTag();
                }

                BRPriceSearchEngine.BRPriceSearchStoreResultItem item = BRPriceSearchFragment.this._results.get(row);
                holder.lblName.setText(item.name);
                holder.lblPrice.setText(item.price);
                holder.imageStore.setImageBitmap(item.getStoreImage());

                Bitmap downloadedImage = BRPriceSearchFragment.this.getBitmapFromMemCache(item.imageURL);
                // On a cache miss the placeholder is shown at once and a download starts; the
                // task's constructor cancels any older task tagged on this same ImageView.
                if (downloadedImage == null) {
                    holder.imageItem.setImageResource((R.drawable.empty_picture));
                    new downloadeImageToImageViewTask(holder.imageItem, item).execute(item.imageURL);
                } else {
                    // Cancel a download still running for this recycled ImageView
                    Object tagObject = holder.imageItem.getTag();
                    if (tagObject != null && tagObject.getClass().equals(downloadeImageToImageViewTask.class)) {
                        downloadeImageToImageViewTask runningTask = (downloadeImageToImageViewTask) tagObject;
                        if (!runningTask.isCancelled() && !runningTask.isDone) {
                            runningTask.cancel(true);
                        }
                    }
                    // Setting the cached bitmap directly is safe only after the old task is
                    // cancelled, otherwise its later onPostExecute could overwrite this row's
                    // image.
                    holder.imageItem.setImageBitmap(downloadedImage);
                }
                return convertView;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
                super.onRowItemClick(parent, view, section, row, id);
                BRPriceSearchEngine.BRPriceSearchStoreResultItem item = BRPriceSearchFragment.this._results.get(row);
                // Opens the store page with whatever app handles ACTION_VIEW for that URL.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.storeItemURL));
                startActivity(browserIntent);
            }
        });

        return fragmentView;
    }

    private void executeSearch() {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this._txtSearchTerms.getWindowToken(), 0);

        // Blank input skips the search entirely, so no request, no dialog and no analytics event
        // are produced.
        if (this._txtSearchTerms.getText().toString() != null && !this._txtSearchTerms.getText().toString().equalsIgnoreCase("")) {
            // A fresh empty list is assigned instead of clearing the old one, and the list is
            // redrawn so stale rows vanish while the request runs.
            this._results = new ArrayList<BRPriceSearchEngine.BRPriceSearchStoreResultItem>();
            this._listStores.notifyDataChanged();
            int id = this._currencyGroup.getCheckedRadioButtonId();

            // USD is the fallback whenever neither the AUD nor the radioGBO button is checked,
            // including when nothing is checked (id -1).
            String currencySelected = "USD";
            if (id == R.id.radioAUD) {
                currencySelected = "AUD";
            } else if (id == R.id.radioGBO) {
                currencySelected = "GBP";
            }

            // The engine reports back through the callback methods below, first
            // searchStorePreExecute and later searchStoresFinished.
            this._searchEngine.sendRequest(this._txtSearchTerms.getText().toString(), currencySelected);
            Map<String, String> params = new HashMap<String, String>();
            params.put("keywords", this._txtSearchTerms.getText().toString());
            // The search terms are sent as the "keywords" parameter of the analytics event.
            FlurryAgent.logEvent("EXECUTE_SEARCH_PRICE", params);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running search is stopped with its dialog, so neither outlives this view.
        if (this._processDialog != null && this._processDialog.isShowing()) {
            this._processDialog.dismiss();
            this._searchEngine.stopSearch();
        }
        // clean up
        this._searchEngine = null;
        this._results = null;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Only the first bitmap stored for a URL is kept; later downloads of the same URL are
        // dropped rather than replacing it.
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    public void searchStoresFinished(ArrayList<BRPriceSearchEngine.BRPriceSearchStoreResultItem> results) {
        // The engine's list replaces the current one outright; the dismiss below relies on
        // searchStorePreExecute having created the dialog first.
        this._results = results;
        this._listStores.notifyDataChanged();
        this._processDialog.dismiss();
    }

    @Override
    public void searchStorePreExecute() {
        // Because the dialog is not cancelable by back press or outside touch, its Cancel button
        // is the only way for the user to end it.
        this._processDialog = new ProgressDialog(this.getActivity());
        this._processDialog.setCancelable(false);
        this._processDialog.setCanceledOnTouchOutside(false);
        this._processDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling swaps in a second, button-less "cancelling" dialog and stores it in
                // _processDialog, so the normal finish path dismisses this one once the engine
                // stops.
                dialog.dismiss();
                BRPriceSearchFragment.this._processDialog = new ProgressDialog(BRPriceSearchFragment.this.getActivity());
                BRPriceSearchFragment.this._processDialog.setCancelable(false);
                BRPriceSearchFragment.this._processDialog.setCanceledOnTouchOutside(false);
                BRPriceSearchFragment.this._processDialog.setMessage(getString(R.string.cancelSearch));
                BRPriceSearchFragment.this._processDialog.show();
                BRPriceSearchFragment.this._searchEngine.stopSearch();
            }

        });
        this._processDialog.setMessage(getString(R.string.initSearch));
        this._processDialog.show();
    }

    public class downloadeImageToImageViewTask extends AsyncTask<String, Void, Bitmap> {
        private BRPriceSearchEngine.BRPriceSearchStoreResultItem _resultItem = null;
        /**
         * Set true only in onPostExecute; code that finds this task in a view tag checks it to
         * avoid cancelling a task that has already finished.
         */
        public Boolean isDone = false;

        /**
         * A weak reference, so a pending download does not keep a scrolled-away row view from
         * being collected.
         */
        private final WeakReference<ImageView> imageViewReference;

        public downloadeImageToImageViewTask(ImageView imageView, BRPriceSearchEngine.BRPriceSearchStoreResultItem item) {
            // Cancel previous task if already working for this ImageView
            Object tagObject = imageView.getTag();
            // Only a tag of exactly this task class is treated as a running download; any other
            // tag is left alone and then overwritten.
            if (tagObject != null && tagObject.getClass().equals(this.getClass())) {
                downloadeImageToImageViewTask runningTask = (downloadeImageToImageViewTask) tagObject;
                if (!runningTask.isCancelled() && !runningTask.isDone) {
                    runningTask.cancel(true);
                }
            }
            imageViewReference = new WeakReference<ImageView>(imageView);
            this._resultItem = item;

            // Update tag information
            imageView.setTag(this);

        }

        /**
         * Runs off the main thread; the URL comes from the execute call in getRowView.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            this.isDone = false;
            return downloadImage(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            this.isDone = true;
            // The view may have been collected while downloading, in which case the result is
            // neither shown nor cached.
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                // Only real bitmaps are cached; a null result from a failed download is still set,
                // which clears the placeholder image.
                if (bitmap != null) {
                    BRPriceSearchFragment.this.addBitmapToMemoryCache(this._resultItem.imageURL, bitmap);
                }
                imageView.setImageBitmap(bitmap);
            }
        }

        /**
         * Returns null when the URL is malformed, the connection or read fails, or the stream
         * cannot be decoded; try-with-resources closes both streams either way.
         */
        private Bitmap downloadImage(String url) {
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                try (InputStream is = conn.getInputStream(); BufferedInputStream bis = new BufferedInputStream(is)) {
                    bm = BitmapFactory.decodeStream(bis);
                }
            } catch (IOException e) {
                // Failures are logged with the method name and exception message, and otherwise
                // swallowed.
                AppUtil.FlurryLogException("downloadeImageToImageViewTask.downloadImage", e.getMessage());
            }
            return bm;
        }

    }

}
