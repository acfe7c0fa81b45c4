package com.bm.guirui.so.property.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.guirui.so.StandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the notice and equipment screens: the rows a grouped list shows, a tap on one of
 * its rows, and a page as the server serves it to the app's WebView.
 */
public final class EquipmentSteps {

	private EquipmentSteps() {
	}

	/** The text of every group row and, below it, of each of its rows (a row's texts joined by a space). */
	public static List<String> rows(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			rows.add(text(adapter.getGroupView(g, false, null, list)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				rows.add(text(adapter.getChildView(g, c, false, null, list)));
			}
		}
		return rows;
	}

	/** Taps the child row of a group, as the user would after opening the group; returns what it started. */
	public static Intent clickChild(Activity activity, ExpandableListView list, int group, int child) throws InterruptedException {
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return StandIn.nextStarted(activity);
	}

	/** The page at the address, as the server answers it. */
	public static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String s = text(((ViewGroup) view).getChildAt(i));
			if (!s.isEmpty()) {
				all.append(all.length() == 0 ? "" : " ").append(s);
			}
		}
		return all.toString();
	}
}
