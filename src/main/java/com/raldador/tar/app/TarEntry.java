/*
 * Shows up to two splash logos from assets, then opens CoverActivity. Each handler message shows
 * the next logo still held and schedules another message 2 seconds later; when no logos remain, it
 * starts the cover screen and finishes. With both logos present, sp shows at 0 s, cp at 2 s, and
 * the cover at 4 s. A missing or unreadable asset leaves its bitmap null, so it is skipped.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldador.tar.pay.RaldadorPay;

public class TarEntry extends Activity implements Handler.Callback {
	Handler handler = new Handler(this);
	
	ImageView logoView = null;
	Bitmap spLogo = null;
	Bitmap cpLogo = null;
	
	@Override
	public boolean handleMessage(Message msg) {
		if (spLogo != null) {
			logoView.setImageBitmap(spLogo);
			// Clearing the field makes the next message move on to the following step.
			spLogo = null;
			handler.sendEmptyMessageDelayed(0, 2000);
		} else if (cpLogo != null) {
			logoView.setImageBitmap(cpLogo);
			cpLogo = null;
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(this, CoverActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		logoView = new ImageView(this);
		logoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		logoView.setAdjustViewBounds(true);
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		try {
			cpLogo = BitmapFactory.decodeStream(this.getResources().getAssets().open("cp_logo.jpg"));
		} catch(Exception e) {}
		
		try {
			spLogo = BitmapFactory.decodeStream(this.getResources().getAssets().open("sp_logo.jpg"));
		} catch(Exception e) {}
		
		setContentView(logoView);
		// This first message is delivered on the main looper only after onCreate returns.
		handler.sendEmptyMessage(0);
				
		RaldadorPay.getInstance().setActivity(this);
	}
}
