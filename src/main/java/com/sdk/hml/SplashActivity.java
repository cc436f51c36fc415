/*
 * Paints the window white and at once starts HMLMainActivity, finishing itself so that back does
 * not return here. Subclasses can change the color or the handoff.
 */
package com.sdk.hml;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getBackgroundColor());
		onSplashStop();
	}

	public void onSplashStop() {
		Intent intent = new Intent(this, HMLMainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
