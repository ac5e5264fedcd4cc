/*
 * Map overlay with one marker per shop. The constructor turns each shop's latitude and longitude
 * strings into a GeoPoint and an OverlayItem in list order, so marker index i always matches shop
 * index i. A tap records that index in MainActivity.position, moves the shared pop-up view
 * MainActivity.mPopView onto the marker, and writes the shop name into the given TextView. The
 * overlay and MainActivity work together through these static fields.
 */
package com.elnetro.tousu.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.elnetro.tousu.data.ShopListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的商家标注：每个商家一个标注，点击标注时在标注处弹出商家名称（MainActivity.mPopView）
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private List<ShopListResponseData> shopListResponseDatas;
	private TextView map_shop_name;

	/**
	 * count is not used: there is one marker per shop of the list.
	 */
	public OverItemT(Drawable marker, Context context, int count,
			List<ShopListResponseData> shopListResponseDatas, TextView map_shop_name) {
		super(marker);
		this.shopListResponseDatas = shopListResponseDatas;
		this.map_shop_name = map_shop_name;
		for (ShopListResponseData data : shopListResponseDatas) {
			// 经纬度字符串转为微度
			GeoPoint point = new GeoPoint((int) (Double.valueOf(data.getLatitude()) * 1E6),
					(int) (Double.valueOf(data.getLongitude()) * 1E6));
			mGeoList.add(new OverlayItem(point, data.getShopname(), data.getShopid()));
		}
		// populate makes the overlay read size and createItem, so it must run after mGeoList is
		// filled.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		// 记下点击的商家，弹出框的点击按它打开商家详情
		MainActivity.position = i;
		// BOTTOM_CENTER anchors the bottom edge of the pop-up at the marker point, so the pop-up
		// sits above the marker.
		MainActivity.mMapView.updateViewLayout(MainActivity.mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				getItem(i).getPoint(), MapView.LayoutParams.BOTTOM_CENTER));
		map_shop_name.setText(shopListResponseDatas.get(i).getShopname());
		MainActivity.mPopView.setVisibility(View.VISIBLE);
		return true;
	}
}
