/*
 * Ad listener attached to the game screen's banner. Each callback only writes a warning-level log
 * line with an empty tag, and the held activity is never used.
 */
package net.briralix.pmon.pacgravity;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class AdLogListener implements AdViewListener {
	final GameActivity activity;

	AdLogListener(GameActivity activity) {
		this.activity = activity;
	}

	public void a() {
		Log.w("", "onAdSwitch");
	}

	public void a(AdView adView) {
		Log.w("", "onAdReady " + adView);
	}

	public void a(String reason) {
		Log.w("", "onAdFailed " + reason);
	}

	public void a(JSONObject adJSONObject) {
		// The JSON payload is logged in full, so a null payload would throw here.
		Log.w("", "onAdShow " + adJSONObject.toString());
	}

	public void b() {
		Log.w("", "onVideoStart");
	}

	public void b(JSONObject adJSONObject) {
		Log.w("", "onAdClick " + adJSONObject.toString());
	}

	public void c() {
		Log.w("", "onVideoFinish");
	}

	public void d() {
		Log.w("", "onVideoFinish");
	}

	public void e() {
		Log.w("", "onVideoFinish");
	}

	public void f() {
		Log.w("", "onVideoFinish");
	}

	public void g() {
		Log.w("", "onVideoFinish");
	}
}
