package com.sdk.hml;

import android.app.Activity;
import android.content.Intent;

public class SplashActivity extends Activity {

	public void onSplashStop() {
		Intent intent = new Intent(this, HMLMainActivity.class);
		this.startActivity(intent);
		// Finished so that Back from the main activity does not return here.
		this.finish();
	}

	public int getBackgroundColor() {
		// As an ARGB int, -1 is 0xFFFFFFFF, opaque white.
		return -1;
	}
}
