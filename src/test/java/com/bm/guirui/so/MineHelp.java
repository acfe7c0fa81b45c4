package com.bm.guirui.so;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helper for the readily-take, door, my-info, message, settings, push and version screens. */
public final class MineHelp {

	private MineHelp() {
	}

	/** The text of the first of the views textIds in each row of the list that has one (header rows have none). */
	public static List<String> texts(AdapterView<?> list, int... textIds) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : textIds) {
				if (row.findViewById(id) != null) {
					texts.add(((TextView) row.findViewById(id)).getText().toString());
					break;
				}
			}
		}
		return texts;
	}

	/** Taps a view of the popup window shown last. */
	public static void tapInPopup(int viewId) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(viewId).performClick();
	}
}
