/*
 * Builds the 23 rows of the achievement list: eighteen harvest goals, three tiers for each of six
 * fruits, followed by five combo goals. Each row is a fixed title and info pair. getView joins
 * each row with the owning activity's fields, picking the achieved or unachieved icon from the
 * flag string and, for fruit rows, appending the current harvest count from fruitCounts. Row views
 * are reused through a ViewHolder kept in the view's tag.
 */
package com.IxraRex.game.FruitGarden.Achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxraRex.game.FruitGarden.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AchievementAdapter extends BaseAdapter {

	/**
	 * The activity's fields are read on every getView call, so they must be loaded before the list
	 * draws.
	 */
	private AchievementActivity activity;

	public AchievementAdapter(AchievementActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Row order matters because getView maps positions 0-17 to fruitCounts by position / 3.
		// Bananas, oranges, strawberries, plums, grapes and watermelons must stay in blocks of
		// three, in the same order as the fruit indexes stored in preferences.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();

		Map<String, String> item0 = new HashMap<String, String>();
		item0.put("title", "Banana Collector");
		item0.put("info", "Harvest 500 bananas");
		items.add(item0);

		Map<String, String> item1 = new HashMap<String, String>();
		item1.put("title", "Banana enthusiast");
		item1.put("info", "Harvest 5000 bananas");
		items.add(item1);

		Map<String, String> item2 = new HashMap<String, String>();
		item2.put("title", "Excellent harvest of bananas");
		item2.put("info", "Harvest 50000 bananas");
		items.add(item2);

		Map<String, String> item3 = new HashMap<String, String>();
		item3.put("title", "Orange Collector");
		item3.put("info", "Harvest 500 oranges");
		items.add(item3);

		Map<String, String> item4 = new HashMap<String, String>();
		item4.put("title", "Orange enthusiast");
		item4.put("info", "Harvest 5000 oranges");
		items.add(item4);

		Map<String, String> item5 = new HashMap<String, String>();
		item5.put("title", "Excellent harvest of oranges");
		item5.put("info", "Harvest 50000 oranges");
		items.add(item5);

		Map<String, String> item6 = new HashMap<String, String>();
		item6.put("title", "Strawberry Collector");
		item6.put("info", "Harvest 500 strawberrys");
		items.add(item6);

		Map<String, String> item7 = new HashMap<String, String>();
		item7.put("title", "Strawberry enthusiast");
		item7.put("info", "Harvest 5000 strawberrys");
		items.add(item7);

		Map<String, String> item8 = new HashMap<String, String>();
		item8.put("title", "Excellent harvest of strawberrys");
		item8.put("info", "Harvest 50000 strawberrys");
		items.add(item8);

		Map<String, String> item9 = new HashMap<String, String>();
		item9.put("title", "Plum Collector");
		item9.put("info", "Harvest 500 plums");
		items.add(item9);

		Map<String, String> item10 = new HashMap<String, String>();
		item10.put("title", "Plum enthusiast");
		item10.put("info", "Harvest 5000 plums");
		items.add(item10);

		Map<String, String> item11 = new HashMap<String, String>();
		item11.put("title", "Excellent harvest of plums");
		item11.put("info", "Harvest 50000 plums");
		items.add(item11);

		Map<String, String> item12 = new HashMap<String, String>();
		item12.put("title", "Grape Collector");
		item12.put("info", "Harvest 500 grapes");
		items.add(item12);

		Map<String, String> item13 = new HashMap<String, String>();
		item13.put("title", "Grape enthusiast");
		item13.put("info", "Harvest 5000 grapes");
		items.add(item13);

		Map<String, String> item14 = new HashMap<String, String>();
		item14.put("title", "Excellent harvest of grapes");
		item14.put("info", "Harvest 50000 grapes");
		items.add(item14);
				
		Map<String, String> item15 = new HashMap<String, String>();
		item15.put("title", "Watermelon Collector");
		item15.put("info", "Harvest 500 watermelons");
		items.add(item15);

		Map<String, String> item16 = new HashMap<String, String>();
		item16.put("title", "Watermelon enthusiast");
		item16.put("info", "Harvest 5000 watermelons");
		items.add(item16);

		Map<String, String> item17 = new HashMap<String, String>();
		item17.put("title", "Excellent harvest of watermelons");
		item17.put("info", "Harvest 50000 watermelons");
		items.add(item17);

		Map<String, String> item18 = new HashMap<String, String>();
		// Rows from here on (positions 18 and up) have no fruit count and show their info text
		// alone.
		item18.put("title", " COMBO ");
		item18.put("info", "1 combo in any mode");
		items.add(item18);

		Map<String, String> item19 = new HashMap<String, String>();
		item19.put("title", " GOOD COMBO");
		item19.put("info", "2 combos in any mode");
		items.add(item19);

		Map<String, String> item20 = new HashMap<String, String>();
		item20.put("title", " SURPER COMBO");
		item20.put("info", "3 combos in any mode");
		items.add(item20);

		Map<String, String> item21 = new HashMap<String, String>();
		item21.put("title", " EXCELLENT COMBO");
		item21.put("info", "4 combos in any mode");
		items.add(item21);

		Map<String, String> item22 = new HashMap<String, String>();
		item22.put("title", "COMBO  EXPERT");
		item22.put("info", "5 or more combos in any mode");
		items.add(item22);

		this.items = items;
	}

	/**
	 * The row count comes from items, so the achievement flag string must be at least this long or
	 * charAt fails in getView.
	 */
	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	private LayoutInflater inflater;
	/**
	 * Holds one title and info map per row; the list is raw typed, so getView casts each entry
	 * back to Map and String.
	 */
	private List items;

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据自定义的Item布局加载布局
			convertView = inflater.inflate(R.layout.list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			// 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 绑定数据
		System.out.println(position);
		// A '1' at this row's index in the flag string marks it achieved; any other character
		// shows the unachieved icon.
		holder.icon.setBackgroundResource(activity.achievements.charAt(position) == '1'
				? R.drawable.achieved
				: R.drawable.unachieved);
		holder.title.setText((String) ((Map) this.items.get(position)).get("title"));
		// Fruit rows show the current count while not yet achieved, and the top tier (position % 3
		// == 2) always shows it. For example, position 7 is the second strawberry tier: 7 / 3 = 2
		// picks fruitCounts[2], and once its flag is '1' the count is dropped because 7 % 3 is 1.
		// Position 8 keeps the count because 8 % 3 is 2.
		if (position < 18 && (activity.achievements.charAt(position) == '0' || position % 3 == 2)) {
			holder.info.setText(((String) ((Map) this.items.get(position)).get("info")) + "\n" + "You have "
					+ activity.fruitCounts[position / 3] + " now.");
		} else {
			holder.info.setText((String) ((Map) this.items.get(position)).get("info"));
		}
		return convertView;
	}

	/**
	 * Caches the three child views of one inflated row so that recycled views skip findViewById.
	 */
	public final class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView info;
	}
}
