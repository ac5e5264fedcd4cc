/*
 * Lists shops by name with a total, and opens the complaint detail page for a shop when its row is
 * tapped. The list is held by reference and can be swapped through the setter, which does not
 * refresh the view itself.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.data.ShopListResponseData;

import java.util.List;

/**
 * 信息列表
 * 
 */
public class SearchSurroundAdapt extends BaseAdapter
{
	List<ShopListResponseData> list; // 店铺信息
	private Context context = null;

	/**
	 * Only swaps the reference; the owner must notify the adapter for the rows to change.
	 */
	public void setComplaintListData(List<ShopListResponseData> list)
	{
		this.list = list;
	}

	public SearchSurroundAdapt(Context context, List<ShopListResponseData> list)
	{
		this.context = context;
		this.list = list;
	}

	/**
	 * Rows are never selectable as list items; the tap is taken by the listener on each row's
	 * layout instead.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		return false;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent)
	{
		HolderView holderView = null;
		// A recycled row already holds its HolderView in its tag, so the views are looked up only
		// on first inflation.
		if(currentView == null)
		{
			holderView = new HolderView();
			currentView = LayoutInflater.from(context).inflate(R.layout.searchitemofmain, null);
			holderView.shop_name = (TextView) currentView.findViewById(R.id.textView1);
			holderView.text = (TextView) currentView.findViewById(R.id.textView2);
			holderView.layout=(RelativeLayout) currentView.findViewById(R.id.layout_search_item);	
			currentView.setTag(holderView);
		}
		else
		{
			holderView = (HolderView) currentView.getTag();
		}
		// 加载数据
		AQuery aq = new AQuery(currentView);
		// Final so the click listener captures this row's shop; it is rebound on each call, so a
		// recycled row opens the shop it now shows.
		final ShopListResponseData shopListResponseData = list.get(position);
		aq.id(holderView.shop_name).text(shopListResponseData.getShopname());
		aq.id(holderView.text).text(shopListResponseData.getTotal());
		aq.id(holderView.layout).clicked(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The detail page gets the shop's id and name as extras.
						Intent intent = new Intent(context, CompaintDetailActivity.class);
						intent.putExtra("shopid", shopListResponseData.getShopid());
						intent.putExtra("shopname", shopListResponseData.getShopname());
						context.startActivity(intent);
					}
				});
		return currentView;
	}

	private class HolderView
	{
		TextView shop_name;
		TextView text;
		RelativeLayout layout;
	}

}
