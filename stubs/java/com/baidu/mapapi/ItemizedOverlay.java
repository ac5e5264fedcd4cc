package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a set of markers built by populate() from
 * createItem(0..size()-1), each drawn with the marker drawable standing on its point (bottom
 * centre). A tap that hits a marker calls onTap(index) of that marker.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	/** The marker at index was tapped; true when handled. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The area the marker of an item covers on the map view. */
	private Rect markerRect(MapView mapView, Item item) {
		Point p = mapView.toPixels(item.getPoint());
		int w = marker == null ? 0 : marker.getBounds().width(), h = marker == null ? 0 : marker.getBounds().height();
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.toPixels(p);
		for (int i = items.size() - 1; i >= 0; i--) {
			Rect r = markerRect(mapView, items.get(i));
			if (tap.x >= r.left && tap.x <= r.right && tap.y >= r.top && tap.y <= r.bottom) {
				return onTap(i);
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || marker == null) {
			return;
		}
		for (Item item : items) {
			Rect r = markerRect(mapView, item);
			canvas.save();
			canvas.translate(r.left - marker.getBounds().left, r.top - marker.getBounds().top);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
