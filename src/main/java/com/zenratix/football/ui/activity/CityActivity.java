/*
 * Lets the user choose a city. load fetches the city list from the server, and createLoadedView
 * builds a pull-to-refresh list of those cities with a header showing the current city.
 * createLoadedView also starts a location client whose listener calls setCity on its first fix
 * with a non-blank city name. setCity writes the chosen city into FootBallApplication, saves it as
 * JSON and pushes its name to any open MainActivity. initPullToRefreshListView reads citys.cities,
 * so load must have set citys before createLoadedView runs.
 */
package com.zenratix.football.ui.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.BaseProtocol.ResultType;
import com.zenratix.football.http.protocol.CitysProtocol;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.CityBean;
import com.zenratix.football.ui.bean.Citys;
import com.zenratix.football.ui.holder.CityHeaderHolder;
import com.zenratix.football.ui.holder.CityHolder;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.ActionBarTool.OnLeftClickListener;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.util.SharedPreferencesUtils;
import com.zenratix.football.widget.LoadingPage.LoadResult;

import java.util.TreeMap;

public class CityActivity extends BaseActivity implements
		OnRefreshListener<ListView>, OnLastItemVisibleListener
{

	private PullToRefreshListView mCityList;
	private BaseListAdapter<CityBean> mCityListAdapter;
	private Citys citys;
	private CityHeaderHolder header;
	LocationClient mLocClient;
	/**
	 * Created with the activity, then registered with mLocClient in createLoadedView just before
	 * the client is started.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	// 是否获取了城市
	private boolean getCity = false;

	@Override
	public String getWarn()
	{
		return "暂时没有开通服务的城市~";
	}

	@Override
	protected void initActionbarView(View layout)
	{
		ActionBarTool.setTitleActionBar(this, layout, "城市列表",
				new OnLeftClickListener()
				{

					@Override
					public void OnLeftClick()
					{
						finish();
						overridePendingTransition(R.anim.slide_out_to_no, 
								R.anim.slide_out_to_bottom);
					}
				});
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.slide_out_to_no, 
				R.anim.slide_out_to_bottom);
	}

	/**
	 * Applies a chosen city in every place it is kept: the static FootBallApplication.city, the
	 * needRefresh flag that CollectionActivity.onResume checks, the "city" preference as Gson
	 * JSON, the header once built, and the title of each MainActivity in mActivities.
	 */
	public void setCity(CityBean city)
	{
		FootBallApplication.city = city;
		FootBallApplication.needRefresh = true;
		SharedPreferencesUtils.saveString(this, "city",
				new Gson().toJson(city));
		// header stays null until initPullToRefreshListView runs, so a call made before the list
		// is built updates only the stored city.
		if (header != null)
			header.setData(city);
		for (BaseActivity activity : mActivities)
		{
			if (activity instanceof MainActivity)
				((MainActivity) activity).setCity(city.name);
		}
	}

	@Override
	protected LoadResult load()
	{
		TreeMap<String, String> map = MapUtil.getMap(this);
		BaseProtocol<Citys> protocol = new CitysProtocol();
		citys = protocol.loadInfo(this, map, ResultType.USE_DATA_FROM_SERVER);
		// Maps the server response to ERROR when it is null, SUCCEED when cities has at least one
		// entry, and EMPTY otherwise, for example when cities is null or an empty list.
		return citys == null ? LoadResult.ERROR : citys.cities != null
				&& citys.cities.size() > 0 ? LoadResult.SUCCEED
				: LoadResult.EMPTY;
	}

	@Override
	protected View createLoadedView()
	{
		// 加载成功
		View view = inflate(R.layout.activity_listview);
		mCityList = (PullToRefreshListView) view.findViewById(R.id.job_list);
		// 下拉刷新
		mCityList.setMode(Mode.PULL_FROM_START);
		initPullToRefreshListView();
		// 定位
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// A 1000 ms scan span keeps fixes arriving about once a second until onDestroy stops the
		// client. Only the getCity flag ends their handling after the first usable city.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		return view;
	}

	private void initPullToRefreshListView()
	{
		mCityList.setOnRefreshListener(this);
		mCityList.setOnLastItemVisibleListener(this);
		ListView actualListView = mCityList.getRefreshableView();
		actualListView.setDividerHeight(dip2px(.3f));
		// listview增加长按事件
		registerForContextMenu(actualListView);
		// listview的adapter
		mCityListAdapter = new BaseListAdapter<CityBean>(this, citys.cities,
				CityHolder.class);
		mCityList.setAdapter(mCityListAdapter);

		// The header starts from whatever city FootBallApplication already holds, and setCity
		// updates it later.
		header = new CityHeaderHolder(this, FootBallApplication.city);
		actualListView.addHeaderView(header.getRootView());
	}

	@Override
	public void onLastItemVisible()
	{
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// A refresh only stamps the time label and ends the spinner after 2000 ms. Unlike load, it
		// sends no request, so the city rows do not change.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mCityList.onRefreshComplete();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy()
	{
		// 退出时停止定位
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();

	}

	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Null fixes are skipped, and so is every fix after the first accepted city, so later
			// scans never call setCity again.
			if (location == null || getCity)
				return;
			if (location.getCity() != null
					&& location.getCity().trim().length() > 0)
			{
				CityBean city = new CityBean();
				city.name = location.getCity();
				city.code = location.getCityCode();
				setCity(city);
				// Puts the list into its refreshing state, which runs onRefresh, and its 2000 ms
				// delay then ends the spinner.
				mCityList.setRefreshing();
				getCity = true;
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
}
