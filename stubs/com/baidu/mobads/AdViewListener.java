/*
 * Stand-in for the Baidu mobile ads SDK's banner listener (no registry serves that SDK), with the
 * callbacks that AdLogListener implements.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
	void a();

	void a(AdView adView);

	void a(String reason);

	void a(JSONObject adJSONObject);

	void b();

	void b(JSONObject adJSONObject);

	void c();

	void d();

	void e();

	void f();

	void g();
}
