/*
 * One row list, searchResults, backs the adapter, and the suggestion and place callbacks clear and
 * refill it in place. The suggestion callback fills it with suggestions and sets poiInfoList to
 * null. The place callback fills it with places and points poiInfoList at those same places, which
 * switches row taps to picking a place. The three search objects are created and given their
 * listeners in initView, and are released in onDestroy, which also saves the last city. Picked
 * coordinates are passed on as degrees times 1e6.
 */
package com.jalbebex.fakelocc.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalbebex.fakelocc.FApplication;
import com.jalbebex.fakelocc.R;
import com.jalbebex.fakelocc.activity.adapter.SearchAdapter;
import com.jalbebex.fakelocc.base.BaseBackActivity;
import com.jalbebex.fakelocc.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up places by keyword. Typing asks for suggestions. Tapping a suggestion runs a place
 * search in its city, with a geocode as fallback. Tapping a place result hands its coordinates to
 * the map screen and closes the screen.
 */
public class SearchActivity extends BaseBackActivity {

    /**
     * The adapter shows this list. It holds either suggestions or place results wrapped as
     * MySuggestionResult, so its row order must match poiInfoList in place mode.
     */
    private List<MySuggestionResult> searchResults;
    private SuggestionSearch mSuggestionSearch;
    private SearchAdapter searchAdapter;
    private ListView searchListView;
    private SearchView searchView;

