/*
 * Lets the user pick an event address on a Baidu map and hands it back to the caller as string
 * extras lat, lng and address. initView restores any point passed in, starts periodic location
 * updates and sets up a GeoCoder. The first location fix centers the map and drops a marker, and
 * later forward geocode results move the marker and overwrite lat and lng. The right action bar
 * button returns the result at once, while the left button and back first require a nonzero lat
 * and a non-empty address.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.widget.ClearEditText;
import com.zenratix.football.util.StringUtils;

public class GetLoactionActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	private Marker marker;
	private ClearEditText editGeoCodeKey;
	/**
	 * Zero means no point has been chosen yet: onReceiveLocation replaces it with the device
	 * position, and onBackPressed refuses to return while it is still zero.
	 */
	private double lat = 0;
	private double lng = 0;
	/**
	 * Only the first fix centers the map and adds the marker; later fixes, one per second, only
	 * refresh the location dot.
	 */
	protected boolean isFirstLoc = true; // 是否首次定位

	public MyLocationListener myListener = new MyLocationListener();
	LocationClient mLocClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initActionbarView(View mActionView) {
		ActionBarTool.setTitleActionBar(this, mActionView, "设置活动地址", "确定",
				new ActionBarTool.OnLeftClickListener() {
					@Override
					public void OnLeftClick() {
						// The same as back: it returns a confirmed address, or warns and stays.
						onBackPressed();
					}
				}, new ActionBarTool.OnRightClickListener() {
					@Override
					public void OnRightClick() {
						// Unlike onBackPressed, this returns RESULT_OK without checking lat or the
						// address, so an unset point goes back as "0.0".
						Intent i = new Intent();
						i.putExtra("lat", lat + "");
						i.putExtra("lng", lng + "");
						i.putExtra("address", editGeoCodeKey.getText()
								.toString());
						setResult(RESULT_OK, i);
						finish();

					}
				});
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_geocoder);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		editGeoCodeKey = (ClearEditText) findViewById(R.id.filter_edit);
		// Only the lat extra is tested; when it is present, lng and address are read too, and the
		// parsed point later stops the first fix from overwriting it.
		if (getIntent().getStringExtra("lat") != null) {
			lat = Double.parseDouble(getIntent().getStringExtra("lat"));
			lng = Double.parseDouble(getIntent().getStringExtra("lng"));
			editGeoCodeKey.setText(getIntent().getStringExtra("address"));
		}

		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// bd09ll coordinates line up with the map's LatLng values, and a 1000 ms scan span asks
		// for a new fix every second until onDestroy stops the client.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Both lookups report back to this activity, and forward searches are limited to
		// FootBallApplication.city.name.
		mSearch.setOnGetGeoCodeResultListener(this);

	}

	/**
	 * 响应地理编码按钮
	 * 
	 * @param v
	 */
	public void SearchButtonProcess(View v) {
		// Wired from the layout's onClick. Empty or non-numeric lat and lon fields find no result.
		if (v.getId() == R.id.reversegeocode) {
			// Reverse Geo coding查询
			EditText lat = (EditText) findViewById(R.id.lat);
			EditText lon = (EditText) findViewById(R.id.lon);
			LatLng ptCenter;
			try {
				// The text is parsed as a float and then widened, so "31.23" becomes 31.23 only to
				// float precision.
				ptCenter = new LatLng(
						(Float.valueOf(lat.getText().toString())).floatValue(),
						(Float.valueOf(lon.getText().toString())).floatValue());
			} catch (NumberFormatException e) {
				Toast.makeText(GetLoactionActivity.this, "抱歉，未能找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
		} else if (v.getId() == R.id.geocode) {
			// Geo搜索
			mSearch.geocode(new GeoCodeOption().city(
					FootBallApplication.city.name).address(
					editGeoCodeKey.getText().toString()));

		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		mMapView = null;
		// Releases the search and location services after the map is destroyed. onReceiveLocation
		// checks mMapView for late callbacks.
		mSearch.destroy();
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed lookup also clears the address field, so back refuses to return until the field
		// is filled again.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(GetLoactionActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			editGeoCodeKey.setText("");
			return;
		}
		// clear() removes every overlay, including the draggable marker from the first fix, before
		// the found point gets its own marker.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_addr_btn_normal)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		// The confirm paths send back this point, paired with the text still in the search field
		// as the address.
		lat = result.getLocation().latitude;
		lng = result.getLocation().longitude;
		Toast.makeText(GetLoactionActivity.this, strInfo, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(GetLoactionActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Unlike forward geocoding, this only moves the marker and shows the address; lat, lng and
		// the search field keep their earlier values, so confirming still returns the previous
		// point.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_addr_btn_normal)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		Toast.makeText(GetLoactionActivity.this, result.getAddress(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {

		// For example, after a fix lat is set, but with an empty field the toast shows and the
		// screen stays open; super.onBackPressed is never called, so back cannot leave without a
		// valid result.
		if (lat != 0 && !StringUtils.isEmpty(editGeoCodeKey.getText().toString())) {
			Intent i = new Intent();
			i.putExtra("lat", lat + "");
			i.putExtra("lng", lng + "");
			i.putExtra("address", editGeoCodeKey.getText().toString());
			setResult(RESULT_OK, i);
			finish();
		} else {
			this.showToast(false,"还没有确认地址！");
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Fixes keep arriving every second, so this runs repeatedly; accuracy comes from the
			// fix radius, while direction is the constant 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				// A point passed in by the caller wins over the device position, so reopening with
				// a saved address centers the map on that address.
				if (lat == 0) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
				LatLng ll = new LatLng(lat, lng);

				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_addr_btn_normal);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions().position(ll)
						.icon(bitmap).zIndex(9).draggable(true);
				// 在地图上添加Marker，并显示
				marker = (Marker) (mBaiduMap.addOverlay(option));
			}
		}

		/**
		 * Has no body, so incoming POI locations are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
