/*
 * Shows chosen tracking devices on a Baidu map as car markers, each joined by a line to the
 * phone's own location. The bottom menu lists devices held in items, filled from the server or
 * from MonitorRealActivity's cached JSON, and each entry gets an added "isCheck" flag. The search
 * button joins the checked ids into devIds and posts them with the chosen time. The results array
 * lands in realJsonList and is drawn by LoadOverlay, which keeps markerList index-aligned with it
 * so a tapped marker maps back to its record. A marker tap fills a popup and starts a reverse
 * geocode, whose answer comes back through mHandler to rebuild the info window with the address,
 * while periodic location fixes redraw all overlays.
 */
package com.example.elecarsandroid;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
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
import com.ralrabex.time.JudgeDate;
import com.ralrabex.time.ScreenInfo;
import com.ralrabex.time.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak", "NewApi" })
public class MonitorPositionActivity extends BaseActivity implements
		OnGetGeoCoderResultListener, BDLocationListener {
	// Set at the end of onCreate so other activities can reach this screen's state and methods.
	public static MonitorPositionActivity instance = null;

	public MapView positionMapview;
	private CustomProgressDialog dialog = null;

	// Used both to show the current time on timeBtn and to parse that text back in popTimeMenu.
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Button timeBtn, generalBtn;
	private ImageView trafficIv;
	private WheelMain wheelMain;
	private GeoCoder mSearch = null;

	// Comma-separated device ids sent as "devIds"; "-1" marks that no selection has been built,
	// and the search handler resets it to "-1" when the device list is empty.
	private String devIds = "-1";
	// Results array of the latest position query; LoadOverlay draws it and the marker click
	// handler indexes into it.
	private JSONArray realJsonList = null;
	private Marker mMarker;
	private JSONObject markerJson = null;
	// Parallel to realJsonList: entry i is the marker for result i, or null when that result could
	// not be drawn.
	private List<Marker> markerList = new ArrayList<Marker>();
	// Device records shown by PositionDevAdapter; SaveDev adds an "isCheck" boolean to each one,
	// which the checkboxes and the search button read.
	private ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	private JSONObject json = null;
	private PositionDevAdapter adapter = null;
	private LayoutInflater inflater = null;
	private LinearLayout position_menu_linear, trafficLinear;
	private ImageView devMenuIv = null;
	private ListView positionDevList = null;
	private CheckBox position_all_cb;
	private Button position_menu_btn, position_refresh_btn, position_search_btn;
	private TextView devNameTv, devStatusTv, backToastTv;
	private InfoWindow mInfoWindow;
	private View layout = null;
	private TextView real_map_devName_tv, real_map_carNum_tv, real_map_vel_tv,
			real_map_status_tv, real_map_reportTime_tv, real_map_position_tv;

	private Handler mHandler = null;
	private String address = "";

	// Message code the reverse-geocode callback posts so the info window is rebuilt on the
	// handler's thread.
	private final int REFRESH = 0;
	// isShow is true while a marker popup is open, so a late geocode result does not reopen a
	// closed window; isDevMenu true means the bottom menu is collapsed and the next
	// ControlBottomMenu call expands it; isFirst lets LoadOverlay zoom in only once.
	private boolean isShow = false, isDevMenu = true, isFirst = true;

	private Display realDisplay = null;
	private Resources re = null;
	// Target pixel height of the expanded bottom menu, a multiple of SelectMenuHeight set in
	// onCreate and recomputed by SaveDev.
	private int moveHeight = 0;

	private SDKReceiver mReceiver;

	private BaiduMap mBaiduMap;
	private Button zoomInBtn, zoomOutBtn;
	private CheckBox devMenuCb;

	private BitmapDescriptor bdCart = BitmapDescriptorFactory
			.fromResource(R.drawable.cart_icon),  postionIcon = BitmapDescriptorFactory.fromResource(R.drawable.mylocation);
	private InfoWindow.OnInfoWindowClickListener listener = null;
	// ll holds the last tapped marker's position so the handler can rebuild the info window at the
	// same point; positionLatLng is the phone's position from the last fix.
	private LatLng ll = null, positionLatLng = null;
	// isTraffic is the value the next tap on the traffic button applies before it is flipped.
	private boolean hasTime = true, isTraffic = true;
	private MapStatusUpdate zoomMsu = null;
	private float maxZoomLevel = 0F, minZoomLevel = 0F;
	// Number of matching device pairs found by ComparisonDev; reset at the start of each
	// comparison.
	private int comparisonCount = 0;
	private LocationClient locClient = null;
	private LocationClientOption option;
	private BDLocation mLocation = null;
	// One point list and one PolylineOptions are reused for every car line; LoadOverlay replaces
	// the two points before each addOverlay.
	private List<LatLng> listLinePts = new ArrayList<LatLng>();
	private PolylineOptions ooPolygon = new PolylineOptions().width(5).color(
			0xAAFF0000);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_position);
		re = getResources();
		realDisplay = getWindowManager().getDefaultDisplay();

		position_menu_linear = (LinearLayout) findViewById(R.id.position_menu_linear);
		positionDevList = (ListView) findViewById(R.id.positionDevList);
		position_menu_btn = (Button) findViewById(R.id.position_menu_btn);
		position_all_cb = (CheckBox) findViewById(R.id.position_all_cb);
		position_refresh_btn = (Button) findViewById(R.id.position_refresh_btn);
		position_search_btn = (Button) findViewById(R.id.position_search_btn);
		timeBtn = (Button) findViewById(R.id.timeBtn);
		backToastTv = (TextView) findViewById(R.id.backToastTv);
		positionMapview = (MapView) findViewById(R.id.positionMapview);
		trafficLinear = (LinearLayout) findViewById(R.id.trafficLinear);
		generalBtn = (Button) findViewById(R.id.generalBtn);
		zoomInBtn = (Button) findViewById(R.id.zoomInBtn);
		zoomOutBtn = (Button) findViewById(R.id.zoomOutBtn);
		trafficIv = (ImageView) findViewById(R.id.trafficIv);

		// 初始化地图显示
		mBaiduMap = positionMapview.getMap();
		// Starts zoomed far out until the first position results arrive and LoadOverlay zooms to
		// 17.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(4.0f);
		mBaiduMap.setMapStatus(msu);
		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		timeBtn.setText(sdf.format(new Date()));

		// Menu height for an empty list: 4.4 rows, e.g. a 100 px row gives 440 px.
		moveHeight = (int) (SelectMenuHeight() * 4.4);

		adapter = new PositionDevAdapter(this);
		positionDevList.setAdapter(adapter);
		// 创建地图弹出View
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.map_pop_cart_detail, null);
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

		// 显示拥堵路段
		trafficLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isTraffic starts true, so the first tap enables the traffic layer and shows the
				// traffic_gl icon; the next tap disables it and restores the plain icon.
				mBaiduMap.setTrafficEnabled(isTraffic);
				if (isTraffic) {
					trafficIv.setBackgroundResource(R.drawable.traffic_gl);
				} else {
					trafficIv.setBackgroundResource(R.drawable.traffic);
				}
				isTraffic = !isTraffic;
			}
		});
		// 切换地图显示类型
		generalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between normal and satellite maps; the button background is switched
				// together with the map type.
				if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
					generalBtn.setBackgroundResource(R.drawable.general_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else {
					generalBtn.setBackgroundResource(R.drawable.satellite_bg);
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
			}
		});
		// 手动放大地图
		zoomInBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zooms only while below the SDK's maximum level, otherwise a toast tells the user
				// the limit is reached; the zoom-out handler mirrors this against the minimum.
				if (mBaiduMap.getMapStatus().zoom < maxZoomLevel) {
					zoomMsu = MapStatusUpdateFactory.zoomIn();
					mBaiduMap.setMapStatus(zoomMsu);
				} else {
					Tools.showToast(MonitorPositionActivity.this,
							re.getString(R.string.map_big_title));
				}
			}
		});
		// 手动缩小地图
		zoomOutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mBaiduMap.getMapStatus().zoom > minZoomLevel) {
					zoomMsu = MapStatusUpdateFactory.zoomOut();
					mBaiduMap.setMapStatus(zoomMsu);
				} else {
					Tools.showToast(MonitorPositionActivity.this,
							re.getString(R.string.map_small_title));
				}
			}
		});
		// 刷新设备列表
		position_refresh_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestDevList(true);
			}
		});
		// 全部卡片
		position_all_cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IsSelectAll(position_all_cb.isChecked());
			}
		});
		// 屏蔽下方屏幕点击
		position_menu_linear.setOnClickListener(new OnClickListener() {

			// Empty listener so taps on the menu panel are consumed instead of passing through.
			@Override
			public void onClick(View v) {
			}
		});
		// 显示/隐藏下方视图
		position_menu_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ControlBottomMenu();
			}
		});
		// 查询卡片位置
		position_search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds devIds from the checked items, e.g. A checked, B unchecked, C checked
				// gives "A,C"; devIds is emptied first, so the first checked id takes the else
				// branch and later ones are prefixed with a comma.
				if (items.size() != 0) {
					devIds = "";
					for (int k = 0; k < items.size(); k++) {
						JSONObject paraJson = items.get(k);
						try {
							// A record without "isCheck" throws and is skipped by the catch,
							// leaving devIds as built so far.
							if (paraJson.getBoolean("isCheck")) {
								if (devIds.length() != 0
										&& !devIds.equals("-1")) {
									devIds = devIds + ","
											+ paraJson.getString("devId");
								} else {
									devIds = paraJson.getString("devId");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Nothing checked leaves devIds empty: only a toast is shown and no request is
					// sent.
					if (devIds.length() == 0) {
						Tools.showToast(
								MonitorPositionActivity.this,
								re.getString(R.string.position_choice_card_title));
					} else {
						// Old markers and overlays are removed before the query so stale cars are
						// not shown while the new results load.
						markerList.clear();
						clearOverlay();
						RequestPositionData();
					}
					// Toggles the bottom menu once a query has been sent.
					if (devIds.length() > 0) {
						ControlBottomMenu();
					}
				} else {
					devIds = "-1";
					Tools.showToast(
							MonitorPositionActivity.this,
							re.getString(R.string.dev_null_title));
				}
			}
		});

		// 选择时间
		timeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popTimeMenu();
			}
		});
		// 地图点击事件
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(LatLng point) {
			}
		});
		// 地图标注点击事件
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The phone's own marker has no record in realJsonList and opens nothing.
				if (!markerList.contains(marker)) {
					return true;
				}
				// isShow must be true before the reverse geocode is started, because the handler
				// only redraws the window while it is set.
				layout.setBackgroundResource(R.drawable.tip);
				isShow = true;
				try {
					// indexOf gives the result index because LoadOverlay puts marker i at position
					// i of markerList.
					SetCartPositionDetail(realJsonList.getJSONObject(markerList
							.indexOf(marker)));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Tapping the info window closes it and clears isShow, so a pending geocode result
				// will not reopen it.
				listener = new OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						isShow = false;
						mBaiduMap.hideInfoWindow();
					}
				};
				// Kept in the field so the REFRESH handler can rebuild the window at this point
				// once the address arrives.
				ll = marker.getPosition();

				// 反Geo搜索
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
				// 生成一个InfoWindow
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(layout), ll, -50, listener);
				// Centers the map on the tapped car before showing its window.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				mBaiduMap.showInfoWindow(mInfoWindow);

				return true;
			}

		});
		// 用来更新地图InfoWindow位置
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REFRESH:
					// The window is created from an image of layout, so after the address text
					// changes it is hidden and created again to show the new text.
					if (isShow) {
						mBaiduMap.hideInfoWindow();
						real_map_position_tv.setText(re
								.getString(R.string.current_position_title)
								+ address);
						mInfoWindow = new InfoWindow(BitmapDescriptorFactory
								.fromView(layout), ll, -50, listener);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					break;
				default:
					break;
				}
			}

		};
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Action strings that SDKReceiver checks; only these two reach it.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		// 初始化地址搜索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 获取BaiduMap放大缩小控件，设置不可见
		View scale = null;
		// Finds the map's built-in ZoomControls child so it can be hidden, since zoomInBtn and
		// zoomOutBtn replace it.
		int count = positionMapview.getChildCount();
		for (int i = 0; i < count; i++) {
			if (positionMapview.getChildAt(i) instanceof ZoomControls) {
				scale = positionMapview.getChildAt(i);
				break;
			}
		}
		// Starts periodic location fixes; each one is delivered to onReceiveLocation.
		RequestLocation();
		scale.setVisibility(View.GONE);
		instance = this;
	}

	// 查询位置点信息
	public void RequestPositionData() {
		// Without a network connection the query is silently not sent.
		if (Tools.isNetwork(MonitorPositionActivity.this)) {
			dialog = Tools.cereateProgressDialog(
					MonitorPositionActivity.this,
					re.getString(R.string.palyback_request_gps_title),
					1);
			dialog.show();
			// 请求服务器
			JSONObject positionJsonParam = new JSONObject();
			try {
				// The query carries the user id, the comma-separated devIds and the time text
				// shown on timeBtn.
				positionJsonParam.put("userId",
						RalrabexApplication.gAppContext.userId);
				positionJsonParam.put("devIds", devIds);
				positionJsonParam
						.put("addTime", timeBtn.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(
					Tools.getURL(positionJsonParam, "devLocate_time.do"),
					new ResponseResultHandler<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							dialog.cancel();
							try {
								JSONObject resultJson = new JSONObject(t);
								String flag = resultJson.getString("flag");
								// Only flag "0" replaces realJsonList and redraws; any other flag
								// keeps the previous results on the map.
								if (flag.equals("0")) {
									realJsonList = resultJson
											.getJSONArray("results");
									Log.e("t------------------", "::" + t);
									LoadOverlay();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// A failed request closes the progress dialog and shows an error
							// toast; realJsonList is left unchanged.
							super.onFailure(t, strMsg);
							dialog.cancel();
							Tools.showToast(
									MonitorPositionActivity.this,
									re.getString(R.string.request_error_title));
						}
					});
		}
	}

	// Fills the popup text views from one result record; reportTime is read as epoch milliseconds,
	// e.g. "0" formats as the epoch start in the device's time zone.
	public void SetCartPositionDetail(JSONObject detailJson) {
		try {
			real_map_devName_tv.setText(re.getString(R.string.dev_name_title)
					+ detailJson.getString("devName"));
			real_map_carNum_tv.setText(re.getString(R.string.dev_cartNumber_title)
					+ detailJson.getString("carNum"));
			real_map_vel_tv.setText(re
					.getString(R.string.dev_current_speed_title)
					+ detailJson.getString("vel") + " km/h");
			real_map_status_tv.setText(re.getString(R.string.dev_status_title)
					+ detailJson.getString("status"));
			// A missing key makes getString throw, which ends the method and leaves the remaining
			// views with their earlier text.
			if (detailJson.getString("reportTime") != null) {
				real_map_reportTime_tv.setText(re
						.getString(R.string.dev_gps_time_title)
						+ sdf.format(new Date(Long.parseLong(detailJson
								.getString("reportTime")))));
			}
			// Only the label is set here; the REFRESH handler appends the address once the reverse
			// geocode returns.
			real_map_position_tv.setText(re
					.getString(R.string.dev_position_title));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Redraws everything: clears the map and markerList, adds the phone marker when a fix exists,
	// then one car marker per result, with a line to the phone.
	public void LoadOverlay() {
		markerList.clear();
		// 清除地图所有标注
		clearOverlay();
		// Zooms to street level only on the first draw, so later redraws from location updates
		// keep the user's zoom.
		if (isFirst) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
			mBaiduMap.setMapStatus(msu);
			isFirst = false;
		}

		// 地图添加自己位置
		if (mLocation != null) {
			// The phone's own marker is not added to markerList, which is why the click handler
			// ignores it.
			positionLatLng = new LatLng(mLocation.getLatitude(),
					mLocation.getLongitude());
			OverlayOptions positionOverlay = new MarkerOptions().position(
					positionLatLng).icon(postionIcon).zIndex(9).draggable(true);
			mBaiduMap.addOverlay(positionOverlay);
		}

		// 地图添加车辆位置
		for (int i = 0; i < realJsonList.length(); i++) {
			try {
				markerJson = realJsonList.getJSONObject(i);
				// Coordinates arrive as strings; a missing or non-numeric lat or lng ends this
				// entry early.
				LatLng mLatLng = new LatLng(Double.parseDouble(markerJson
						.getString("lat")), Double.parseDouble(markerJson
						.getString("lng")));
				// 构建Marker图标
				OverlayOptions markerOverlay = new MarkerOptions()
						.position(mLatLng).icon(bdCart).zIndex(9)
						.draggable(true);
				// 在地图上添加Marker，并显示
				Log.e("车辆位置-------------------", "-------------------");
				mMarker = (Marker) mBaiduMap.addOverlay(markerOverlay);
				// Inserting at i keeps markerList index i equal to the realJsonList index, which
				// the marker click handler relies on.
				markerList.add(i, mMarker);
				// One line per car, from the car to the phone, is drawn only when a location fix
				// exists.
				if (mLocation != null) {
					listLinePts.clear();
					listLinePts.add(mLatLng);
					listLinePts.add(positionLatLng);
					ooPolygon.points(listLinePts);
					mBaiduMap.addOverlay(ooPolygon);
				}
				// Centers the map on the first car in the results.
				if (i == 0) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(mLatLng));
				}
			} catch (JSONException e) {
				// An entry that is not drawn keeps its slot, so marker i stays at index i.
				if (markerList.size() == i) {
					markerList.add(null);
				}
				e.printStackTrace();
			}

		}
	}

	// Toggles the bottom menu by animating its height over 300 ms: from the current height to
	// moveHeight when collapsed, or to 0 when open, and flips isDevMenu.
	public void ControlBottomMenu() {
		// Opening with an empty device list first loads devices without a progress dialog.
		if ((items.size() == 0) && isDevMenu) {
			RequestDevList(false);
		}
		if (isDevMenu) {
			ValueAnimator animation = ValueAnimator.ofInt(
					position_menu_linear.getHeight(), moveHeight);
			animation.setDuration(300);
			animation
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							// Each animation frame sets a new height; the animated Integer is read
							// back through its string form.
							position_menu_linear
									.setLayoutParams(new LinearLayout.LayoutParams(
											position_menu_linear.getWidth(),
											Integer.parseInt(animation
													.getAnimatedValue()
													.toString())));
						}
					});
			animation.start();
			isDevMenu = false;
		} else {
			ValueAnimator animation = ValueAnimator.ofInt(
					position_menu_linear.getHeight(), 0);
			animation.setDuration(300);
			animation
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							position_menu_linear
									.setLayoutParams(new LinearLayout.LayoutParams(
											position_menu_linear.getWidth(),
											Integer.parseInt(animation
													.getAnimatedValue()
													.toString())));
						}
					});
			animation.start();
			isDevMenu = true;
		}
	}

	@Override
	protected void onPause() {
		// Moves the map off-screen by the display width and collapses an open menu before pausing.
		positionMapview.setX(-realDisplay.getWidth());
		positionMapview.onPause();
		super.onPause();
		if (!isDevMenu) {
			ControlBottomMenu();
		}
	}

	@Override
	protected void onResume() {
		// Only the exact offset set in onPause is undone, restoring the map to x = 0.
		if (positionMapview.getX() == -realDisplay.getWidth()) {
			positionMapview.setX(0);
		}
		// Slot 5 of MainActivity's isRefresh array requests a reload of positions and devices
		// here; it is cleared before reloading so it runs once.
		if (MainActivity.instance.isRefresh[5]) {
			MainActivity.instance.isRefresh[5] = false;
			RequestPositionData();
			RequestDevList(false);
		}
		positionMapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy()时执行
		positionMapview.onDestroy();
		// Stops the location client only if it was started, then releases the geocoder, the car
		// bitmap and the receiver registered in onCreate.
		if (locClient != null && locClient.isStarted()) {
			locClient.stop();
		}
		mSearch.destroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bdCart.recycle();
		// 取消监听 SDK广播
		unregisterReceiver(mReceiver);
	}

	/**
	 * 清除所有Overlay
	 * 
	 */
	public void clearOverlay() {
		// Guarded because mBaiduMap is null until onCreate has set it.
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
	}

	// 根据经纬度获取地址
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// When no address is found, a fixed error string is shown in its place; either way the
		// handler is told to redraw.
		if (result == null || result.getAddress() == null) {
			address = re.getString(R.string.position_gps_error_title);
		} else {
			address = result.getAddress();
		}
		mHandler.sendEmptyMessage(REFRESH);
	}

	// 获取设备列表
	public void RequestDevList(boolean isDialog) {
		// Asks the server when there is no MonitorRealActivity, it has no devices, or isDialog is
		// true (the refresh button); otherwise it copies MonitorRealActivity's cached JSON, but
		// only into an empty list.
		if (MonitorRealActivity.instance == null
				|| MonitorRealActivity.instance.items.size() == 0
				|| isDialog) {
			if (Tools.isNetwork(MonitorPositionActivity.this)) {
				Log.e("获取设备列表------------------", "------------------");
				if (isDialog) {
					dialog = Tools
							.cereateProgressDialog(
									MonitorPositionActivity.this,
									re.getString(R.string.real_request_card_title),
									1);
					dialog.show();
				}
				// 向服务器请求新的设备列表
				JSONObject devJson = new JSONObject();
				try {
					devJson.put("mobile",
							RalrabexApplication.gAppContext.username);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HttpRequestHandlerPost post = new HttpRequestHandlerPost();
				post.post(Tools.getURL(devJson, "devManage_uLists.do"),
						new ResponseResultHandler<String>() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								// dialog may still be null when this screen has not created a
								// progress dialog yet.
								if (dialog != null) {
									dialog.cancel();
								}
								try {
									JSONObject resultJson = new JSONObject(t);
									String flag = resultJson.getString("flag");
									// An empty result shows a toast and keeps the current list; a
									// non-empty one is compared first so an unchanged list is not
									// rebuilt.
									if (flag.equals("0")
											&& (resultJson
													.getJSONArray("results") != null)) {
										if (resultJson
												.getJSONArray("results")
												.length() == 0) {
											Tools.showToast(
													MonitorPositionActivity.this,
													re.getString(R.string.dev_null_title));
										} else {
											ComparisonDev(resultJson
													.getJSONArray("results"));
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
							}

						});
			}
		} else if (MonitorRealActivity.instance != null
				&& MonitorRealActivity.instance.resultsJsonArray != null
				&& items.size() == 0) {
			try {
				JSONArray resultJsonArray = new JSONArray(
						MonitorRealActivity.instance.resultsJsonArray);
				SaveDev(resultJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Counts every (old, new) pair with equal devId, onLine, name and status; for equal-sized
	// lists, a count equal to items.size() means nothing changed. E.g. 3 identical devices give 3
	// matches and no refresh, and one changed status gives 2 and a refresh. Lists of different
	// size always refresh.
	public void ComparisonDev(JSONArray comparisonJsonArray) {
		try {
			comparisonCount = 0;
			// 比较原有列表与更新列表
			if (items.size() == comparisonJsonArray.length()) {
				for (int i = 0; i < items.size(); i++) {
					for (int j = 0; j < comparisonJsonArray.length(); j++) {
						if (items
								.get(i)
								.getString("devId")
								.equals(comparisonJsonArray.getJSONObject(j)
										.getString("devId"))
								&& items.get(i)
										.getString("onLine")
										.equals(comparisonJsonArray
												.getJSONObject(j).getString(
														"onLine"))
								&& items.get(i)
										.getString("name")
										.equals(comparisonJsonArray
												.getJSONObject(j)
												.getString("name"))
								&& items.get(i)
										.getString("status")
										.equals(comparisonJsonArray
												.getJSONObject(j).getString(
														"status"))) {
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

	// Stores the new list and writes it back as a string to MonitorRealActivity's cache, so both
	// screens share the latest devices.
	public void RefreshDevList(JSONArray refreshJsonArray) {
		Log.e("更新设备列表------------------", "------------------");
		SaveDev(refreshJsonArray);
		if (MonitorRealActivity.instance != null) {
			MonitorRealActivity.instance.resultsJsonArray = refreshJsonArray
					.toString();
		}
	}

	// 解析卡片信息
	public void SaveDev(JSONArray jsonArray) {
		// Rebuilds items with every device checked, then sizes the list and menu: with 3 or more
		// devices the list shows 3 rows and the menu 6.4 rows; with fewer it shows n rows and the
		// menu n+3.4 rows. E.g. 2 devices and 100 px rows give a 200 px list and a 540 px menu.
		if (jsonArray != null) {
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
			positionDevList.requestFocusFromTouch();
			positionDevList.setSelection(0);

			// An empty list hides the ListView, shows the empty message and unchecks the
			// select-all box.
			if (items.size() == 0) {
				moveHeight = (int) (SelectMenuHeight() * 4.4);
				backToastTv.setVisibility(View.VISIBLE);
				positionDevList.setVisibility(View.GONE);
				position_all_cb.setChecked(false);
			} else {
				if (items.size() >= 3) {
					moveHeight = (int) (SelectMenuHeight() * 6.4);
					LayoutParams listLayoutParams = positionDevList
							.getLayoutParams();
					listLayoutParams.height = SelectMenuHeight() * 3;
					positionDevList.setLayoutParams(listLayoutParams);
				} else {
					moveHeight = (int) (SelectMenuHeight() * (items.size()
							+ 3.4));
					LayoutParams listLayoutParams = positionDevList
							.getLayoutParams();
					listLayoutParams.height = SelectMenuHeight()
							* items.size();
					positionDevList.setLayoutParams(listLayoutParams);
				}
				backToastTv.setVisibility(View.GONE);
				positionDevList.setVisibility(View.VISIBLE);
				position_all_cb.setChecked(true);
			}

			// When the menu is already open it is animated to the new height; a collapsed menu
			// picks up moveHeight on its next expansion.
			if (!isDevMenu) {
				ValueAnimator animation = ValueAnimator.ofInt(
						position_menu_linear.getHeight(), moveHeight);
				animation.setDuration(300);
				animation
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								position_menu_linear
										.setLayoutParams(new LinearLayout.LayoutParams(
												position_menu_linear.getWidth(),
												Integer.parseInt(animation
														.getAnimatedValue()
														.toString())));
							}
						});
				animation.start();
			}
		}
	}

	// 显示时间选择器
	public void popTimeMenu() {
		// Opens a wheel date-time picker seeded from timeBtn's text; confirming writes the picked
		// time back to the button, where the next position query reads it.
		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, hasTime);
		wheelMain.yearTitle = re.getString(R.string.renewal_year_title);
		wheelMain.monthTitle = re.getString(R.string.renewal_month_title);
		wheelMain.dayTitle = re.getString(R.string.renewal_day_title);
		wheelMain.hoursTitle = re.getString(R.string.renewal_hours_title);
		wheelMain.minuteTitle = re.getString(R.string.renewal_minute_title);
		wheelMain.screenheight = screenInfo.getHeight();
		String timeStr = timeBtn.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The wheels start at the button's time only when the text passes the date check and
		// parses; otherwise they start at the current time.
		if (JudgeDate.isDate(timeStr, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(sdf.parse(timeStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based and are passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// hasTime starts true and is not reassigned in this class, so the picker includes hour and
		// minute wheels.
		if (hasTime) {
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else {
			wheelMain.initDateTimePicker(year, month, day);
		}
		new AlertDialog.Builder(this)
				.setTitle(re.getString(R.string.playback_choice_time_title))
				.setView(timepickerview)
				.setPositiveButton(re.getString(R.string.dialog_confirm_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timeBtn.setText(wheelMain.getTime());
							}
						})
				.setNegativeButton(re.getString(R.string.dialog_cancel_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	// 是否全选
	public void IsSelectAll(boolean isChecked) {
		// Writes the same isCheck value onto every item and refreshes the rows; an empty list is
		// left untouched.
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

	// 是否全部选择
	public void IsAllSelect() {
		// Unchecks select-all at the first unchecked item; when every item is checked, or the list
		// is empty, it ends up checked.
		for (int i = 0; i < items.size(); i++) {
			try {
				if (!items.get(i).getBoolean("isCheck")) {
					position_all_cb.setChecked(false);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		position_all_cb.setChecked(true);
	}

	public int SelectMenuHeight() {
		// Uses the cached row height, asking MainActivity for it only when the cache is 0 and
		// MainActivity exists; otherwise the cached value, possibly 0, is returned.
		if (MainActivity.instance != null
				&& RalrabexApplication.gAppContext.menuHeight == 0) {
			return Integer.parseInt(MainActivity.instance.SelectMenu());
		} else {
			return RalrabexApplication.gAppContext.menuHeight;
		}
	}

	// Binds items straight from the outer list; getItem returns null, so rows read
	// items.get(position) instead.
	class PositionDevAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public PositionDevAdapter(Context context) {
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
			// Reuses the recycled row view; the click listeners are attached again on every bind
			// so they capture the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dev_menu_item, null);
			}
			devMenuIv = (ImageView) convertView.findViewById(R.id.devMenuIv);
			devMenuCb = (CheckBox) convertView.findViewById(R.id.devMenuCb);
			devNameTv = (TextView) convertView.findViewById(R.id.devNameTv);
			devStatusTv = (TextView) convertView.findViewById(R.id.devStatusTv);
			try {
				json = items.get(position);
				devMenuCb.setChecked(json.getBoolean("isCheck"));
				// onLine "0" selects the dev_menu_icon and the card_status_zx text; any other
				// value selects the _lx icon and card_status_lx text.
				if (json.getString("onLine").equals("0")) {
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon);
					devStatusTv.setText("("
							+ re.getString(R.string.card_status_zx) + ")");
				} else {
					devMenuIv.setBackgroundResource(R.drawable.dev_menu_icon_lx);
					devStatusTv.setText("("
							+ re.getString(R.string.card_status_lx) + ")");
				}
				// Devices whose type is not "0" get the card_attention_title suffix after their
				// name.
				if (json.getString("type").equals("0")) {
					devNameTv.setText(json.getString("name"));
				} else {
					devNameTv.setText(json.getString("name") + "["
							+ re.getString(R.string.card_attention_title) + "]");
				}

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Tapping a row centers the map on the device's GPS point taken from
							// MonitorRealActivity; nothing happens when that screen is absent or
							// returns no point.
							if (MonitorRealActivity.instance != null) {
								LatLng gLatLng = MonitorRealActivity.instance
										.ReturnDevGps(items.get(position)
												.getString("devId"));
								if (gLatLng != null) {
									mBaiduMap.setMapStatus(MapStatusUpdateFactory
											.newLatLng(gLatLng));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				devMenuCb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Flips the stored flag rather than reading the checkbox, then
							// refreshes the rows and re-syncs the select-all box.
							items.get(position).put(
									"isCheck",
									!items.get(position).getBoolean("isCheck"));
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

	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	public class SDKReceiver extends BroadcastReceiver {
		/**
		 * Only "network error" shows a toast; "permission check error" is received and ignored.
		 */
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals("permission check error")) {
			} else if (s.equals("network error")) {
				Tools.showToast(MonitorPositionActivity.this,
						re.getString(R.string.network_error_title));
			}
		}
	}

	// 请求定位
	public void RequestLocation() {
		// Requests bd09ll coordinates, the system the map uses, with a fix every 60000 ms (60 s)
		// and the cache disabled; requestLocation after start asks for a first fix right away.
		locClient = new LocationClient(getApplicationContext());
		locClient.registerLocationListener(this);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(60000);
		option.disableCache(true);
		locClient.setLocOption(option);
		locClient.start();// 调用此方法开始定位
		locClient.requestLocation();
	}

	// 接收定位信息
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Null fixes are ignored; a valid one is stored and redraws the overlays only once
		// position results exist, so the car-to-phone lines follow the phone about once a minute.
		if (location != null) {
			mLocation = location;
			if (realJsonList != null) {
				Log.e("重绘人车位置-------------------", "-------------------");
				LoadOverlay();
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}

}
