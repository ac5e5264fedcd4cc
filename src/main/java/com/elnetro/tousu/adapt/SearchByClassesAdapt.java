/*
 * A fixed five-row category list; the names and icons sit in parallel arrays indexed by row
 * position. Each row is inflated fresh on every call, ignoring the recycled view.
 */
package com.elnetro.tousu.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.tousu.R;

/**
 *分类搜索适配器
 */
public class SearchByClassesAdapt extends BaseAdapter
{
	private LayoutInflater inflater;
	private String[] classes_name;
	private int[] classes_icon;

	public SearchByClassesAdapt(Context context)
	{
		inflater = LayoutInflater.from(context);
		// Entry i of this array pairs with entry i of classes_icon; both must keep five entries to
		// match getCount.
		classes_name = new String[] {"餐饮美食", "时尚购物", "生活服务", "医疗教育", "其他"};
		classes_icon = new int[] {R.drawable.classes_food, R.drawable.classes_shopping, R.drawable.classes_services, R.drawable.classes_physician,
				R.drawable.classes_others};
	}

	@Override
	public int getCount()
	{
		// Hard-coded to the length of the two arrays; a count larger than that would index past
		// their ends.
		return 5;
	}

	@Override
	public Object getItem(int position)
	{
		// The position itself is the item, which the caller can map to a category.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so a new row is inflated on every call.
		View rootView = inflater.inflate(R.layout.sortbyclassesitem, null);
		TextView classesname = (TextView) rootView.findViewById(R.id.classes_name);
		ImageView classesicon = (ImageView) rootView.findViewById(R.id.classes_icon);
		classesname.setText(classes_name[position]);
		classesicon.setImageResource(classes_icon[position]);
		return rootView;
	}
}
