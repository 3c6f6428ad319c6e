/*
 * Shows the user's points total and a monthly line chart of point history. load() fetches
 * AccountBeans from the server, keeps it in a field and returns ERROR when nothing comes back.
 * createLoadedView and lineView both read that field, so they rely on load having returned SUCCEED
 * first. The chart is built with AChartEngine: one red series, one point per history entry,
 * labelled by month.
 */
package com.zenratix.football.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenratix.football.FootBallApplication;
import com.zenratix.football.R;
import com.zenratix.football.http.protocol.BaseProtocol;
import com.zenratix.football.http.protocol.MyAccountProtocol;
import com.zenratix.football.ui.bean.AccountBeans;
import com.zenratix.football.util.ActionBarTool;
import com.zenratix.football.util.MapUtil;
import com.zenratix.football.widget.LoadingPage;

import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyAccountActivity extends BaseActivity {
    private AccountBeans accountBeans;

    @Override
    protected void initActionbarView(View view) {
        ActionBarTool.setTitleActionBar(this, view, "我的积分", new ActionBarTool.OnLeftClickListener() {

            @Override
            public void OnLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected void getIntentValue() {

    }

    @Override
    protected LoadingPage.LoadResult load() {
        BaseProtocol<AccountBeans> protocol = new MyAccountProtocol();
        TreeMap<String, String> map = MapUtil.getMap(this);
        // A logged-out user sends empty accessToken and uId values.
        map.put("accessToken", FootBallApplication.isLogin() ? FootBallApplication.user.accessToken : "");
        map.put("uId", FootBallApplication.isLogin() ? FootBallApplication.user.uId : "");
        this.accountBeans = protocol.loadInfo(this, map, BaseProtocol.ResultType.USE_DATA_FROM_SERVER);
        // A null result is treated as a failed load, and the loading page shows its error state.
        if (accountBeans == null) {
            return LoadingPage.LoadResult.ERROR;
        } else {
            return LoadingPage.LoadResult.SUCCEED;
        }
    }

    @Override
    protected View createLoadedView() {
        View view = inflate(R.layout.activity_my_account);
        LinearLayout line_chart = (LinearLayout) view.findViewById(R.id.line_chart);
        // The chart is added only when history exists; lineView itself assumes historys is
        // non-null and non-empty.
        if (accountBeans.historys != null && accountBeans.historys.size() != 0) {
            line_chart.setVisibility(View.VISIBLE);
            line_chart.addView(lineView());
        }
        TextView user_account = (TextView) view.findViewById(R.id.user_account);
        user_account.setText(accountBeans.account + "");
        TextView tv_need_account = (TextView) view.findViewById(R.id.tv_need_account);
        tv_need_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link under the total opens the task list.
                Intent intent = new Intent(MyAccountActivity.this,MyTaskActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    public View lineView() {
        XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
        XYSeries series = new XYSeries("积分");
        // X positions start at 1, not 0, so entry k sits at x = k + 1. Three entries are placed at
        // x = 1, 2 and 3.
        for (int i = 1; i <= accountBeans.historys.size(); i++) {
            series.add(i, accountBeans.historys.get(i - 1).point);
        }
        mDataset.addSeries(series);
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setXTitle(null);
        mRenderer.setYTitle(null);
        mRenderer.setAxisTitleTextSize(36);
        mRenderer.setAxesColor(Color.BLACK);
        mRenderer.setChartTitle(null);
        mRenderer.setChartTitleTextSize(36.0f);
        mRenderer.setLabelsTextSize(18.5f);
        mRenderer.setLegendTextSize(20.0f);
        mRenderer.setPointSize(5f);

        // The Y range is fixed at 0 to 500 with five labels. The X viewport runs from 0.5 to 9, so
        // about eight months are visible at once.
        mRenderer.setYAxisMin(0);
        mRenderer.setXAxisMin(0.5);
        mRenderer.setYAxisMax(500);
        mRenderer.setYLabels(5);
        mRenderer.setXAxisMax(9);
        mRenderer.setShowGrid(true);
        mRenderer.setZoomEnabled(false, false);
        // Only horizontal panning is allowed. With 12 history entries the pan limit below reaches
        // 12.5, so the last month can be scrolled into view; with 4 entries it stays at 9.
        mRenderer.setPanEnabled(true, false);
        for (int i = 1; i <= accountBeans.historys.size(); i++) {
            // Month labels use the same x positions as the points, e.g. month 3 becomes "3月" under
            // its point.
            mRenderer.addXTextLabel(i, accountBeans.historys.get(i - 1).month + "月");
        }
        mRenderer.setXLabelsColor(Color.BLACK);
        // Zero numeric X labels leaves only the month text labels added above.
        mRenderer.setXLabels(0);
        // AChartEngine reads these margins in the order top, left, bottom, right.
        mRenderer.setMargins(new int[] {
                60, 50, 15, 20
        });
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);

        // Pan limits are in the order xMin, xMax, yMin, yMax; X reaches half a slot past the
        // last point.
        mRenderer.setPanLimits(new double[] {
                0.5, Math.max(9, accountBeans.historys.size() + 0.5), 0, 0
        });
        mRenderer.setYLabelsColor(0, Color.BLACK);
        // An alpha of 0x00 makes the margin area fully transparent.
        mRenderer.setMarginsColor(Color.argb(0x00, 0xff, 0xff, 0xff));
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.RED);
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(false);
        // Each point's value is drawn beside it, using the spacing and text size set on the next
        // lines.
        r.setDisplayChartValues(true);
        r.setChartValuesSpacing(10f);
        r.setChartValuesTextSize(18.0f);
        r.setDisplayChartValuesDistance(5);
        r.setLineWidth(3.0f);
        mRenderer.addSeriesRenderer(r);
        GraphicalView view = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        // The view gets a white background, matching the renderer's white chart background.
        view.setBackgroundColor(getResources().getColor(R.color.white));
        return view;
    }
}
