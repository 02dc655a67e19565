/*
 * Shows either a place search or a route between two named places on a Baidu map, with a list view
 * beside it for route steps or candidate places. onCreate reads the query and endpoint extras from
 * the launching Intent, wires the mode and view-toggle buttons, and registers one
 * MKSearchListener. It then sends a POI search or calls chooseRouteType to send a transit, walking
 * or driving search. Results arrive asynchronously in the listener, which fills a list adapter,
 * replaces the map overlays and dismisses the shared progress dialog. An ambiguous-endpoint reply
 * (error 4) goes to chooseStartAndEndPoi, which reruns the search with the first candidate; an
 * endpoint or query of "here" first waits for a location fix.
 */
package com.quararex.svca.action.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.PoiOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.quararex.svca.R;
import com.quararex.svca.app.SvcaApp;
import com.quararex.svca.location.SvcaLocationListener;
import com.quararex.svca.location.SvcaLocationManager;
import com.quararex.svca.utils.AppUtil;
import com.quararex.svca.utils.GlobalSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanActivity extends MapActivity {

	/**
	 * Marks an endpoint or place query as the device's current position; it is compared with
	 * equals, so case matters.
	 */
	private static final String POI_HERE = "here";
	private Button driveBtn;
	private Button walkBtn;
	private Button busBtn;
	private Button back_btn;
	/**
	 * Self reference the back button uses to finish this activity from inside its anonymous
	 * listener.
	 */
	private RoutePlanActivity ctx;
	private ListView mListView;
	private Button modeBtn;
	private String mQueryPoi;
	/**
	 * At most the first ten candidates of the latest POI search, backing the list adapter; it is
	 * replaced on each successful result.
	 */
	private ArrayList<MKPoiInfo> poiList;

	/**
	 * Endpoints of the route search in flight; the error-4 handlers save them, null them, and let
	 * chooseStartAndEndPoi rebuild them from candidates.
	 */
	private MKPlanNode startNode;
	private MKPlanNode endNode;
	private String mQueryCity;
	/**
	 * One dialog shared by every path; each result or location callback that ends a query
	 * dismisses it through AppUtil.
	 */
	private ProgressDialog dialog;
	private String mModeType;
	
	Button 					mBtnDrive = null;			// 驾车搜索
	Button 					mBtnTransit = null;			// 公交搜索
	Button 					mBtnWalk = null;			// 步行搜索
	MapView					mMapView = null;	
	MKSearch				mSearch = null;				// 搜索模块，也可去掉地图模块独立使用
	
	private String mStartPoi;
	private String mStartCity;
	private String mEndPoi;
	private String mEndCity;
	/**
	 * Set by chooseRouteType to 0 for transit, 1 for walking or 2 for driving, and read again by
	 * chooseStartAndEndPoi to pick which search to resend.
	 */
	private int mTraffic;//1 = 步行；
	/**
	 * Static, so it outlives this activity: the latest address result stores its point here and
	 * the next onCreate centres the map on it.
	 */
	public static GeoPoint mCurGeoPoint = null;
	/**
	 * Only index 0 is ever read; the mode buttons overwrite that slot with 102, 101 or 100 before
	 * rerunning chooseRouteType.
	 */
	private int[] mTrafficCodeList = null;
	/**
	 * Index 0, when it lies in 0..6, becomes the transit or driving policy; any other value is
	 * ignored.
	 */
	private int[] mConditionCodeList;
	View popView = null;               //将view置为全局变量，用于更新弹出窗口位置
	/**
	 * Lets the address bubble appear on its own only for the first address result; later results
	 * leave its visibility to taps on the location overlay.
	 */
	private boolean mFirstRun = true;//记录是否第一次进入
	/**
	 * Kept in a field so onPause and onResume can switch location and compass updates off and on.
	 */
	private SvcaLocationOverLay mLocationOverLay;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeplan);
		ctx = this;
		Intent intent = getIntent();
		
		// The dialog is shown before any search is sent, so whichever path runs next is
		// responsible for dismissing it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询...");
		dialog.show();
		
		
		mQueryPoi = intent.getStringExtra("queryPoi");
		mQueryCity = intent.getStringExtra("queryCity");
		mStartPoi = intent.getStringExtra("startPoi");
		mStartCity = intent.getStringExtra("startCity");
		mEndPoi = intent.getStringExtra("endPoi");
		mEndCity = intent.getStringExtra("endCity");
		mTrafficCodeList = intent.getIntArrayExtra("trafficCodeList");
		// A missing or empty array is widened to one element so the mode buttons can write index 0. That
		// element starts as 0, which chooseRouteType treats as driving, because only 100, 101, 103
		// and 105 map elsewhere.
		if (mTrafficCodeList == null || mTrafficCodeList.length == 0){
			mTrafficCodeList = new int[1];
		}
		mConditionCodeList = intent.getIntArrayExtra("conditionCodeList");
		// Only null falls back to the app's default city here; empty strings are filled later by
		// the TextUtils.isEmpty checks in chooseRouteType.
		if (mStartCity == null){
			mStartCity = SvcaApp.getInstance().getDefaultCity();
		}
		if (mEndCity == null){
			mEndCity = SvcaApp.getInstance().getDefaultCity();
		}
		
		// Inflated once and reused; onGetAddrResult attaches it to the map on the first result and
		// afterwards only moves it. loc_name and loc_text are captured by that callback.
		popView = getLayoutInflater().inflate(R.layout.current_location_popview, null);
	    TextView loc_name = (TextView) popView.findViewById(R.id.map_bubbleTitle);
	    TextView loc_text = (TextView) popView.findViewById(R.id.map_bubbleText);
	    GlobalSettings.printLog("RoutePlanActivity", "loc_name = " + loc_name + ";loc_text = " + loc_text);
		SvcaApp app = (SvcaApp)this.getApplication();
		// The map manager lives on the application object, so it is created and initialised only
		// on the first launch and shared afterwards; it must be started before initMapActivity and
		// before MKSearch.init.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this);
			app.mBMapMan.init("YOUR_BAIDU_MAP_KEY", new SvcaApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		
		// 如果使用地图SDK，请初始化地图Activity

		super.initMapActivity(app.mBMapMan);
		
		mListView = (ListView)findViewById(R.id.route_list_view);
		driveBtn = (Button)findViewById(R.id.drive_btn);
		// Each mode button does nothing until mSearch exists, which is set later in this method.
		// Once it does, the tapped button shows its active image, the other two show disabled
		// ones, and the new traffic code is written before chooseRouteType resends the same
		// endpoints.
		driveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSearch != null){
					driveBtn.setBackgroundResource(R.drawable.drive_active);
					walkBtn.setBackgroundResource(R.drawable.walk_disable);
					busBtn.setBackgroundResource(R.drawable.bus_disable);
					// 102 matches none of the transit or walking codes, so chooseRouteType falls
					// through to driving.
					mTrafficCodeList[0] = 102;
					chooseRouteType();
				}
			}
		});
		
		walkBtn = (Button)findViewById(R.id.walk_btn);
		walkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSearch != null){
					driveBtn.setBackgroundResource(R.drawable.drive_disable);
					walkBtn.setBackgroundResource(R.drawable.walk_active);
					busBtn.setBackgroundResource(R.drawable.bus_disable);
					// 101 is the single code chooseRouteType maps to walking.
					mTrafficCodeList[0] = 101;
					chooseRouteType();
				}
			}
		});
		
		
		busBtn = (Button)findViewById(R.id.bus_btn);
		busBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mSearch != null){
					driveBtn.setBackgroundResource(R.drawable.drive_disable);
					walkBtn.setBackgroundResource(R.drawable.walk_disable);
					busBtn.setBackgroundResource(R.drawable.bus_active);
					// 100 is one of the three codes (100, 103, 105) that chooseRouteType maps to
					// transit.
					mTrafficCodeList[0] = 100;
					chooseRouteType();
				}
			}
		});
		
		back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctx.finish();
			}
		});
		
		
		modeBtn = (Button)findViewById(R.id.mode_btn);
		modeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label names the view a tap switches to: while it reads 方案 the map is visible
				// and a tap brings up the list, then the label becomes 地图, and the reverse.
				if (modeBtn.getText().equals("方案")){
					mListView.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					modeBtn.setText("地图");
				}else{
					mListView.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					modeBtn.setText("方案");
				}
			}
		});
		
		mMapView = (MapView)findViewById(R.id.bmapView);
		// Route mode opens on the list with the toggle label set to match; the place-query branch
		// below overrides these settings.
		mListView.setVisibility(View.VISIBLE);
		mMapView.setVisibility(View.GONE);
		modeBtn.setText("地图");
		mMapView.setBuiltInZoomControls(true);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
        mMapView.setDrawOverlayWhenZooming(true);

        // Centres on the point left by an earlier instance's address result, if one exists.
        if (mCurGeoPoint != null){
        	mMapView.getController().setCenter(mCurGeoPoint);
        }
        
        getResources().getDrawable(R.drawable.msg_location_icon);
        // One location overlay instance is reused by every result handler, which re-adds it after
        // clearing the overlay list.
        SvcaLocationOverLay myOverLay = new SvcaLocationOverLay(this,mMapView);
        mLocationOverLay = myOverLay;
		
		// Must be initialised with the already started map manager before any search call; all
		// replies, successful or not, come back through this listener.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				AppUtil.disMissDialog(dialog);
				GlobalSettings.printLog("debug", "onGetTransitRouteResult...");
				// 0 means success and 4 means an ambiguous start or end; any other code only
				// produces a toast that shows it.
				if (error == 0) {
					MKTransitRoutePlan route = res.getPlan(0);
					//该线路中公交路线数目
					int lines = route.getNumLines();
					//步行路线数目
					int plans = route.getNumRoute();
					
					ArrayList<String> mRoute = new ArrayList<String>();
					
						for (int i = 0; i < plans; i++){
							try{
								//步行路线
								MKRoute mkRoute = route.getRoute(i);
								Field fields = Class.forName("com.baidu.mapapi.MKRoute").getDeclaredField("i");
								fields.setAccessible(true);
								String des = (String)fields.get(mkRoute);
								mRoute.add(des);
							}catch(Exception e){}
							if (i < lines){
								try{
									//根据路线数收集线路名称
									MKLine line = route.getLine(i);
									Field fields = Class.forName("com.baidu.mapapi.MKLine").getDeclaredField("g");
									fields.setAccessible(true);
									String des = (String)fields.get(line);
									mRoute.add(des);
								}catch(Exception e){}
							}
						}
					
					RouteAdapter adapter = new RouteAdapter(getBaseContext(), mRoute);
					myOverLay.enableMyLocation();
	                myOverLay.enableCompass();
					mListView.setAdapter(adapter);
					TransitOverlay routeOverlay = new TransitOverlay(RoutePlanActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					routeOverlay.setData(res.getPlan(0));
					// Clearing drops any earlier route or POI overlay; the location overlay is
					// added before the route so both remain on the map.
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(myOverLay);
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					
					// Zoom 13 followed by a pan to the start point, the same framing the driving
					// and walking handlers use.
					mMapView.getController().setZoom(13);
					mMapView.getController().animateTo(res.getStart().pt);
				}
				else if(error == 4) {
					if (res == null || res.getAddrResult() == null) {
						Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
					} else {
						// 起点或终点有歧义，从备选点中重新选取
						MKPlanNode lastStartNode = startNode;
						MKPlanNode lastEndNode = endNode;
						startNode = null;
						endNode = null;
						chooseStartAndEndPoi(lastStartNode,lastEndNode,res.getAddrResult().mStartPoiList,
								res.getAddrResult().mEndPoiList);
					}
				}else {
					Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				GlobalSettings.printLog("debug", "onGetSuggestionResult...");
			}
			
			@Override
			public void onGetRGCShareUrlResult(String hash, int error) {
				GlobalSettings.printLog("debug", "onGetRGCShareUrlResult...");
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				AppUtil.disMissDialog(dialog);
				// Any error code or null result stops here with a toast; no route search is
				// started from this handler.
				if (error != 0 || res == null) {
					Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_LONG).show();
					return;
				}
				// 找到地点信息
				
				if (res.getCurrentNumPois() > 0) {
					// The map overlay receives every returned POI while the list shows only the
					// first ten, so 25 results give 25 markers but 10 rows; the map then pans to
					// the first POI.
					ArrayList<MKPoiInfo> list = res.getAllPoi();
					int count = Math.min(10, list.size());
					poiList = new ArrayList<MKPoiInfo>();
					for (int i = 0; i < count; i++){
						poiList.add(list.get(i));
					}
					
					PoiOverlay poiOverlay = new PoiOverlay(RoutePlanActivity.this, mMapView);				
					poiOverlay.setData(res.getAllPoi());
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(poiOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getPoi(0).pt);
					RoutePointAdapter adapter = new RoutePointAdapter(RoutePlanActivity.this, poiList);
					mListView.setAdapter(adapter);
				} else if (res.getCityListNum() > 0) {
					// 当在设定的城市中未找到结果，但在其他城市找到结果时，回调建议检索城市列表
					String strInfo = "在";
					for (int i = 0; i < res.getCityListNum(); i++) {
						strInfo += res.getCityListInfo(i).city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(RoutePlanActivity.this, strInfo, Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {	
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// On success the step texts of the first route in the first plan fill the list,
				// and that same route is drawn on the map.
				GlobalSettings.printLog("debug", "onGetDrivingRouteResult...");
				AppUtil.disMissDialog(dialog);
				if (error == 0) {
					RouteOverlay routeOverlay = new RouteOverlay(RoutePlanActivity.this, mMapView);
					myOverLay.enableMyLocation();
	                myOverLay.enableCompass();
					// 此处仅展示一个方案作为示例
					MKRoute route = res.getPlan(0).getRoute(0);
					ArrayList<String> mRoute = new ArrayList<String>();
					for (int i = 0; i < route.getNumSteps(); i++){
						mRoute.add(route.getStep(i).getContent());
					}
					RouteAdapter adapter = new RouteAdapter(getBaseContext(), mRoute);
					mListView.setAdapter(adapter);
					routeOverlay.setData(route);
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(myOverLay);
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().setZoom(13);
					mMapView.getController().animateTo(res.getStart().pt);
				}
				else if(error == 4) {
					// Unlike the transit and walking handlers, this one also requires both
					// candidate lists to be non-null before passing them to chooseStartAndEndPoi.
					if (res == null || res.getAddrResult() == null
							|| res.getAddrResult().mStartPoiList == null
							|| res.getAddrResult().mEndPoiList == null) {
						Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
					} else {
						// 起点或终点有歧义，从备选点中重新选取
						MKPlanNode lastStartNode = startNode;
						MKPlanNode lastEndNode = endNode;
						startNode = null;
						endNode = null;
						chooseStartAndEndPoi(lastStartNode,lastEndNode,res.getAddrResult().mStartPoiList,
									res.getAddrResult().mEndPoiList);
					}
				}else {
					Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				GlobalSettings.printLog("debug", "onGetBusDetailResult...");
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Moves the address bubble to the returned point, fills its title with the full
				// address and its body with the joined address parts, and records the point in
				// mCurGeoPoint.
				AppUtil.disMissDialog(dialog);
				GlobalSettings.printLog("debug", "onGetAddrResult...");
				if (error != 0) {
					String str = String.format("百度地图获取地址错误,错误号：%d", error);
					Toast.makeText(RoutePlanActivity.this, str, Toast.LENGTH_LONG).show();
				}else {
					// 显示详细信息
					
					int latitude = res.geoPt.getLatitudeE6();
					int longitude = res.geoPt.getLongitudeE6();
					
					String address = res.strAddr;
					
					// The bubble is added to the map only when it has no parent yet and is hidden
					// straight away; later results just reposition it through updateViewLayout.
					if (popView.getParent() == null) {
						// 不存在，则添加
						mMapView.addView(popView,
								new MapView.LayoutParams(// 新建展示界面，添加显示
										MapView.LayoutParams.WRAP_CONTENT,
										MapView.LayoutParams.WRAP_CONTENT, null,
										81));// 底部居中
						popView.setVisibility(View.GONE);
					}

					MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
					GeoPoint geoPoint = new GeoPoint(latitude, longitude);
					mCurGeoPoint = geoPoint;
					geoLP.point = geoPoint;
					
					
					//根据上述获得经纬度从而实现在该点弹出pop
					String city = "";
					String province = "";
					String district = "";
					String street = "";
					String street_number = "";
					String loc_detail = "";
					city = res.addressComponents.city;
					province = res.addressComponents.province;
					district = res.addressComponents.district;
					street = res.addressComponents.street;
					street_number = res.addressComponents.streetNumber;
					// Parts are joined with no separator and empty ones are skipped, in the order
					// city, province, district, street, number: city A, empty province, district B
					// gives "AB".
					if (!TextUtils.isEmpty(city)){
						loc_detail = city ;
					}
					loc_detail += TextUtils.isEmpty(province) ? "" : province;
					loc_detail += TextUtils.isEmpty(district) ? "" : district;
					loc_detail += TextUtils.isEmpty(street) ? "" : street;
					loc_detail += TextUtils.isEmpty(street_number) ? "" : street_number;
					
					loc_name.setText(address);
					loc_name.setTextColor(Color.BLUE);
					loc_text.setText(loc_detail);
					loc_text.setTextColor(Color.BLACK);
					// An alpha of 200 out of 255 leaves the bubble background partly transparent.
					popView.getBackground().setAlpha(200);
					
					mMapView.updateViewLayout(popView, geoLP);
					
			        // Removing before adding moves the location overlay to the end of the overlay
			        // list and keeps it there only once.
			        mMapView.getOverlays().remove(myOverLay);
			        myOverLay.enableMyLocation();
			        myOverLay.enableCompass();
			        mMapView.getOverlays().add(myOverLay);
			        
			        // Only the first result shows the bubble automatically; afterwards
			        // SvcaLocationOverLay.onTap toggles it.
			        if (mFirstRun){
			        	mFirstRun = false;
			        	popView.setVisibility(View.VISIBLE);
			        }
			        mMapView.invalidate();
				}
			}
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				// Same shape as the driving handler: the step texts of the first route in the
				// first plan fill the list and that route is drawn.
				AppUtil.disMissDialog(dialog);
				GlobalSettings.printLog("debug", "onGetWalkingRouteResult...");
				if (error == 0) {
					RouteOverlay routeOverlay = new RouteOverlay(RoutePlanActivity.this, mMapView);
					// 此处仅展示一个方案作为示例
					MKRoute route = res.getPlan(0).getRoute(0);
					ArrayList<String> mRoute = new ArrayList<String>();
					for (int i = 0; i < route.getNumSteps(); i++){
						mRoute.add(route.getStep(i).getContent());
					}
					RouteAdapter adapter = new RouteAdapter(getBaseContext(), mRoute);
					myOverLay.enableMyLocation();
	                myOverLay.enableCompass();
	                
					mListView.setAdapter(adapter);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().clear();
					mMapView.getOverlays().add(myOverLay);
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().setZoom(13);
					mMapView.getController().animateTo(res.getStart().pt);
				}
				else if(error == 4) {
					if (res == null || res.getAddrResult() == null) {
						Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
					} else {
						// 起点或终点有歧义，从备选点中重新选取
						MKPlanNode lastStartNode = startNode;
						MKPlanNode lastEndNode = endNode;
						startNode = null;
						endNode = null;
						chooseStartAndEndPoi(lastStartNode,lastEndNode,res.getAddrResult().mStartPoiList,
									res.getAddrResult().mEndPoiList);
					}
				}else {
					Toast.makeText(RoutePlanActivity.this, "抱歉，百度地图未找到结果,错误号:" + error, Toast.LENGTH_SHORT).show();
				}
			}
			
		});
		
		// A place query switches to map-only mode and hides the toggle; the toggle returns only
		// when a POI search is actually sent, since only that search fills the list.
		if (!TextUtils.isEmpty(mQueryPoi)){
			modeBtn.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// A named place with a known city is searched straight away; "here", or a missing
			// city, first needs the current location.
			if (!mQueryPoi.equals(POI_HERE) && !TextUtils.isEmpty(mQueryCity)){
				mSearch.poiSearchInCity(mQueryCity, mQueryPoi);
				modeBtn.setVisibility(View.VISIBLE);
			}else{
				SvcaLocationManager.getCurrentLocation(SvcaApp.getInstance(), new SvcaLocationListener() {
					@Override
					public void onReceiveAddress(BDLocation location,boolean isRightAddress) {
						// mQueryCity decides the role of the fix: with no city it supplies one,
						// otherwise it only marks the user's position.
						if (mMapView.getOverlays() != null){
							AppUtil.disMissDialog(dialog);
							double lat = location.getLatitude();
							double lng = location.getLongitude();
							String address = location.getAddrStr();
							if (TextUtils.isEmpty(mQueryCity)){
								// A good fix gives its own city; a bad one falls back to the
								// default city with a toast. Then "here" is marked on the map,
								// while any other name is searched in that city.
								if (isRightAddress){
									mQueryCity = location.getCity();
								}else {
									mQueryCity = SvcaApp.getInstance().getDefaultCity();
									Toast.makeText(getBaseContext(), "未能获取到您的位置,将使用您设置的城市", Toast.LENGTH_LONG).show();
								}
								if (mQueryPoi.equals(POI_HERE)){
									// Degrees are scaled to millionths and truncated: 39.9087
									// becomes 39908700.
									GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
									List<Overlay> overlays = mMapView.getOverlays();
									if (overlays != null) {
										// Earlier overlays are cleared so only the position marker
										// remains, shown at zoom 16.
										overlays.clear();
									}
									OverlayItem items = new OverlayItem(p, "", address);
									Drawable drawable = getResources().getDrawable(R.drawable.msg_location_icon);
									BasicItemizedOverlay itemizedOverlay = new BasicItemizedOverlay(drawable);
									itemizedOverlay.addOverlay(items);
									overlays.add(itemizedOverlay);
									MapController mMapController = mMapView.getController();
									mMapController.animateTo(p);
									mMapController.setZoom(16);
									mMapView.invalidate();
								}else{
									mSearch.poiSearchInCity(mQueryCity, mQueryPoi);
									modeBtn.setVisibility(View.VISIBLE);
								}
							}else{
								// Reached only for "here" with a city given, because a named place
								// with a city was already searched directly; a bad fix is reported
								// instead of being replaced.
								if (isRightAddress) {
									GeoPoint p = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
									List<Overlay> overlays = mMapView.getOverlays();
									if (overlays != null) {
										overlays.clear();
									}
									OverlayItem items = new OverlayItem(p, "", address);
									Drawable drawable = getResources().getDrawable(R.drawable.msg_location_icon);
									BasicItemizedOverlay itemizedOverlay = new BasicItemizedOverlay(drawable);
									itemizedOverlay.addOverlay(items);
									overlays.add(itemizedOverlay);
									MapController mMapController = mMapView.getController();
									mMapController.animateTo(p);
									mMapController.setZoom(16);
									mMapView.invalidate();
								}else {
									Toast.makeText(getBaseContext(), "无法获取到您的位置", Toast.LENGTH_LONG).show();
								}
							}
						}
					}
					
					@Override
					public void onTimeOut() {
						AppUtil.disMissDialog(dialog);
						// On timeout a missing city for a named place falls back to the default and
						// the POI search still runs. Otherwise only a toast is shown.
						if (TextUtils.isEmpty(mQueryCity) && !mQueryPoi.equals(POI_HERE)){
							Toast.makeText(getBaseContext(), "未能获取到您的位置,将使用您设置的城市", Toast.LENGTH_LONG).show();
							mQueryCity = SvcaApp.getInstance().getDefaultCity();
							mSearch.poiSearchInCity(mQueryCity, mQueryPoi);
							modeBtn.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(getBaseContext(), "无法获取到您的位置", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
		// Runs on every launch after the listener is ready, so a route request sends its first
		// search from here.
		chooseRouteType();
	}
	
	/**
	 * Derives mode and policy from index 0 of the code arrays, then sends the matching MKSearch
	 * request. Codes 100, 103 and 105 give transit, 101 walking and anything else driving. A
	 * condition code in 0..6 becomes the transit or driving policy, so 7 is dropped; when no
	 * policy applies, only the plain driving path sets policy 0. When either endpoint is "here",
	 * the search waits for a location fix.
	 */
	private void chooseRouteType(){
		int policy = -1;
		if (mConditionCodeList != null && mConditionCodeList.length > 0){
			if (mConditionCodeList[0] >=0 && mConditionCodeList[0] <= 6){
				policy = mConditionCodeList[0];
			}
		}
		if(mTrafficCodeList != null && mTrafficCodeList.length > 0){
				int trafficCode = mTrafficCodeList[0];
				if (trafficCode == 100 || trafficCode == 103
						|| trafficCode == 105){//公交
					mTraffic = 0;
					if (policy != -1){
						mSearch.setTransitPolicy(policy);
					}
				}else if (trafficCode == 101){//步行
					mTraffic = 1;
				}else{//驾车
					mTraffic = 2;
					if (policy != -1){
						mSearch.setDrivingPolicy(policy);
					}
				}
			
		}
		// A place query alone names no endpoint, so it starts no route search.
		if (mTraffic != -1 && (mStartPoi != null || mEndPoi != null)){
			// The fix's address string replaces the name of whichever endpoint is "here", so the
			// search can only be sent from the callback.
			if (POI_HERE.equals(mStartPoi) || POI_HERE.equals(mEndPoi)){
				SvcaLocationManager.getCurrentLocation(SvcaApp.getInstance(), new SvcaLocationListener() {
							
							@Override
							public void onReceiveAddress(BDLocation location, boolean isRightAddress) {
								// A bad fix while an endpoint is "here" aborts with a toast, since
								// there is no address to stand in for it.
								if (!isRightAddress){
									if (POI_HERE.equals(mStartPoi) ||
											POI_HERE.equals(mEndPoi)){
										AppUtil.disMissDialog(dialog);
										Toast.makeText(getBaseContext(), "无法获取到您所在的位置", Toast.LENGTH_LONG).show();
										return;
									}else{
										Toast.makeText(getBaseContext(), "未能获取到您的位置,将使用您设置的城市", Toast.LENGTH_LONG).show();
										if (TextUtils.isEmpty(mStartCity)){
											mStartCity = SvcaApp.getInstance().getDefaultCity();
										}
										if (TextUtils.isEmpty(mEndCity)){
											mEndCity = SvcaApp.getInstance().getDefaultCity();
										}
									}
								}
								// The fix's city, or the default city on a bad fix, fills only
								// cities that are still empty, so cities passed in the Intent take
								// priority.
								String city;
								if (isRightAddress){
									city = location.getCity();
								}else{
									city = SvcaApp.getInstance().getDefaultCity();
								}
								String address = location.getAddrStr();
								startNode = new MKPlanNode();
								endNode = new MKPlanNode();
								if (POI_HERE.equals(mStartPoi)){
									startNode.name = address;
								}else{
									startNode.name = mStartPoi;
								}
								if (POI_HERE.equals(mEndPoi)){
									endNode.name = address;
								}else{
									endNode.name = mEndPoi;
								}
								
								if (TextUtils.isEmpty(mStartCity)){
									mStartCity = city;
								}
								if (TextUtils.isEmpty(mEndCity)){
									mEndCity = city;
								}
								// Transit takes only the start city; walking and driving take a
								// city for each endpoint.
								if (mTraffic == 0){//公交
									mSearch.transitSearch(mStartCity, startNode, endNode);
								}else if (mTraffic == 1){//步行
									mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
								}else{
									mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
								}
							}
							
							@Override
							public void onTimeOut() {
								// On timeout, endpoints that are not "here" fall back to the
								// default cities and their raw names; otherwise the dialog is
								// dismissed and a toast is shown.
								if (!POI_HERE.equals(mStartPoi) &&
										!POI_HERE.equals(mEndPoi)){
									Toast.makeText(getBaseContext(), "未能获取到您的位置,将使用您设置的城市", Toast.LENGTH_LONG).show();
									if (TextUtils.isEmpty(mStartCity)){
										mStartCity = SvcaApp.getInstance().getDefaultCity();
									}
									if (TextUtils.isEmpty(mEndCity)){
										mEndCity = SvcaApp.getInstance().getDefaultCity();
									}
									startNode = new MKPlanNode();
									endNode = new MKPlanNode();
									startNode.name = mStartPoi;
									endNode.name = mEndPoi;
									if (mTraffic == 0){//公交
										mSearch.transitSearch(mStartCity, startNode, endNode);
									}else if (mTraffic == 1){//步行
										mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
									}else{
										mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
									}
								}else{
									AppUtil.disMissDialog(dialog);
									Toast.makeText(getBaseContext(), "无法获取到您所在的位置", Toast.LENGTH_LONG).show();
								}
							}
						});
			}else{
				// Neither endpoint is "here": the nodes carry names only, with no coordinates, and
				// the search is sent immediately.
				startNode = new MKPlanNode();
				startNode.name = mStartPoi;
				endNode = new MKPlanNode();
				endNode.name = mEndPoi;
				if (mTraffic == 0){//公交
					mSearch.transitSearch(mStartCity, startNode, endNode);
				}else if (mTraffic == 1){//步行
					mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
				}else{
					// With no policy from the condition codes, driving is set explicitly to policy
					// 0 on this path.
					if (policy == -1){
						mSearch.setDrivingPolicy(0);
					}
					mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
				}
			}
		}
	}
	/**
	 * 确认搜索到的兴趣点中的起始点和终点
	 */
	private void chooseStartAndEndPoi(MKPlanNode lastStartNode,MKPlanNode lastEndNode,ArrayList<MKPoiInfo> startPoiList,ArrayList<MKPoiInfo> endPoiList) {
		if (startPoiList == null || startPoiList.size() == 0){
			startNode = lastStartNode;
		}
		if (endPoiList == null || endPoiList.size() == 0){
			endNode = lastEndNode;
		}
		if (startNode == null){
			// The start needs a candidate; the end is also taken from its list only when it is
			// still null and that list is non-empty.
			MKPoiInfo startInfo = startPoiList.get(0);
			startNode = new MKPlanNode();
			startNode.pt = startInfo.pt;
			startNode.name = startInfo.name;
			if (endNode != null || endPoiList == null || endPoiList.size() == 0){
				if (mTraffic == 0){//公交
					mSearch.transitSearch(mStartCity, startNode, endNode);
				}else if (mTraffic == 1){//步行
					mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
				}else{
					mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
				}
			}else{
				MKPoiInfo endInfo = endPoiList.get(0);
				endNode = new MKPlanNode();
				endNode.pt = endInfo.pt;
				endNode.name = endInfo.name;
				if (mTraffic == 0){//公交
					mSearch.transitSearch(mStartCity, startNode, endNode);
				}else if (mTraffic == 1){//步行
					mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
				}else{
					mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
				}
			}
		}else{
			// The start was restored, so only a missing end with candidates is filled from its
			// first entry before resending.
			if (endNode == null && endPoiList != null && endPoiList.size()!=0){
				MKPoiInfo endInfo = endPoiList.get(0);
				endNode = new MKPlanNode();
				endNode.pt = endInfo.pt;
				endNode.name = endInfo.name;
				if (mTraffic == 0){//公交
					mSearch.transitSearch(mStartCity, startNode, endNode);
				}else if (mTraffic == 1){//步行
					mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
				}else{
					mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
				}
			}else{
				if (mTraffic == 0){//公交
					mSearch.transitSearch(mStartCity, startNode, endNode);
				}else if (mTraffic == 1){//步行
					mSearch.walkingSearch(mStartCity, startNode, mEndCity, endNode);
				}else{
					mSearch.drivingSearch(mStartCity, startNode, mEndCity, endNode);
				}
			}
		}
	}
	
	/**
	 * List adapter over MKPoiInfo. Each poi_list_item row shows a place's name and address, and a
	 * ViewHolder stored as the view tag caches both TextViews so recycled rows skip findViewById.
	 */
	public static class RoutePointAdapter extends BaseAdapter{

		private Context mContext;
		private ArrayList<MKPoiInfo> mList;
		private LayoutInflater mInflater;
		
		/**
		 * Ten marker drawables, the same number as the cap onGetPoiResult puts on poiList.
		 */
		private int[] resourceId = {R.drawable.poi_a,R.drawable.poi_b,R.drawable.poi_c,
				R.drawable.poi_d,R.drawable.poi_e,R.drawable.poi_f,
				R.drawable.poi_g,R.drawable.poi_h,R.drawable.poi_i,
				R.drawable.poi_j};
		
		public RoutePointAdapter(Context context, ArrayList<MKPoiInfo> list) {
			mContext = context;
			mList = list;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// A null list is reported as empty, so the ListView asks for no rows.
			return mList == null? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across data changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when there is no recycled view; otherwise the holder is read
			// back from the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.poi_list_item,null);
				viewHolder = new ViewHolder();
				viewHolder.addressTv = (TextView)convertView.findViewById(R.id.poi_item_address);
				viewHolder.nameTv = (TextView)convertView.findViewById(R.id.poi_item_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			MKPoiInfo item = mList.get(position);
			viewHolder.addressTv.setText(item.address);
			viewHolder.nameTv.setText(item.name);
			return convertView;
		}
		
		static class ViewHolder{
			TextView addressTv;
			TextView nameTv;
		}
		
	}
	
	/**
	 * List adapter over plain step or segment strings, numbering rows from 1: position 0 holding
	 * "Go north" is shown as "1:Go north".
	 */
	public static class RouteAdapter extends BaseAdapter{

		private Context mContext;
		private ArrayList<String> mRoute;
		private LayoutInflater mInflater;
		
		public RouteAdapter(Context context, ArrayList<String> route) {
			mContext = context;
			mRoute = route;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// A null list is reported as empty, so the ListView asks for no rows.
			return mRoute == null? 0 : mRoute.size();
		}

		@Override
		public Object getItem(int position) {
			return mRoute.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when there is no recycled view; otherwise the cached TextView
			// is read back from the tag.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.route_item, null);
				viewHolder = new ViewHolder();
				viewHolder.contenTv = (TextView)convertView.findViewById(R.id.route_item_content);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.contenTv.
			setText(Integer.toString(position+1) + ":" + mRoute.get(position));
			return convertView;
		}
		
		static class ViewHolder{
			TextView contenTv;
			
		}
		
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
    @Override
    protected void onPause() {
    	// Stops the shared map manager and the location and compass updates while paused; onResume
    	// restarts them.
    	SvcaApp app = (SvcaApp)this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		if (mLocationOverLay != null) {
			mLocationOverLay.disableMyLocation();
			mLocationOverLay.disableCompass();
		}
        super.onPause();
    }

    @Override
    protected void onResume() {
    	SvcaApp app = (SvcaApp)this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.start();
		}
		// Location updates restart only if the overlay is still on the map; the "here" place-query
		// path clears it away, so it stays off there.
		if (mLocationOverLay != null && mMapView.getOverlays().contains(mLocationOverLay)) {
			mLocationOverLay.enableMyLocation();
			mLocationOverLay.enableCompass();
		}
        super.onResume();
    }
    
    /**
     * Holds the single current-position marker for the "here" place query; boundCenterBottom
     * anchors the icon's bottom centre on the point.
     */
    private class BasicItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public BasicItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow every add so the base class rereads size and createItem;
			// without it the new item would not be drawn.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {
			return true;
		}
	}
    
    /**
     * Location overlay whose tap toggles the address bubble before passing the tap on to the base
     * class.
     */
    private class SvcaLocationOverLay extends MyLocationOverlay{
    	
    	public SvcaLocationOverLay(Context context, MapView mapView) {
			super(context, mapView);
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView){
			  if(popView != null){
				  if(popView.getVisibility() == View.VISIBLE){
					  popView.setVisibility(View.GONE);
				  }else{
					  popView.setVisibility(View.VISIBLE);
				  }
			  }
			  return super.onTap(point, mapView);
		  }

    }

}
