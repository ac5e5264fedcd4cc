/*
 * Checks the launcher screen against server data. One test creates a user, a shop and two
 * complaints on the test server, launches the app and reads the list's texts in view order. The
 * other test launches against an empty server.
 */
package com.elnetro.tousu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elnetro.tousu.activity.MainActivity;

import org.junit.Test;

import java.util.List;

/** The README's start: the launcher screen shows the "new" complaints that the server holds. */
public class AppStartTest extends AppTestBase {

	@Test
	public void startShowsTheServersNewComplaintsNewestFirst() throws Exception {
		String userid = user("1", "小李");
		String shopid = shop("老王面馆", 39.90, 116.40, userid);
		complaint(shopid, "老王面馆", userid, "面里有头发");
		complaint(shopid, "老王面馆", userid, "上菜太慢");

		MainActivity main = StartApp.launch();

		List<String> rows = StartApp.texts(main.findViewById(R.id.listview1));
		assertTrue(rows.toString(), rows.contains("上菜太慢") && rows.contains("老王面馆"));
		// The complaint posted second must appear above the first, because the list shows the
		// newest first.
		assertTrue(rows.toString(), rows.indexOf("上菜太慢") < rows.indexOf("面里有头发"));
	}

	@Test
	public void startWithAnEmptyServerShowsAnEmptyList() throws Exception {
		MainActivity main = StartApp.launch();

		ListView list = (ListView) main.findViewById(R.id.listview1);
		// Header views are subtracted so that only complaint rows are counted.
		assertEquals(0, list.getCount() - list.getHeaderViewsCount());
	}
}
