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

	/** The text of view textId in each row of the list that has one (header rows have none). */
	public static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View text = list.getAdapter().getView(i, null, list).findViewById(textId);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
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
