package com.bm.guirui.so.property.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bm.guirui.so.R;
import com.bm.guirui.so.StandIn;
import com.bm.guirui.so.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the patrol and feedback screens: opens a home-grid work item as a user would,
 * reads the rows of a list, gives the device a location, and takes a photo for a screen.
 */
final class Screens {

	private Screens() {
	}

	/** Logs in and taps the work item of the home grid; returns the screen it opened. */
	static Activity open(String phone, String password, String item) throws InterruptedException {
		MainActivity main = StandIn.mainAs(phone, password);
		return StandIn.launch(StandIn.clickItem(main, (GridView) main.findViewById(R.id.gv_mian_work), item));
	}

	/** The list's own adapter, without a pull-to-refresh header and footer; null until one is set. */
	static ListAdapter adapter(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	static View row(AdapterView<?> list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The text that each row shows in the given view. */
	static List<String> texts(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
			out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Runs until the list has rows, then returns their texts. */
	static List<String> loaded(AdapterView<?> list, int textId) throws InterruptedException {
		StandIn.idleUntil(() -> adapter(list) != null && adapter(list).getCount() > 0);
		return texts(list, textId);
	}

	/** The device's last known position, as its GPS would give it. */
	static void locate() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(114.31);
		location.setLatitude(30.52);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	/**
	 * Answers the camera that the caller started last, as a camera does: writes a small picture
	 * to the file named in EXTRA_OUTPUT and returns RESULT_OK without data.
	 */
	static void takePhoto(Activity caller) throws IOException {
		ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}
}
