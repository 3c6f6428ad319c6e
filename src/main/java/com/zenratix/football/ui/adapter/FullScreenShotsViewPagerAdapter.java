/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject is an identity check, and views are added to or removed from the
 * container as the pager asks.
 */
package com.zenratix.football.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器
 *
 */
public class FullScreenShotsViewPagerAdapter extends PagerAdapter
{
    private List<View> mListViews;
    
    public FullScreenShotsViewPagerAdapter(List<View> listImageViews)
    {
    	this.mListViews = listImageViews;
    }

    // 销毁position位置的界面
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    	container.removeView(mListViews.get(position));// 删除页卡
    }

    // 获得当前界面数
    public int getCount()
    {
    	return mListViews.size();// 返回页卡的数量
    }

    // 初始化position位置的界面
    public Object instantiateItem(ViewGroup container, int position)
    {
    	// Inserted at child index 0; the view returned is the key that isViewFromObject later
    	// compares against.
    	container.addView(mListViews.get(position), 0);// 添加页卡
    	return mListViews.get(position);
    }

    // 判断是否由对象生成界面
    public boolean isViewFromObject(View view, Object object)
    {
    	return (view == object);
    }
}
