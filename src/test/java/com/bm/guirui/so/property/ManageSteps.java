package com.bm.guirui.so.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;
import com.bm.guirui.so.property.work.EquipmentSteps;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the manage screens: one opened from the home grid's manage items, the rows a
 * list shows, and a choice made in the list screen that a screen opened for its result.
 */
public final class ManageSteps {

	private ManageSteps() {
	}

	/** Logs in and taps the manage item of the home grid; returns the screen it opened, shown. */
	public static Activity open(String phone, String password, String item) throws InterruptedException {
		MainActivity main = StandIn.mainAs(phone, password);
		return StandIn.launch(StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_manage), item));
	}

	/** The text of each row of a list (a row's texts joined by a space). */
	public static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(EquipmentSteps.text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/**
	 * Opens the list screen that the caller just started for a result, waits for the row that
	 * reads label, taps it and hands the list screen's answer back to the caller; returns the list
	 * screen.
	 */
	public static Activity choose(Activity caller, int listId, String label) throws InterruptedException {
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		Activity chooser = StandIn.launch(asked.intent);
		AdapterView<?> list = (AdapterView<?>) chooser.findViewById(listId);
		StandIn.idleUntil(() -> rows(list).contains(label));
		int at = rows(list).indexOf(label);
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return chooser;
	}

	/** The text of the view with the id in each row of the list that has one (header rows have none). */
	public static List<String> texts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list).findViewById(id);
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	/** Taps the row of the list whose view with the id reads text; returns what the activity started. */
	public static Intent tap(Activity activity, AdapterView<?> list, int id, String text) throws InterruptedException {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			View view = row.findViewById(id);
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return StandIn.nextStarted(activity);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Answers the SelectInfoActivity the activity opened for its request, as a tap on the row (id, name) would. */
	public static Intent choose(Activity activity, int type, String id, String name) {
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		if (!SelectInfoActivity.class.getName().equals(pick.intent.getComponent().getClassName())
				|| pick.intent.getIntExtra("type", -1) != type) {
			throw new AssertionError("not a SelectInfoActivity of type " + type + ": " + pick.intent);
		}
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
		return pick.intent;
	}
}
