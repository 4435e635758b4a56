/*
 * Shows live positions of the user's devices on a Baidu map, with a slide-up menu for choosing
 * which devices to follow. onCreate wires the views and listeners, starts location updates, loads
 * the device list and starts a background poll that posts messages to mHandler: RequestRealData
 * runs about every 8 seconds, and RequestDevList(false) runs on every 31st cycle. Real-time
 * results are stored in realJsonList and drawn by LoadOverlay, which keeps markerList in the same
 * order so a tapped marker leads back to its JSON entry for the popup. The device list lives in
 * items, is filled by SaveDev, is shown by MonitorDevAdapter and is shared with
 * MonitorBackActivity through its static instance. isRefresh is cleared in onPause and set in
 * onResume, and it suppresses polling requests and map clearing while the screen is hidden.
 */
package com.example.elecarsandroid;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class : 状态监控
 * 
 * **/
@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "NewApi" })
public class MonitorRealActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, BDLocationListener {

	// Set at the end of onCreate and cleared in onDestroy. The polling thread in RealRefresh runs
	// only while this names its own screen, so clearing or replacing it is what ends that loop.
	public static MonitorRealActivity instance = null;

	/**
	 * 请求数据进度
	 * */
	private CustomProgressDialog dialog = null;

	/**
	 * 日期格式
	 * */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 坐标
	 * */
	private LatLng ll;

	/**
	 * 地理编码检索
	 * */
	private GeoCoder mSearch = null;

	/**
	 * 地图
	 * */
	public MapView realMapView;

	/**
	 * 窗口
	 * **/
	private InfoWindow mInfoWindow;

	/**
	 * 地理区域
	 * */
	private BaiduMap mBaiduMap;

	/**
	 * 图标
	 * **/
	private Marker mMarker = null;

	/**
	 * 位置图标
	 * **/
	private Marker posMarker = null;

	/**
	 * 设备
	 * ***/
	private String devIds = "-1";

	/**
	 * 所有设备的实时数据
	 * */
	private JSONArray realJsonList = null;

	/**
	 * 返回设备数据
	 * ***/
	public String resultsJsonArray = null;

	/**
	 * 设备数据位置
	 * ***/
	private JSONObject markerJson = null;

	/**
	 * 设备标记列表
	 * ***/
	private List<Marker> markerList = new ArrayList<Marker>();

	/**
	 * listView
	 * */
	public ArrayList<JSONObject> items = new ArrayList<JSONObject>();

	// Scratch holder for the row that MonitorDevAdapter.getView is binding at the moment.
	private JSONObject json = null;
	// Created in onCreate and bound to realDevList; it reads items directly, so
	// notifyDataSetChanged must follow any change to items.
	private MonitorDevAdapter adapter = null;

	/**
	 * 设备选择底部菜单
	 * */
	private LinearLayout real_menu_linear, trafficLinear;
	// Header row holding the select-all checkbox; SaveDev hides it when the list is empty.
	private RelativeLayout real_all_relative;
	// devMenuCb is overwritten by getView for each row bound, so it only ever refers to the last
	// row drawn.
	private CheckBox real_all_cb, real_position_cb, devMenuCb;
	private ListView realDevList;
	// real_menu_btn toggles the bottom panel, real_refresh_btn reloads the device list with a
	// dialog, and real_search_btn loads positions for the checked devices.
	private Button real_menu_btn, real_refresh_btn, real_search_btn,
			generalBtn, zoomInBtn, zoomOutBtn;
	// backToastTv replaces the list when there are no devices; devNameTv and devStatusTv are
	// rebound per row like devMenuCb.
	private TextView backToastTv, devNameTv, devStatusTv;
	// trafficIv shows the traffic toggle state; devMenuIv is rebound per row by getView.
	private ImageView trafficIv, devMenuIv;

	// Popup content inflated once in onCreate; its text views are edited in place and a new bitmap
	// is made from it for each InfoWindow, so text changes appear only when the window is rebuilt.
	private View layout = null;
	// Built in onCreate on the main thread; the polling thread, the reverse-geocode callback and
	// LoadOverlay send REFRESH, REQUEST and REFRESHDEV to it so that map and view work runs on
	// that thread.
	private Handler mHandler = null;

	/**
	 * 详情
	 * */
	private TextView real_map_devName_tv;
	private TextView real_map_carNum_tv;
	private TextView real_map_status_tv;
	private TextView real_map_vel_tv;
	private TextView real_map_position_tv;
	private TextView real_map_reportTime_tv;
	// Text for the popup's position line; it starts as dev_position_title and is replaced on each
	// reverse-geocode result.
	private String address = "";

	/**
	 * 消息类型
	 * **/
	private final int REFRESH = 0;
	// Handled by mHandler: REFRESH redraws an open popup, REQUEST fetches real-time data and
	// REFRESHDEV fetches the device list quietly.
	private final int REQUEST = 1;
	private final int REFRESHDEV = 2;

	/**
	 * 菜单高度
	 * **/
	private int moveHeight = 0;
	// isShow means a device popup is open; isDevMenu is true while the panel is collapsed;
	// isLocation and isFirst trigger a one-time recentre and zoom; isDialog makes the next
	// real-time request show a dialog; isDevDialog shows one on the first device-list load;
	// isNetwork turns false once a real-time request found no network; isRefresh is false while
	// paused.
	private boolean isShow = false, isDevMenu = true,
			// 设备底部菜单的隐藏显示
			isLocation = true, isFirst = true, // 状态
			isDialog = false, isDevDialog = true, isNetwork = true,
			isRefresh = true;