    PoiSearch mPoiSearch;
    private EditText currentCityEdit;
    GeoCoder mSearch;
    /**
     * currentcity comes from the city box or a tapped suggestion, is used by the geocode fallback
     * and is saved on destroy; currentAdd is the key of the last tapped suggestion and serves as
     * the geocode address.
     */
    String currentcity, currentAdd;
    /**
     * Degrees scaled by 1e6; for example, latitude 39.915 is stored as 39915000.0.
     */
    private double lat, lng;
    private ProgressDialog dialog;
    /**
     * When this is non-null and non-empty, row i of the list is poiInfoList.get(i), because both
     * were filled from the same place result.
     */
    private List<PoiInfo> poiInfoList;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_search);
        headId = R.id.headerView;
        title = "搜索界面";
    }

    @Override
    public void initView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中...");
        currentAdd = "";
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geolistener);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        searchResults = new ArrayList<>();
        searchListView = (ListView) findViewById(R.id.searchListView);
        searchView = (SearchView) findViewById(R.id.searchView);
        currentCityEdit = (EditText) findViewById(R.id.currentCity);
        // The city saved by onDestroy, so the last city carries over to the next visit.
        currentcity = SharedPreferencesUtil.getValueFromKey("city");
        if (TextUtils.isEmpty(currentcity)) {
            currentcity = "北京市";
        }
        currentCityEdit.setText("" + currentcity);


        searchView.setIconifiedByDefault(false);
        searchView.setQuery("", false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's own handling; suggestions are
                // requested only from text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change sends one suggestion request for the city box's current text.
                // An empty city box shows a toast and sends nothing.
                if (currentCityEdit.getText().toString().length() <= 0) {
                    showToast("城市输入不能为空");
                } else {
                    currentcity = currentCityEdit.getText().toString();
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s).city(currentcity));
                }
                return false;
            }
        });
        searchAdapter = new SearchAdapter(searchResults);
        searchListView.setAdapter(searchAdapter);

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Once a place search has filled poiInfoList, taps are read as picking a place,
                // not as picking a suggestion, until new suggestions clear poiInfoList.
                if (poiInfoList!=null&&poiInfoList.size()>0){
                    // A row index past the place list is ignored, and the tap does nothing.
                    if (i<poiInfoList.size()){
                        PoiInfo currentInfo=poiInfoList.get(i);
                        // For example, a place at latitude 31.2304 gives lat 31230400.0.
                        lat=currentInfo.location.latitude*1e6;
                        lng=currentInfo.location.longitude*1e6;
                        Log.e("lat is", lat + "");
                        searchResults.clear();
                        searchView.setQuery("", false);
                        searchAdapter.notifyDataSetChanged();
                        // The list and query are cleared first. The screen then closes even if no
                        // map screen is there to take the location.
                        if (FApplication.mapLocActivity != null) {
                            FApplication.mapLocActivity.doSetLoc(lat, lng,currentInfo.name);
                        }
                        finish();
                    }
                }else {
                    if (i < searchResults.size()) {
                        MySuggestionResult info = searchResults.get(i);
                        Log.e("key is", info.key);
                        String city = info.city;
                        // A suggestion with an empty city is searched in 北京.
                        if (city.equals("")) {
                            city = "北京";
                        }
                        currentcity = city;
                        // The dialog stays up until onGetPoiResult dismisses it, whatever the
                        // result.
                        dialog.show();
                        // Kept so that a failed place search can retry the same key as a geocode
                        // address.
                        currentAdd = info.key;
                        // Only the first page of places is requested.
                        mPoiSearch.searchInCity((new PoiCitySearchOption()).pageNum(0).keyword(info.key).city(city));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three search objects created in initView is released here.
        mPoiSearch.destroy();
        mSuggestionSearch.destroy();
        mSearch.destroy();
        SharedPreferencesUtil.commenSave("city", currentcity);
    }

    /**
     * Row data for both modes: for suggestions, district is the suggestion's district; for places,
     * it holds the place's address.
     */
    public static class MySuggestionResult {
        public String key;
        public String district;
        public String city;
    }

    OnGetGeoCoderResultListener geolistener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // Reached only after a failed place search. Without a map screen, a good result is
            // dropped and the screen stays open.
            if ((geoCodeResult != null) && (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR)) {
                if (geoCodeResult.getLocation() != null) {
                    lat = geoCodeResult.getLocation().latitude * 1e6;
                    lng = geoCodeResult.getLocation().longitude * 1e6;
                    if (FApplication.mapLocActivity != null) {
                        FApplication.mapLocActivity.doSetLoc(lat, lng, geoCodeResult.getAddress());
                        finish();
                    }
                }
            } else {
                // A null or failed geocode shows a toast and keeps the screen open for another
                // search.
                Toast.makeText(SearchActivity.this, "暂无结果，请重新搜索", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            if ((reverseGeoCodeResult != null) && (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)) {

            }
        }
    };

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            Log.e("result", poiResult.toString());
            // Dismissed before the error check, so the dialog closes on both branches.
            dialog.dismiss();
            // Any error sends a geocode of the same city and key, and the geocode listener then
            // sets the location or shows a toast.
            if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                mSearch.geocode(new GeoCodeOption().city(currentcity)
                        .address(currentAdd));
            } else {
                if (searchResults.size() > 0) {
                    searchResults.clear();
                }
                List<PoiInfo> listResults = poiResult.getAllPoi();
                // The same list that fills the rows below, so tap indexes line up with places.
                poiInfoList=listResults;
                for (PoiInfo info : listResults) {
                    Log.e("pio name is ", info.name);
                    MySuggestionResult result = new MySuggestionResult();
                    result.key = info.name;
                    result.district = info.address;
                    result.city = info.city;
                    searchResults.add(result);
                }
                searchAdapter.setSearchResults(searchResults);
                searchAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            Log.e("PoiDetailResult", poiDetailResult.toString());

        }
    };

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
            // A null result or one without suggestions is ignored, and the list and mode stay as
            // they were.
            if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                return;
            }

            List<SuggestionResult.SuggestionInfo> infoList = suggestionResult.getAllSuggestions();

            if (searchResults.size() > 0) {
                searchResults.clear();
            }
            // Clearing this switches row taps back to suggestion mode, even when place results
            // were shown before.
            poiInfoList = null;

            for (SuggestionResult.SuggestionInfo info : infoList) {
                MySuggestionResult result = new MySuggestionResult();
                result.key = info.key;
                result.city = info.city;
                result.district = info.district;
                searchResults.add(result);
                Log.e("result", info.district + info.key);
            }
            searchAdapter.setSearchResults(searchResults);
            searchAdapter.notifyDataSetChanged();

        }
    };
}
