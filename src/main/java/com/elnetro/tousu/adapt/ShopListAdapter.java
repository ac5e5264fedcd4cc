/*
 * Lists shops with their names and complaint totals; each row has a collapsed layout and an
 * expanded one holding two action buttons. A map from position to flag records which row is
 * expanded. Tapping a row's arrow clears every flag and then sets its own, so at most one row
 * stays expanded. The buttons open either the complaint detail screen or the screen for filing a
 * complaint, and filing requires ComplaintSettings.USERID to be set.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.tousu.R;
import com.elnetro.tousu.activity.complaint.MyCompaintPageActivity;
import com.elnetro.tousu.activity.complaint.details.CompaintDetailActivity;
import com.elnetro.tousu.data.ShopListResponseData;
import com.elnetro.tousu.util.ComplaintSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家列表
 * 
 */
public class ShopListAdapter extends BaseAdapter {
	private Context context = null;
	private List<ShopListResponseData> list;
	public int current_position = -1;
	/**
	 * Maps a position to true when that row is expanded; it is rebuilt only by setPostion.
	 */
	private Map<Integer, Boolean> map;

	public ShopListAdapter(Context context, List<ShopListResponseData> list) {
		this.context = context;
		this.list = list;
		setPostion();
	}

	/**
	 * Resets the map to false for each index of the current list, then asks the list to redraw,
	 * which collapses every row.
	 */
	public void setPostion() {
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			map.put(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list without rebuilding the map, so positions past the old size read null until
	 * setPostion runs.
	 */
	public void setList(List<ShopListResponseData> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		// A fresh view is inflated on every call and currentView is ignored, so a row's expanded
		// state comes only from the map.
		View view_search = LayoutInflater.from(context).inflate(
				R.layout.top_list_item, null);

		TextView shop_name = (TextView) view_search
				.findViewById(R.id.shop_name);
		TextView num = (TextView) view_search
				.findViewById(R.id.complaint_num_text);
		final ImageView search_page_arrow = (ImageView) view_search
				.findViewById(R.id.search_page_arrow);

		final RelativeLayout layout = (RelativeLayout) view_search
				.findViewById(R.id.layout_search_page_look);
		final RelativeLayout layout2 = (RelativeLayout) view_search
				.findViewById(R.id.layout_search_page_look1);

		// The null check is needed because unboxing a missing entry, for example after setList
		// grows the list, would throw a NullPointerException.
		if (map.get(position) != null) {
			if (map.get(position)) {
				layout.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
		}

		final ImageButton look = (ImageButton) view_search
				.findViewById(R.id.search_page_lookcomplaint);
		final ImageButton complaint = (ImageButton) view_search
				.findViewById(R.id.search_page_woyaocomplaint);
		final ShopListResponseData shopListResponseData = list.get(position);

		if (shopListResponseData != null) {
			num.setText(shopListResponseData.getTotal());
			shop_name.setText(shopListResponseData.getShopname());
		}
		search_page_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every flag first and then setting this one keeps a single row expanded:
				// with row 0 open, tapping row 2's arrow clears 0 and sets 2.
				setPostion();
				map.put(position, true);
				// This row is switched directly so the change shows at once; the redraw requested
				// by setPostion runs later and reads the flag already set.
				layout.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
		});
		look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the detail screen with the shop id, name and distance as extras.
				Intent intent = new Intent(context,
						CompaintDetailActivity.class);
				intent.putExtra("shopid", shopListResponseData.getShopid());
				intent.putExtra("shopname", shopListResponseData.getShopname());
				intent.putExtra("distance", shopListResponseData.getDistance());
				context.startActivity(intent);
			}
		});
		complaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null USERID means no user is signed in, so a short toast asking the user to
				// log in is shown instead of opening the screen.
				if (ComplaintSettings.USERID != null) {
					Intent intent = new Intent(context,
							MyCompaintPageActivity.class);
					intent.putExtra("shopid", shopListResponseData.getShopid());
					intent.putExtra("shopname", shopListResponseData
							.getShopname());
					intent.putExtra("num", shopListResponseData.getTotal());
					// Longitude and latitude are sent as strings, under the key "longtitude"
					// spelled exactly that way.
					intent.putExtra("longtitude", String
							.valueOf(shopListResponseData.getLongitude()));
					intent.putExtra("latitude", String
							.valueOf(shopListResponseData.getLatitude()));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view_search;
	}
}