	// Its width is used by onPause and onResume to move the map off-screen and back.
	private Display realDisplay = null;

	private Resources re = null;
	// Registered in onCreate and unregistered at the end of onDestroy.
	private SDKReceiver mReceiver;

	// One car icon shared by every device marker; it is recycled in onDestroy after the map is
	// destroyed.
	private BitmapDescriptor bdCart = BitmapDescriptorFactory
			.fromResource(R.drawable.cart_icon);

	// 得到infoWindo对象
	private InfoWindow.OnInfoWindowClickListener listener = null;

	// GPS坐标
	private LatLng gpsLatLng = null;

	// 是否覆盖物已经加载完成
	private boolean isDrawLine = false;

	// 要获取当前对象所在的的经纬度
	private Map<String, Marker> mapMarker = new HashMap<String, Marker>();

	private Map<String, LatLng> mapLatLng = new HashMap<String, LatLng>();

	// Reused two-point buffer, holding the device and the user position, for each connecting line.
	private List<LatLng> listLinePts = new ArrayList<LatLng>();

	private OverlayOptions ooPolygon = null;

	// 用于记录弹出信息对应的设备的id以便于刷新标记时，
	// 标记对用上弹出的设备信息
	private String popDevId = "";

	// 获取位置刷新到时
	private int posRefreshCount = 0;

	// 所有设备GPS刷新
	private int devRefreshCount = 0;

	// 比较数据是否修改
	private int comparisonCount = 0;

	// 路况
	private boolean isTraffic = true;

	// 缩放
	private MapStatusUpdate zoomMsu = null;

	// 缩放等级
	private float maxZoomLevel = 0;
	// Both bounds come from the map in onCreate and limit the custom zoom buttons.
	private float minZoomLevel = 0;

	// 定位
	private LocationClient locClient = null;
	// Configured in RequestLocation and kept for the client's lifetime.
	private LocationClientOption option = null;
	// Last fix from onReceiveLocation; while it is null, LoadOverlay draws neither the position
	// marker nor any lines.
	private BDLocation mLocation = null;
	// User position as a LatLng, rebuilt from mLocation on each LoadOverlay; lines to devices end
	// here.
	private LatLng positionLatLng = null;
	// One shared line style, 5 px wide in ARGB 0xAAFF0000 (red with partial alpha); LoadOverlay
	// resets its points before each addOverlay.
	private PolylineOptions ooPolygonLine = new PolylineOptions().width(5)
			.color(0xAAFF0000);

