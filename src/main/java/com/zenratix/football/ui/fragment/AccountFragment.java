/*
 * Shows a paged list of gifts, two to a row, under a banner header, with pull-down refresh and
 * further pages fetched when the last row comes into view. load() makes the first request and
 * keeps the reply in the inherited field t; createLoadedView then reads t.banners for the header
 * and the paired rows in datas, so it relies on load having succeeded first. The request map and
 * page counter set up in load are reused and changed by onRefresh and onLastItemVisible. After
 * every reply t.gifts holds all gifts received, and datas is rebuilt from it before the adapter is
 * told to redraw.
 */
package com.zenratix.football.ui.fragment;

import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.AccountProtocol;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.ui.activity.BaseActivity;
import com.zenratix.football.ui.adapter.BaseListAdapter;
import com.zenratix.football.ui.bean.Gifts;
import com.zenratix.football.ui.bean.TwoGiftBean;
import com.zenratix.football.ui.holder.GiftImageHolder;
import com.zenratix.football.ui.holder.ShopHolder;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountFragment extends BaseFragment<Gifts> implements
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {
	private PullToRefreshListView mAccountList;
	private GiftImageHolder mHolder;
	private Map<String, String> map;
	private BaseListAdapter<TwoGiftBean> mAccountListAdapter;
	private BaseProtocol<Gifts> protocol;
	/**
	 * Rows handed to the adapter; later updates clear and refill this same list object rather than
	 * replacing it.
	 */
	private List<TwoGiftBean> datas = null;
	/**
	 * Page size sent with every request.
	 */
	private int size = 10;
	/**
	 * One-based page number: reset to 1 on refresh, advanced on scroll.
	 */
	private int page = 1;

	public AccountFragment(BaseActivity activity) {
		super(activity);
	}

	@Override
	protected LoadingPage.LoadResult load() {
		protocol = new AccountProtocol();
		// The "size" and "page" entries added here stay in the map for all later requests.
		map = MapUtil.getMap(mActivity);
		map.put("size", size + "");
		map.put("page", page + "");

		t = protocol.loadInfo(mActivity, map,
				BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
		// A failed request gives the error page, while a reply with no gifts gives the empty page.
		if (t == null) {
			return LoadingPage.LoadResult.ERROR;
		} else if (t.gifts == null || t.gifts.size() <= 0) {
			return LoadingPage.LoadResult.EMPTY;
		} else {
			// pair up gifts two per row
			datas = new ArrayList<TwoGiftBean>();
			// Pairs gifts by index: with 5 gifts, i takes 0, 2 and 4, giving rows (0,1), (2,3) and
			// (4), and the last row has no second gift.
			for (int i = 0; i < t.gifts.size(); i+=2) {
				TwoGiftBean bean = new TwoGiftBean();
				bean.setBean1(t.gifts.get(i));
				if(i+1 < t.gifts.size()){
					bean.setBean2(t.gifts.get(i+1));
				}
				datas.add(bean);
			}
			return LoadingPage.LoadResult.SUCCEED;
		}
	}

	@Override
	protected View createLoadedView() {
		View view = View.inflate(mActivity, R.layout.fragment_home_list, null);
		mAccountList = (PullToRefreshListView) view
				.findViewById(R.id.job_list);
		// Only pull-down is enabled; later pages come from onLastItemVisible.
		mAccountList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		initPullToRefreshListView();
		return view;
	}

	private void initPullToRefreshListView() {
		mAccountList.setOnRefreshListener(this);
		mAccountList.setOnLastItemVisibleListener(this);
		ListView actualListView = mAccountList.getRefreshableView();
		actualListView.setDividerHeight(mActivity.dip2px(0.3f));
		registerForContextMenu(actualListView);

		// The banner header is built once, from the banners of the first load.
		mHolder = new GiftImageHolder(mActivity, t.banners);
		actualListView.addHeaderView(mHolder.getRootView());

		// The adapter is built on datas, which later updates refill before calling
		// notifyDataSetChanged.
		mAccountListAdapter = new BaseListAdapter<TwoGiftBean>(mActivity,
				datas, ShopHolder.class);
		mAccountList.setAdapter(mAccountListAdapter);
	}

	@Override
	public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
		// The label, with abbreviated date and time, is set when the pull starts, before the
		// request runs.
		String label = DateUtils.formatDateTime(mActivity,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new AsyncTask<Void, Void, Gifts>() {
			@Override
			protected Gifts doInBackground(Void... params) {
				// Back to page 1, so scrolling after a refresh continues from page 2.
				page = 1;
				map.put("page", page + "");

				return protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
			}

			protected void onPostExecute(Gifts result) {
				if (result != null) {
					// Replaces the gifts in place and rebuilds every row from the new list; a reply
					// without a list, which load() shows as empty, leaves none.
					t.gifts.clear();
					if (result.gifts != null)
						t.gifts.addAll(result.gifts);
					datas.clear();
					for (int i = 0; i < t.gifts.size(); i+=2) {
						TwoGiftBean bean = new TwoGiftBean();
						bean.setBean1(t.gifts.get(i));
						if(i+1 < t.gifts.size()){
							bean.setBean2(t.gifts.get(i+1));
						}
						datas.add(bean);
					}
					mAccountListAdapter.notifyDataSetChanged();
				}
				;

				// Called whether or not the request succeeded, so the pull indicator stops in both
				// cases.
				mAccountList.onRefreshComplete();
				super.onPostExecute(result);
			};

		}.execute();
	}
	
	public void onStart()
	{
		super.onStart();
	};

	@Override
	public void onLastItemVisible() {
		new AsyncTask<Void, Void, Gifts>() {
			@Override
			protected Gifts doInBackground(Void... params) {
				// The page number is advanced before the request and rolled back if it fails,
				// so a failed page is asked for again on the next scroll.
				map.put("page", (++page) + "");
				Gifts s = protocol.loadInfo(mActivity, map,
						BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
				if (s == null)
					page--;
				return s;
			}

			protected void onPostExecute(Gifts result) {
				// A failed or empty page leaves the rows as they were; only a failed request has
				// its page number rolled back.
				if (result != null
						&& (result.gifts != null && result.gifts.size() > 0)) {
					t.gifts.addAll(result.gifts);
					// All rows are rebuilt rather than appended: if 5 gifts are shown (last row
					// holding one) and 3 arrive, the 8 gifts become rows (0,1) to (6,7), so gift 4
					// now shares a row with gift 5.
					datas.clear();
					for (int i = 0; i < t.gifts.size(); i+=2) {
						TwoGiftBean bean = new TwoGiftBean();
						bean.setBean1(t.gifts.get(i));
						if(i+1 < t.gifts.size()){
							bean.setBean2(t.gifts.get(i+1));
						}
						datas.add(bean);
					}
					mAccountListAdapter.notifyDataSetChanged();
				}
				super.onPostExecute(result);
			};
		}.execute();


	}
}
