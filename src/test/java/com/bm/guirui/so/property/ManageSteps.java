package com.bm.guirui.so.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.guirui.server.Reply;
import com.bm.guirui.server.StandInServer;
import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.http.Urls;
import com.bm.guirui.so.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the manage screens (charges, people, projects, satisfaction, work orders): a manage
 * item opened as the app does, the texts a list shows, a picker's answer.
 */
final class ManageSteps {

	private ManageSteps() {
	}

	/** Logs in, taps the home tab's manage item and shows the screen it opens. */
	static Activity open(String phone, String password, String item) throws Exception {
		MainActivity main = StandIn.mainAs(phone, password);
		return StandIn.launch(StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_manage), item));
	}

	/** The text of the view with the id in each row of the list that has one (header rows have none). */
	static List<String> texts(AdapterView<?> list, int id) {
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
	static Intent tap(Activity activity, AdapterView<?> list, int id, String text) throws InterruptedException {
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
	static Intent choose(Activity activity, int type, String id, String name) {
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		if (!SelectInfoActivity.class.getName().equals(pick.intent.getComponent().getClassName())
				|| pick.intent.getIntExtra("type", -1) != type) {
			throw new AssertionError("not a SelectInfoActivity of type " + type + ": " + pick.intent);
		}
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
		return pick.intent;
	}

	/**
	 * The project list (PropertyCompanyUser) is issue "Manage: patrol data…"'s path; until it has landed, a
	 * plain one (every project) stands in for these tests.
	 */
	static void projectsServed(StandInServer server) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.API_EMPLOYEE_PROJECT).openConnection();
		if (c.getResponseCode() == 404) {
			server.on("property/employee/PropertyCompanyUser", p -> {
				JsonArray projects = new JsonArray();
				for (JsonElement e : server.store().list("projects")) {
					JsonObject o = new JsonObject();
					o.add("project_id", e.getAsJsonObject().get("projectId"));
					o.add("project_name", e.getAsJsonObject().get("projectName"));
					projects.add(o);
				}
				return Reply.ok(projects);
			});
		}
		c.disconnect();
	}
}