	// 位置图标
	private BitmapDescriptor postionIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.mylocation);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_real);
		re = getResources();

		realDisplay = getWindowManager().getDefaultDisplay();
		address = re.getString(R.string.dev_position_title);

		real_menu_linear = (LinearLayout) findViewById(R.id.real_menu_linear);
		real_all_relative = (RelativeLayout) findViewById(R.id.real_all_relative);

		real_all_cb = (CheckBox) findViewById(R.id.real_all_cb);
		real_position_cb = (CheckBox) findViewById(R.id.real_position_cb);
		realDevList = (ListView) findViewById(R.id.realDevList);

		real_menu_btn = (Button) findViewById(R.id.real_menu_btn);
		real_refresh_btn = (Button) findViewById(R.id.real_refresh_btn);
		real_search_btn = (Button) findViewById(R.id.real_search_btn);

		// 路况
		trafficLinear = (LinearLayout) findViewById(R.id.trafficLinear);
		// 卫星地图
		generalBtn = (Button) findViewById(R.id.generalBtn);

		// 放大
		zoomInBtn = (Button) findViewById(R.id.zoomInBtn);
		// 缩小
		zoomOutBtn = (Button) findViewById(R.id.zoomOutBtn);

		// 路况
		trafficIv = (ImageView) findViewById(R.id.trafficIv);

		backToastTv = (TextView) findViewById(R.id.backToastTv);

		// 地图
		realMapView = (MapView) findViewById(R.id.realMapView);
		mBaiduMap = realMapView.getMap();
		// 设置缩放比例,可以修改
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(4.0f);
		// Starts far out at zoom 4; LoadOverlay zooms to 17 once when the first real-time data
		// arrives.
		mBaiduMap.setMapStatus(msu);

		// Cached once so the zoom buttons can compare against the current zoom without asking the
		// map for its limits each time.
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();

		// Open height of the panel: 4.2 rows with no devices yet, e.g. a menu height of 100 gives
		// 420 px. SaveDev recomputes it once the list is known.
		moveHeight = (int) (SelectMenuHeight() * 4.2); // 菜单初始高度

		adapter = new MonitorDevAdapter(this);
		realDevList.setAdapter(adapter);

		// Fills the inflater field declared further down, which the popup layout below needs.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 自定义标签
		layout = inflater.inflate(R.layout.map_pop_cart_detail, null);

		// 详情结果
		real_map_devName_tv = (TextView) layout
				.findViewById(R.id.real_map_devName_tv);
		real_map_carNum_tv = (TextView) layout
				.findViewById(R.id.real_map_carNum_tv);
		real_map_status_tv = (TextView) layout
				.findViewById(R.id.real_map_status_tv);
		real_map_vel_tv = (TextView) layout.findViewById(R.id.real_map_vel_tv);
		real_map_reportTime_tv = (TextView) layout
				.findViewById(R.id.real_map_reportTime_tv);
		real_map_position_tv = (TextView) layout
				.findViewById(R.id.real_map_position_tv);

		// 路况点击
		trafficLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isTraffic holds the state the next tap applies, so the first tap turns traffic
				// on and then flips the flag for the following tap.
				mBaiduMap.setTrafficEnabled(isTraffic);
				if (isTraffic) {
					trafficIv.setBackgroundResource(R.drawable.traffic_gl);
				} else {
					trafficIv.setBackgroundResource(R.drawable.traffic);
				}
				isTraffic = !isTraffic;
			}
		});

		// 卫星模式
		generalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any map type other than normal switches back to normal, so the button toggles
				// between only these two.
				if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					generalBtn.setBackgroundResource(R.drawable.general_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);// 卫星地图
				} else {
					generalBtn.setBackgroundResource(R.drawable.satellite_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
				}
			}
		});

		// 地图放大
		zoomInBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Zooms in one step only while below the cached maximum; at the limit a toast
				// explains why nothing happened.
				if (mBaiduMap.getMapStatus().zoom < maxZoomLevel) {
					zoomMsu = MapStatusUpdateFactory.zoomIn();
					mBaiduMap.setMapStatus(zoomMsu);
				} else {
					Tools.showToast(MonitorRealActivity.this,
							re.getString(R.string.map_big_title));
				}
			}
		});

		// 地图缩小
		zoomOutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Mirror of the zoom-in check against the cached minimum level.
				if (mBaiduMap.getMapStatus().zoom > minZoomLevel) {
					zoomMsu = MapStatusUpdateFactory.zoomOut();
					mBaiduMap.setMapStatus(zoomMsu);
				} else {
					Tools.showToast(MonitorRealActivity.this,
							re.getString(R.string.map_small_title));
				}
			}
		});

		// 车辆到我的位置连线
		real_position_cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							real_position_cb.setTextColor(re
									.getColor(R.color.tabhost_btn_gl_color));
						} else {
							real_position_cb.setTextColor(re
									.getColor(R.color.real_not_line_color));
						}
						// Redraws at once so the connecting lines appear or vanish; before the
						// first real-time result there is nothing to draw, and LoadOverlay needs
						// realJsonList to be set.
						if (realJsonList != null) {
							LoadOverlay();
						}
					}
				});

		// 刷新
		real_refresh_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据刷新
				RequestDevList(true);
			}
		});

		// 全选无选
		real_all_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only marks the rows and refreshes the list; positions change after the next
				// search.
				IsSelectAll(real_all_cb.isChecked());
			}
		});

		// 空操作
		real_menu_linear.setOnClickListener(new View.OnClickListener() {
			// Setting a listener makes the panel clickable, so it consumes touches on its own
			// area.
			@Override
			public void onClick(View v) {
			}
		});

		// 菜单显示事件
		real_menu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 控制底部菜单
				ControlBottomMenu();
			}
		});

		// 查询
		real_search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (items.size() != 0) {
					// Builds a comma-separated list of checked devIds, e.g. rows "7" and "9"
					// checked give "7,9"; rows whose fields can't be read are skipped.
					devIds = "";

					for (int k = 0; k < items.size(); k++) {
						JSONObject paraJson = items.get(k);
						try {
							if (paraJson.getBoolean("isCheck")) {
								if (devIds.length() == 0 || devIds.equals("-1")) {
									devIds = paraJson.getString("devId");
								} else {
									devIds += (","
											+ paraJson.getString("devId"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Still empty here means no row was checked, so no request is made.
					if (devIds.length() == 0) {
						Tools.showToast(
								MonitorRealActivity.this,
								re.getString
								(R.string.real_choice_card_title));
					} else {
						// 清空，在添加
						clearOverlay();

						// Clears map overlays and marker caches so devices no longer chosen
						// disappear; isLocation recentres on the first result and isDialog makes
						// this request show a dialog and report failure.
						markerList.clear();
						mapMarker.clear();
						mapLatLng.clear();

						// 是否能划线
						isDrawLine = false;

						isLocation = true;
						isDialog = true;

						// 搜索设备
						RequestRealData();
					}

					// ControlBottomMenu toggles the panel based on isDevMenu, so a search from the
					// open panel collapses it.
					if (devIds.length() > 0) {
						ControlBottomMenu();
					}
				} else {
					// With no devices loaded, devIds returns to its initial "-1".
					devIds = "-1";
					Tools.showToast(MonitorRealActivity.this,
							re.getString(R.string.dev_null_title));
				}
			}

		});

		// Plain map taps do nothing; returning false for a POI leaves that tap to the map's
		// default handling.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});

		// 添加marker标注
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The user's own position marker gets no popup.
				if (marker != posMarker) {
					// Any open popup is closed first so only one device window shows at a time.
					if (isShow) {
						isShow = false;
						mBaiduMap.hideInfoWindow();
					}
					layout.setBackgroundResource(R.drawable.tip);

					isShow = true;
					try {
						// LoadOverlay adds marker i for realJsonList entry i, so the marker's list
						// index picks its JSON entry.
						SetCartPositionDetail(realJsonList
								.getJSONObject(markerList.indexOf(marker)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							// 隐藏InfoWindow
							isShow = false;
							mBaiduMap.hideInfoWindow();
						}
					};
					// Reverse geocoding is asynchronous; onGetReverseGeoCodeResult updates address
					// and posts REFRESH, which redraws this popup with the place name.
					ll = marker.getPosition();

					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));

					// The -50 offset lifts the popup 50 pixels above the marker point.
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(layout), ll, -50,
							listener);

					// Centres the map on the tapped device before showing its popup.
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(ll));
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes the tap for every marker, including the position marker.
				return true;
			}

		});

		// Handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REFRESH:
					// Only an open popup is rebuilt: hide, set the latest address, make a new
					// bitmap from layout and show it at ll.
					if (isShow) {
						mBaiduMap.hideInfoWindow();
						real_map_position_tv.setText(address);

						mInfoWindow = new InfoWindow(
								BitmapDescriptorFactory.fromView(layout), ll,
								-50, listener);

						mBaiduMap.showInfoWindow(mInfoWindow);
					}

					break;
				// Runs on the main thread because the poll only posts this code.
				case REQUEST:
					// 更新数据
					RequestRealData();
					break;
				case REFRESHDEV:
					// 设备点
					RequestDevList(false);
					break;
				default:
					break;
				}
			}
		};

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// SDKReceiver shows a toast for "network error" and ignores "permission check error".
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		// 初始化监听者
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 获取百度地图上控件
		View scale = null;
		// Finds the map's built-in ZoomControls among its children so it can be hidden in favour
		// of the custom zoom buttons.
		for (int i = 0; i < realMapView.getChildCount(); i++) {
			if (realMapView.getChildAt(i) instanceof ZoomControls) {
				scale = realMapView.getChildAt(i);
				break;
			}
		}
		// 屏蔽百度地图上的放大缩小图标
		scale.setVisibility(View.GONE);

		// 定位
		RequestLocation();

		// 更新設備
		RequestDevList(true);

		// This must be set before RealRefresh, because the polling loop exits at once while
		// instance is not this screen.
		instance = this;

		// 更新數據
		RealRefresh();
	}

	/**
	 * 每过8秒刷新一次gps数据
	 * */
	public void RealRefresh() {
		// Polls on a background thread every 8000 ms. Work is handed to mHandler so that
		// RequestRealData runs on the thread that created the handler in onCreate. The loop keeps
		// sleeping while paused and ends once instance no longer names this screen.
		new Thread() {
			public void run() {
				// Checked once per pass, so the thread ends at most one 8-second sleep after
				// onDestroy or a new instance.
				while (instance == MonitorRealActivity.this) {
					try {
						// 查詢設備
						if (devRefreshCount < 30) {
							// Counts passes 1 to 30; on the next pass it resets and requests the
							// device list, so that happens about every 31 × 8 = 248 seconds.
							devRefreshCount++;
						} else {
							devRefreshCount = 0;
							mHandler.sendEmptyMessage(REFRESHDEV);
						}

						// No real-time request while paused, or when devIds is "" after a search
						// with nothing checked; the initial "-1" is still sent.
						if (isRefresh && !devIds.equals("")) {
							mHandler.sendEmptyMessage(REQUEST);

							// 更新位置信息
							if (!(isShow && posRefreshCount < 10)) {
								// 归零
								posRefreshCount = 0;
							} else {
								// While a popup is open the counter runs 1 to 10 and then drops to
								// 0; LoadOverlay reverse-geocodes only at 0, so the address is
								// looked up about every eleventh poll instead of every poll.
								posRefreshCount++;
							}
						}
						// An interrupt is only printed; the loop goes on while instance still
						// matches.
						sleep(8000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// Posts userId and devIds to devLocate_real.do; on flag "0" the results replace realJsonList
	// and are drawn if the screen is live and not paused. It proceeds when a network is found, or
	// without checking once isNetwork is false and no dialog is wanted.
	public void RequestRealData() {
		if ((!isNetwork && !isDialog)
				|| Tools.isNetwork(MonitorRealActivity.this)) {
			// A request that showed the dialog (a search) reports its failure.
			final boolean showError = isDialog;
			// The dialog shows once per search; clearing isDialog keeps later polls quiet.
			if (isDialog) {
				dialog = Tools.cereateProgressDialog(
						MonitorRealActivity.this,
						re.getString(R.string.palyback_request_gps_title),
						1);
				dialog.show();
				isDialog = false;
			}
			JSONObject realJsonParam = new JSONObject();
			try {
				realJsonParam
						.put("userId", RalrabexApplication.gAppContext.userId);
				realJsonParam.put("devIds", devIds);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(realJsonParam, "devLocate_real.do"),
					new ResponseResultHandler<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// dialog holds whichever progress dialog was made last, so any
							// response closes it.
							if (dialog != null) {
								dialog.cancel();
							}
							try {
								JSONObject resultJson = new JSONObject(t);
								if (resultJson
										.getString("flag")
										.equals("0")) {

									realJsonList = resultJson
											.getJSONArray("results");

									// A response that arrives after onDestroy updates realJsonList
									// but draws nothing.
									if (instance != null) {
										if (isRefresh) {
											LoadOverlay();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							if (dialog != null) {
								dialog.cancel();
							}
							if (showError) {
								Tools.showToast(
										MonitorRealActivity.this,
										re.getString(R.string.request_error_title));
							}
						}
					});
		} else {
			// With no network, isDialog is cleared so the search neither shows a dialog nor
			// retries it, and isNetwork records the loss.
			isNetwork = false;
			isDialog = false;
		}
	}

	/**
	 * 车辆详情
	 * */
	public void SetCartPositionDetail(JSONObject detailJson) {
		try {
			// popDevId marks whose popup is open so LoadOverlay can refresh that device's details
			// on each poll.
			popDevId = detailJson.getString("devId");

			real_map_devName_tv.setText(re
					.getString(R.string.dev_name_title)
					+ detailJson.getString("devName"));
			real_map_carNum_tv
					.setText(re.getString(R.string.dev_cartNumber_title)
							+ detailJson.getString("carNum"));
			real_map_status_tv.setText(re
					.getString(R.string.dev_status_title)
					+ detailJson.getString("status"));
			real_map_vel_tv.setText(re
					.getString(R.string.dev_current_speed_title)
					+ detailJson.getString("vel") + " km/h");

			// reportTime is parsed as epoch milliseconds; a value that isn't a number raises
			// NumberFormatException, which this catch does not handle.
			if (detailJson.getString("reportTime") != null) {
				real_map_reportTime_tv
						.setText(re.getString(R.string.dev_gps_time_title)
								+ sdf.format(new Date(Long
										.parseLong(detailJson
												.getString("reportTime")))));
			}
			// address may still hold the previous lookup until this device's reverse-geocode
			// result arrives and REFRESH redraws it.
			real_map_position_tv.setText(address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Set in onCreate and used only there to inflate the popup layout.
	private LayoutInflater inflater = null;

	/**
	 * 更新数据
	 * ***/
	public void LoadOverlay() {

		// 若有数据需要先清除数据
		if (realJsonList.length() > 0) {

			// Old overlays are cleared only when new results exist and the screen isn't paused; an
			// empty result leaves the previous markers drawn.
			if (isRefresh) {
				clearOverlay();
			}
		}

		// Zooms to 17 only on the first draw, so later polls keep the user's zoom.
		if (isFirst) {
			// 设置缩放比例,可以修改
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
			mBaiduMap.setMapStatus(msu);

			isFirst = false;
		}

		// markerList is rebuilt each draw so that marker i always matches realJsonList entry i.
		markerList.clear();

		// 首先画位置
		if (mLocation != null) {
			positionLatLng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			OverlayOptions positionOoA = new MarkerOptions()
					.position(positionLatLng).icon(postionIcon).zIndex(9)
					.draggable(true);
			// Drawn before the devices so lines can end at positionLatLng.
			posMarker = (Marker) (mBaiduMap.addOverlay(positionOoA));
		}

		for (int i = 0; i < realJsonList.length(); i++) {
			try {
				markerJson = realJsonList.getJSONObject(i);

				LatLng mLatLng = new LatLng(Double.parseDouble(markerJson
						.getString("lat")),
						Double.parseDouble(markerJson.getString("lng")));

				OverlayOptions mOoA = new MarkerOptions().position(mLatLng)
						.icon(bdCart).zIndex(9).draggable(true);

				// 设备marker
				mMarker = (Marker) (mBaiduMap.addOverlay(mOoA));
				// add(i, ...) keeps marker i at index i; the catch below fills a failed slot with
				// null for the same reason.
				markerList.add(i, mMarker);

				// 画线
				if (mLocation != null && real_position_cb.isChecked()) {
					// One two-point line per device, to the user position, only when the line
					// checkbox is on.
					listLinePts.clear();
					listLinePts.add(mLatLng);
					listLinePts.add(positionLatLng);
					ooPolygonLine.points(listLinePts);
					mBaiduMap.addOverlay(ooPolygonLine);
				}

				// Refreshes the open popup when its device appears in the new data: new position,
				// new details and, only when posRefreshCount is 0, a fresh address lookup.
				if (isShow && mInfoWindow != null) {
					if (popDevId.equals(markerJson.getString("devId"))) {
						ll = mLatLng;
						if (posRefreshCount == 0) {
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(ll));
						}
						SetCartPositionDetail(markerJson);
						mHandler.sendEmptyMessage(REFRESH);
					}
				}

				// 第一次加载
				if (i == 0) {
					// isLocation is set by a search, so the map centres on the first device once
					// per search and then stays where the user moved it.
					if (isLocation) {
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(mLatLng));
						isLocation = false;
					}
				}
			} catch (JSONException e) {
				// An entry that is not drawn keeps its slot, so marker i stays at index i.
				if (markerList.size() == i) {
					markerList.add(null);
				}
				e.printStackTrace();
			}
		}

		// 首次完成绘画
		isDrawLine = true;
	}

	/**
	 * 控制底部菜单
	 * **/
	public void ControlBottomMenu() {
		// When opening with an empty list, the list is requested (from MonitorBackActivity if it
		// has one, without a dialog); with items present the list scrolls to the top.
		if (items.size() == 0 && isDevMenu) {
			// 请求导航菜单
			RequestDevList(false);
		} else if (items.size() > 0 && isDevMenu) {
			realDevList.requestFocusFromTouch();
			realDevList.setSelection(0);
		}

		// Rebuilds items from the last raw device JSON when the list is empty but a response was
		// kept.
		if (items.size() == 0 && resultsJsonArray != null) {
			try {
				SaveDev(new JSONArray(resultsJsonArray));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (isDevMenu) {
			// Animates the panel from its current height to moveHeight over 300 ms by reapplying
			// LayoutParams each frame; flipping isDevMenu makes the next call close it.
			ValueAnimator animation = ValueAnimator.ofInt(
					real_menu_linear.getHeight(), moveHeight);
			animation.setDuration(300L);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// 更改容器的高度，重新绘制

					real_menu_linear.setLayoutParams(new LinearLayout.LayoutParams(
							real_menu_linear.getWidth(), Integer
									.parseInt(animation.getAnimatedValue()
											.toString())));
				}
			});

			// start启动
			animation.start();

			isDevMenu = false;
		} else {
			// Closing animates the height down to 0 the same way and marks the panel collapsed.
			ValueAnimator animation = ValueAnimator.ofInt(
					real_menu_linear.getHeight(), 0);
			animation.setDuration(300L);
			animation
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// 更改容器的高度，重新绘制

							real_menu_linear
									.setLayoutParams(new LinearLayout.LayoutParams(
											real_menu_linear.getWidth(),
											Integer.parseInt(animation
													.getAnimatedValue()
													.toString())));
						}
					});

			// start启动
			animation.start();

			isDevMenu = true;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing result or address shows position_gps_error_title; either way REFRESH redraws
		// an open popup with the new text.
		if (result != null && result.getAddress() != null) {
			address = re.
					getString(R.string.current_position_title) + result.getAddress();
		} else {
			address = re.getString(R.string.position_gps_error_title);
		}
		mHandler.sendEmptyMessage(REFRESH);
	}

	/**
	 * 清空数据
	 * **/
	public void clearOverlay() {
		// Clearing is skipped while paused, so a call in the background leaves the map as it was.
		if (isRefresh) {
			if (mBaiduMap != null) {
				mBaiduMap.clear();
			}
		}
	}

	/**
	 * 设备
	 * */
	public void RequestDevList(boolean isDialog) {
		// 若有數據需要更新
		if (MonitorBackActivity.instance != null
				&& MonitorBackActivity.instance.items.size() != 0 &&
				!isDialog) {
			// When MonitorBackActivity already holds devices and no dialog was asked for, its raw
			// JSON is reused instead of a network call, and only while this screen's list is
			// empty. The isDialog parameter hides the field of the same name.
			if (MonitorBackActivity.instance != null
					&& MonitorBackActivity.instance.resultsJsonArray != null &&
					items.size() == 0) {
				try {
					JSONArray resultJsonArray = new JSONArray(
							MonitorBackActivity.instance.resultsJsonArray);
					SaveDev(resultJsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (Tools.isNetwork(MonitorRealActivity.this)) {
				// A dialog appears on the first load (isDevDialog) or when the caller asks for
				// one.
				if (isDevDialog || isDialog) {
					dialog = Tools.cereateProgressDialog(
							MonitorRealActivity.this,
							re.getString(R.string.real_request_card_title),
							1);
					dialog.show();
					isDevDialog = false;
				}

				JSONObject devJson = new JSONObject();
				try {
					devJson.put("mobile", RalrabexApplication.
							gAppContext.username);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				HttpRequestHandlerPost post = new HttpRequestHandlerPost();
				post.post(Tools.getURL(devJson, "devManage_uLists.do"),
						new ResponseResultHandler<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								if (dialog != null) {
									dialog.cancel();
								}
								try {
									JSONObject resultJson = new JSONObject(
											t);
									if (resultJson
											.getString("flag")
											.equals("0")) {
										// The raw array is kept as a string for ControlBottomMenu
										// and for passing to MonitorBackActivity.
										resultsJsonArray = resultJson
												.getJSONArray("results")
												.toString();

										if (resultJson
												.getJSONArray("results") != null) {
											// An empty list only shows a toast; items keep their
											// previous contents.
											if (resultJson.getJSONArray(
													"results").length() == 0) {
												Tools.showToast(
														MonitorRealActivity.this,
														re.getString
														(R.string.dev_null_title));
											} else {
												// ComparisonDev rebuilds the list only when
												// something changed, so polls don't reset the user's
												// checkboxes.
												ComparisonDev(resultJson
														.getJSONArray("results"));
											}

										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t,
									String strMsg) {
								super.onFailure(t, strMsg);
								if (dialog != null) {
									dialog.cancel();
								}
								// Failures are reported only for calls that asked for a dialog;
								// background refreshes fail silently.
								if (isDialog) {
									Tools.showToast(
											MonitorRealActivity.this,
											re.getString(R.string.request_error_title));
								}
							}
						});
			}
		}
	}

	/**
	 * 比较设备
	 * **/
	public void ComparisonDev(JSONArray comparisonJsonArray) {
		try {
			comparisonCount = 0;
			// Counts item and result pairs that agree on devId, onLine, name and status; with
			// equal lengths and every item matched, nothing is rebuilt. E.g. 3 items with one
			// status changed gives 2 ≠ 3 and a refresh; a different length always refreshes.
			if (items.size() == comparisonJsonArray.length()) {
				for (int i = 0; i < items.size(); i++) {
					for (int j = 0; j < comparisonJsonArray.length(); j++) {
						if ((items.get(i).getString("devId")
								.equals(comparisonJsonArray
										.getJSONObject(j).getString("devId")))
								&& (items.get(i).getString("onLine")
										.equals(comparisonJsonArray
												.getJSONObject(j).getString(
														"onLine")))
								&& (items
										.get(i)
										.getString("name")
										.equals(comparisonJsonArray
												.getJSONObject(j).getString(
														"name")))
								&& (items
										.get(i)
										.getString("status")
										.equals(comparisonJsonArray
												.getJSONObject(j).getString(
														"status")))) {
							comparisonCount++;
						}
					}
				}

				if (comparisonCount != items.size()) {
					RefreshDevList(comparisonJsonArray);
				}
			} else {
				RefreshDevList(comparisonJsonArray);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新设备
	 * **/
	public void RefreshDevList(JSONArray refreshJsonArray) {
		try {
			// SaveDev resets every checkbox to checked; MonitorBackActivity gets its own copy
			// parsed from the stored string, so the two screens don't share JSON objects.
			SaveDev(refreshJsonArray);
			if (MonitorBackActivity.instance != null) {
				MonitorBackActivity.instance.SaveDev(new JSONArray(
						resultsJsonArray));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存设备
	 * **/
	public void SaveDev(JSONArray jsonArray) {
		if (jsonArray != null) {
			// items is replaced wholesale and each entry gets isCheck = true, so after a reload
			// all devices start selected.
			items.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					json.put("isCheck", true);

					items.add(items.size(), json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
			realDevList.requestFocusFromTouch();
			realDevList.setSelection(0);

			// Panel height in menu rows: empty gives 4.2; one or two devices give a list of n rows
			// in a panel of n + 3.2; three or more cap the list at 3 rows in a panel of 6.2. E.g.
			// a row height of 100 with 2 devices gives a 200 px list and a 520 px panel.
			if (items.size() == 0) {
				moveHeight = (int) (SelectMenuHeight() * 4.2);

				// 显示为空
				backToastTv.setVisibility(View.VISIBLE);
				realDevList.setVisibility(View.GONE);
				real_all_cb.setChecked(false);

				real_all_relative.setVisibility(View.GONE);
			} else {

				if (items.size() >= 3) {
					moveHeight = (int) (SelectMenuHeight() * 6.2);
					ViewGroup.LayoutParams listLayoutParams = realDevList
							.getLayoutParams();
					listLayoutParams.height = (SelectMenuHeight() * 3);
					realDevList.setLayoutParams(listLayoutParams);
				} else {
					moveHeight = (int) (SelectMenuHeight() * (items.size() + 3.2));
					ViewGroup.LayoutParams listLayoutParams = realDevList
							.getLayoutParams();
					listLayoutParams.height = (SelectMenuHeight() * items
							.size());
					realDevList.setLayoutParams(listLayoutParams);
				}

				backToastTv.setVisibility(View.GONE);
				realDevList.setVisibility(View.VISIBLE);
				real_all_cb.setChecked(true);

				real_all_relative.setVisibility(View.VISIBLE);
			}

			// If the panel is open it animates to the new moveHeight at once; a closed panel uses
			// the value the next time it opens.
			if (!isDevMenu) {
				ValueAnimator animation = ValueAnimator.ofInt(
						real_menu_linear.getHeight(), moveHeight);
				animation.setDuration(300L);
				animation
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								// 更改容器的高度，重新绘制

								real_menu_linear
										.setLayoutParams(new LinearLayout.LayoutParams(
												real_menu_linear.getWidth(),
												Integer.parseInt(animation
														.getAnimatedValue()
														.toString())));
							}
						});

				// start启动
				animation.start();
			}
		}
	}

	/**
	 * 获取设备位置， 实时经纬度
	 * **/
	public LatLng ReturnDevGps(String gpsDevId) {
		// Returns the position of the first real-time entry whose devId matches, or null when none
		// matches or no data has arrived.
		LatLng lng = null;
		try {
			if (realJsonList != null && realJsonList.length() != 0) {
				gpsLatLng = null;
				for (int k = 0; k < realJsonList.length(); k++) {
					if (gpsDevId
							.equals(realJsonList.getJSONObject(k).getString(
									"devId"))) {
						gpsLatLng = new LatLng(Double.parseDouble(realJsonList
								.getJSONObject(k).getString("lat")),
								Double.parseDouble(realJsonList
										.getJSONObject(k).getString("lng")));
						break;
					}
				}
				return gpsLatLng;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return lng;
	}

	/**
	 * 全选或不选
	 * **/
	public void IsSelectAll(boolean isChecked) {
		// Sets every row's isCheck and redraws; an empty list is left alone.
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				try {
					items.get(i).put("isCheck", isChecked);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 是否全选
	 * **/
	public void IsAllSelect() {
		// Unchecks the header as soon as one row is unchecked; an empty list leaves it checked.
		for (int i = 0; i < items.size(); i++) {
			try {
				if (!items.get(i).getBoolean("isCheck")) {
					real_all_cb.setChecked(false);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		real_all_cb.setChecked(true);
	}

	/**
	 * 返回的导航高度
	 * **/
	public int SelectMenuHeight() {

		// Uses MainActivity's measured menu height while the cached value is still 0; with no
		// MainActivity it returns the cached value, which may be 0.
		if (MainActivity.instance != null &&
				RalrabexApplication.gAppContext.menuHeight == 0) {
			return Integer.parseInt(MainActivity.instance.SelectMenu());
		}

		return RalrabexApplication.gAppContext.menuHeight;
	}

	/**
	 * 请求定位
	 * **/
	public void RequestLocation() {
		locClient = new LocationClient(this.getApplicationContext());
		locClient.registerLocationListener(this);
		option = new LocationClientOption();
		// bd09ll asks for Baidu coordinates so the fix matches the map's LatLng system; the scan
		// span asks for a fix every 120000 ms (2 minutes).
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setScanSpan(120000);
		option.disableCache(true); // 禁用定位缓存
		locClient.setLocOption(option);
		locClient.start();
		// Asks for a first fix at once instead of waiting for the first scan interval.
		locClient.requestLocation();
	}

	// 定位成功的回调
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix updates mLocation and redraws once real-time data exists, so the position
		// marker and lines follow the user.
		if (location != null) {
			mLocation = location;
			if (realJsonList != null) {
				LoadOverlay();
			}
		}
	}

	// 定位poi
	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

	/**
	 * 适配器
	 * ***/
	class MonitorDevAdapter extends BaseAdapter {

		/**
		 * Reads the activity's items directly; getItem returns null, so rows are read from items
		 * by position.
		 */
		private Context mContext = null;
		private LayoutInflater inflater = null;

		public MonitorDevAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled rows are reused, so each listener below is reset for the current position.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.dev_menu_item, null);
			}

			// These are the activity's fields, overwritten for each row bound.
			devMenuIv = (ImageView) convertView
					.findViewById(R.id.devMenuIv);
			devMenuCb = (CheckBox) convertView
					.findViewById(R.id.devMenuCb);
			devNameTv = (TextView) convertView
					.findViewById(R.id.devNameTv);
			devStatusTv = (TextView) convertView
					.findViewById(R.id.devStatusTv);

			try {
				json = items.get(position);
				devMenuCb.setChecked(json.getBoolean("isCheck"));

				// onLine "0" shows the dev_menu_icon and card_status_zx text; any other value
				// shows the _lx icon and text.
				if (json.getString("onLine").equals("0")) {
					devMenuIv
							.setBackgroundResource(R.drawable.dev_menu_icon);
					devStatusTv.setText("("
							+ re.getString(R.string.card_status_zx)
							+ ")");
				} else {
					devMenuIv
							.setBackgroundResource
							(R.drawable.dev_menu_icon_lx);
					devStatusTv.setText("("
							+ re.getString(R.string.card_status_lx)
							+ ")");
				}

				// type "0" shows the plain name; any other value appends the card_attention_title
				// tag.
				if (json.getString("type").equals("0")) {
					devNameTv.setText(json.getString("name"));

				} else {
					devNameTv.setText(json.getString("name") + "["
							+ re.getString(R.string.card_attention_title)
							+ "]");
				}

				// 项目监听
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 获取设备的实时位置
						try {
							LatLng gLatLng = ReturnDevGps(items.get(
									position).getString(
											"devId"));
							// 设置设备
							if (gLatLng != null) {
								mBaiduMap.setMapStatus(MapStatusUpdateFactory
										.newLatLng(gLatLng));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				// 监听事件
				devMenuCb
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// Flips only this row's isCheck, redraws the list and syncs
									// the header checkbox via IsAllSelect.
									items.get(position)
											.put("isCheck",
													!items.get(
															position)
															.getBoolean(
																	"isCheck"));
									adapter.notifyDataSetChanged();
									IsAllSelect();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// The permission error is received but no action is taken.
			if (s.equals("permission check error")) {
			}
			else if (s.equals("network error")) {
				Tools.showToast(MonitorRealActivity.this,
						re.getString(R.string.network_error_title));
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops polling requests and map clearing until onResume.
		isRefresh = false;

		// Moves the map one screen width to the left, off-screen; onResume moves it back only if
		// it is still at that position.
		realMapView.setX(-realDisplay.getWidth());
		realMapView.onPause();

		if (locClient != null && locClient.isStarted()) {
			locClient.stop();
		}

		super.onPause();

		// An open panel is closed so the screen comes back with it collapsed.
		if (!isDevMenu) {
			// 控制底部菜单
			ControlBottomMenu();
		}
	}

	@Override
	protected void onResume() {
		// Re-enables polling before the map resumes, so the next poll fetches and draws again.
		isRefresh = true;
		if (realMapView.getX() == (-realDisplay.getWidth())) {
			realMapView.setX(0);
		}

		if (locClient != null && !locClient.isStarted()) {
			locClient.start();
		}
		realMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference first so the polling loop and late responses stop touching
		// this screen.
		instance = null;

		realMapView.onDestroy();
		if (locClient != null && locClient.isStarted()) {
			locClient.stop();
		}
		// Releases the GeoCoder created in onCreate.
		mSearch.destroy();

		super.onDestroy();

		// The shared car icon is recycled only after the map that used it is destroyed.
		bdCart.recycle();

		// 取消监听SDK广播
		unregisterReceiver(mReceiver);
	}
}
