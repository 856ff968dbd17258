/*
 * Turns a list of payment channel codes into one button per row and sends each tap to the pay
 * center activity. getView sets the button's id and text from the code and stores the code as the
 * view tag. onClick reads that tag back to choose between showing other payment methods and
 * starting an SMS payment. DKPayCenterActivity.instance must be non-null by the time a button is
 * tapped.
 */
package com.bridetra.platform.singlezbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.bridetra.platform.singlezbs.dialog.ResourceUtil;
import com.bridetra.platform.singlezbs.ui.DKPayCenterActivity;

import java.util.ArrayList;

/** 支付中心竖屏的渠道按钮："cm" "cu" "ct" 为短信支付，"other" 打开其他支付方式 */
public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private ArrayList<String> channels;

	public ChannelAdapter(Context context, ArrayList<String> channels) {
		this.context = context;
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String channel = channels.get(position);
		// A new button is built on every call and convertView is never reused, so each row always
		// gets a fresh id, text and listener.
		Button button = new Button(context);
		if (channel.equals("cm")) {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByYidong"));
			button.setText(ResourceUtil.getString(context, "dk_payment_channel_cm"));
		} else if (channel.equals("cu")) {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByLiantong"));
			button.setText(ResourceUtil.getString(context, "dk_payment_channel_cu"));
		} else if (channel.equals("ct")) {
			button.setId(ResourceUtil.getViewId(context, "btnPaymentByDianxin"));
			button.setText(ResourceUtil.getString(context, "dk_payment_channel_ct"));
		} else {
			button.setText(ResourceUtil.getString(context, "dk_payment_channel_other"));
		}
		// The tag is the only link between a button and its channel; onClick depends on it.
		button.setTag(channel);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// The comparison starts from the literal, so a null tag goes to the SMS branch instead of
		// throwing.
		if ("other".equals(v.getTag())) {
			DKPayCenterActivity.instance.showOtherPaymentLayout(v);
		} else {
			DKPayCenterActivity.instance.doSMSPaymentAction(v);
		}
	}
}
