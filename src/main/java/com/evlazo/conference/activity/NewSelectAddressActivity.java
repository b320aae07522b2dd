/*
 * Lets the user pick a location from a list in which row 0 is a search box, row 1 is the "none"
 * choice, and rows 2 and up show the pois list. With an empty box it asks AMap for places around
 * the stored coordinates by reverse geocoding. Typing switches to a POI keyword search in the
 * stored city. Both searches are asynchronous and reply through the listener methods, which use
 * currentKeyWord to drop replies from a search mode or keyword that is no longer current, then
 * pass the places to showPois.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.AddressListAdapter;
import com.evlazo.conference.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在位置：附近地点（逆地理编码）或按关键字搜索的地点，另有"不显示位置"一行。
 * Returns 106 with the chosen PoiItem as "address", or 106 with no address for the "none" row,
 * which PublishVideoActivity reads as "hide the location".
 */
public class NewSelectAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    private RecyclerView rvMain;
    private AddressListAdapter addressListAdapter;
    /**
     * Backing list for the place rows. showPois only clears and refills this same instance, and
     * the click handler maps adapter position p to pois.get(p - 2).
     */
    private ArrayList<PoiItem> pois = new ArrayList<>();
    private EditText etContent;
    // Keyword of the latest search; "" while the nearby places are wanted.
    private String currentKeyWord = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_select_address_layout);
        setTitle("所在位置");
        initView();
        searchNearby();
    }

    private void initView() {
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addressListAdapter = new AddressListAdapter(this, pois, "");
        rvMain.setAdapter(addressListAdapter);
        // The search box is the adapter's row 0; its text drives the search.
        rvMain.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                EditText editText = view.findViewById(R.id.et_content);
                // The row can be attached many times as it scrolls or rebinds. Comparing with the
                // stored etContent adds the watcher once per EditText instance, so one edit does
                // not start two searches.
                if (editText != null && editText != etContent) {
                    etContent = editText;
                    etContent.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Every change starts a new asynchronous search. Whitespace-only text
                            // counts as empty and goes back to the nearby list, which also resets
                            // currentKeyWord so late keyword replies are ignored.
                            String keyWord = s.toString().trim();
                            if (TextUtils.isEmpty(keyWord)) {
                                searchNearby();
                            } else {
                                searchKeyWord(keyWord);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        addressListAdapter.setOnClickListener(new AddressListAdapter.OnClickListener() {
            @Override
            public void click(View v) {
                if (v.getId() == R.id.et_content) {
                    // The search box is laid out unfocusable so that its first tap lands here; it
                    // takes the keyboard from then on.
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    return;
                }
                // Position 0 and RecyclerView.NO_POSITION match neither branch and do nothing.
                // Example: a tap on adapter row 4 returns pois.get(2).
                int position = rvMain.getChildAdapterPosition(v);
                if (position == 1) {
                    //不显示位置
                    setResult(106, new Intent());
                    finish();
                } else if (position >= 2) {
                    setResult(106, new Intent().putExtra("address", pois.get(position - 2)));
                    finish();
                }
            }
        });
    }

    /**
     * 附近地点：当前定位 3000 米内
     */
    private void searchNearby() {
        // Cleared before the request goes out, so onRegeocodeSearched accepts the reply and
        // onPoiSearched drops any keyword reply still in flight.
        currentKeyWord = "";
        // The stored latitude and longitude strings must parse as doubles, otherwise
        // Double.parseDouble throws before any search starts; 3000 is the radius passed to the
        // query.
        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(ShareUtils.getLatitude()), Double.parseDouble(ShareUtils.getLongitude()));
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 3000, GeocodeSearch.AMAP));
    }

    /**
     * 关键字搜索：当前城市内
     */
    private void searchKeyWord(String keyWord) {
        // Set before the request so onPoiSearched can tell a reply for this keyword from one for
        // an earlier keyword.
        currentKeyWord = keyWord;
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", ShareUtils.getCity());
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Replaces the place rows and leaves rows 0 and 1 as they are, so the search box keeps its
     * text.
     */
    private void showPois(List<PoiItem> list) {
        // Removal is notified for the old count at offset 2 and insertion for the new count, so
        // rows 0 and 1 are never rebound. Example: 5 old places and 3 new ones notify removal of
        // rows 2 to 6, then insertion of rows 2 to 4. A null list leaves the place rows empty.
        int oldSize = pois.size();
        pois.clear();
        addressListAdapter.notifyItemRangeRemoved(2, oldSize);
        if (list != null) {
            pois.addAll(list);
        }
        addressListAdapter.notifyItemRangeInserted(2, pois.size());
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A nearby-search reply that arrives after the user started typing is dropped.
        if (!TextUtils.isEmpty(currentKeyWord)) {
            return;
        }
        // Only rCode 1000 with a non-null address shows its POIs; any other outcome empties the
        // place rows rather than leaving the previous ones.
        if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            showPois(regeocodeResult.getRegeocodeAddress().getPois());
        } else {
            showPois(null);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A keyword reply arriving after the box was cleared is dropped.
        if (TextUtils.isEmpty(currentKeyWord)) {
            return;
        }
        // Fast typing leaves several searches in flight, so a reply whose query string differs
        // from the latest keyword is stale and ignored. When the result or its query is null this
        // check is skipped.
        if (poiResult != null && poiResult.getQuery() != null
                && !currentKeyWord.equals(poiResult.getQuery().getQueryString())) {
            return;
        }
        // An rCode other than 1000 or a null result clears the place rows.
        if (rCode == 1000 && poiResult != null) {
            showPois(poiResult.getPois());
        } else {
            showPois(null);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including both result paths in the click handler, so leaving the
        // screen uses the same exit animation.
        overridePendingTransition(R.anim.login_out, R.anim.login_finish_out);
    }
}
