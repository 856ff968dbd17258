/*
 * Base Activity with name-based resource id lookups through ResourceUtil, optional registration in
 * ActivityStack for the span between onCreate and onDestroy, Baidu StatService pause and resume
 * reporting, and an app restart that reopens the launcher activity.
 */
package com.bridetra.platform.singlezbs.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bridetra.platform.singlezbs.DKPlatform;
import com.bridetra.platform.singlezbs.view.ActivityStack;

public class DKBaseActivity extends Activity {
	
	/**
	 * Read only in onCreate and onDestroy, so a subclass must set it before calling
	 * super.onCreate, and must not change it before destroy, or push and remove fall out of step.
	 */
	protected boolean trackingEnabled = false;
	
	public int viewId(String name) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getViewId(this, name);
	}
	
	protected void setTrackingEnabled(boolean trackingEnabled) {
		this.trackingEnabled = trackingEnabled;
	}
	
	public int layoutId(String id) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getLayoutId(this, id);
	}

	public int stringId(String id) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getStringId(this, id);
	}
	
	public String getStringByName(String string) {
		// Resolves the name to an id first, then reads the string from the current resources.
		return getResources().getString(stringId(string));
	}
	
	public int drawableId(String id) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getDrawableId(this, id);
	}
	
	public int styleId(String id) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getStyleId(this, id);
	}
	
	public void restartApp(){
		Toast.makeText(
				this,
				com.bridetra.platform.singlezbs.dialog.ResourceUtil.getStringId(this, "dk_session_invalid"),
				Toast.LENGTH_LONG).show();

		PackageManager pm = DKPlatform.getInstance().getApplicationContext()
				.getPackageManager();
		// Needs the package to declare a launcher activity, since the intent is used without a
		// null check.
		Intent launchIntent = pm
				.getLaunchIntentForPackage(DKPlatform
						.getInstance().getApplicationContext()
						.getPackageName());
		// If the launcher activity already sits in the task, the activities above it are finished.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launchIntent);
	}
	
	public int dimenId(String id) {
		return com.bridetra.platform.singlezbs.dialog.ResourceUtil.getDimenId( this, id );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(trackingEnabled) {
			ActivityStack.getInstance().pushActivity(this);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if(trackingEnabled) {
			ActivityStack.getInstance().removeActivity(this);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
