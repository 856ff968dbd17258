/*
 * Shows a modal confirmation for one fee point and reports the user's choice back. The constructor
 * takes the description and price for the given index from two parallel arrays. onCreate renders
 * them as coloured HTML text. Each of the two buttons calls the callback with the same index and
 * then closes the dialog.
 */
package com.raldador.tar.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldador.tar.ai2.GameUtils;

public class ConfirmDialog extends Dialog {

	/**
	 * Parallel to prices: entry i describes fee point i, so both arrays must keep the same length
	 * and order.
	 */
	private String feeDescribe[]={"全明星礼包","40000金币","126000金币","220000金币","345000金币","720000金币","4张黄金赛门票","29元汽车","10倍金币","VIP功能"};
	private String prices[]={"14","2","6","10","14","29","2","29","4","14"};
	TextView txt=null;
	int	 payIndex;
	RaldaDorPayCallback callback;
	private String[] feeInfo;
	
	/**
	 * which must lie in 0 to 9, or the array lookups below throw before the dialog exists.
	 */
	public ConfirmDialog(Context context, int which,RaldaDorPayCallback c) {
		super(context,GameUtils.getResourceIdFromPath("R.style.dialog"));
		// Requested here because a window feature cannot be requested after onCreate sets the
		// content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		payIndex=which;
		callback=c;
		feeInfo=new String[2];
		feeInfo[0]=new StringBuilder().append(feeDescribe[which]).toString();
		feeInfo[1]=new StringBuilder().append(prices[which]).toString();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GameUtils.getResourceIdFromPath("R.layout.second_dailog"));
		StringBuilder sbUBB=new StringBuilder();
		String white="#FFFFFF";
		String yellow="#FFFF00";
		String size="32";
		// White fixed wording alternates with yellow values, and the price is inserted twice: once
		// as the total and once as the per-message rate.
		sbUBB.append("<font color=\""+white+"\" size=\""+size+"\">");
		sbUBB.append("尊敬的用户，点击确认即同意购买");
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+yellow+"\" size=\""+size+"\">");
		sbUBB.append(feeInfo[0]);
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+white+"\" size=\""+size+"\">");
		sbUBB.append("，信息费");
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+yellow+"\" size=\""+size+"\">");
		sbUBB.append(feeInfo[1]);
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+white+"\" size=\""+size+"\">");
		sbUBB.append("元，需发送1条短信，");
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+yellow+"\" size=\""+size+"\">");
		sbUBB.append(feeInfo[1]);
		sbUBB.append("</font>");
		sbUBB.append("<font color=\""+white+"\" size=\""+size+"\">");
		sbUBB.append("元/条（不含通信费）。客服电话：0000-00000000，确认购买？");
		sbUBB.append("</font>");
		String xmlInfo=sbUBB.toString();
		
		
		TextView info=(TextView)findViewById(GameUtils.getResourceIdFromPath("R.id.textView1"));
		info.setTextSize(22);
		info.setText(Html.fromHtml(xmlInfo));
		findViewById(GameUtils.getResourceIdFromPath("R.id.imageButton1")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// imageButton1 declines and imageButton2 accepts; neither sends anything
						// itself, so the callback owner decides what follows.
						callback.onFaild(payIndex);
						dismiss();
					}
				});
		findViewById(GameUtils.getResourceIdFromPath("R.id.imageButton2")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onSuccess(payIndex);
						dismiss();
					}	
				});
	}
}
