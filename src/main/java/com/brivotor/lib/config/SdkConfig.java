package com.brivotor.lib.config;

import android.content.Context;
import android.content.res.Resources;

import com.brivotor.lib.types.ChannelType;
import com.brivotor.lib.types.PayType;
import com.brivotor.lib.util.CommUtils;

/**
 * The build's channel settings, read from the app's resources: a5_channel_type (a ChannelType
 * name), a5_supported_pay_types (PayType names, used by MIX channels) and, per fee index,
 * a5_sms_fee_codes, a5_sms_fee_moneys (fen) and a5_sms_multi_billing. A5StartActivity loads
 * them before the game starts.
 */
public class SdkConfig {

	private static SdkConfig instance = null;

	private ChannelType channelType;
	private PayType[] supportedPayTypes;
	private String[] payCodes;
	private String[] payFees;
	private String[] multiBilling;

	public static SdkConfig getInstance() {
		// Created on first use. All settings stay null until init runs.
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public void init(Context context) {
		String pkg = context.getPackageName();
		Resources res = context.getResources();
		// valueOf throws if the string is not a ChannelType name, so a bad channel setting stops
		// the start.
		channelType = ChannelType.valueOf(context.getString(CommUtils.getResString(pkg,
				"a5_channel_type")));
		String[] types = res.getStringArray(CommUtils.getResArray(pkg, "a5_supported_pay_types"));
		supportedPayTypes = new PayType[types.length];
		for (int i = 0; i < types.length; i++) {
			// Each name must match a PayType exactly, case included. An empty array gives no
			// supported types.
			supportedPayTypes[i] = PayType.valueOf(types[i]);
		}
		// These three arrays share the fee index, so they must have the same length and order.
		payCodes = res.getStringArray(CommUtils.getResArray(pkg, "a5_sms_fee_codes"));
		payFees = res.getStringArray(CommUtils.getResArray(pkg, "a5_sms_fee_moneys"));
		multiBilling = res.getStringArray(CommUtils.getResArray(pkg, "a5_sms_multi_billing"));
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public PayType[] getSupportedPayTypes() {
		return supportedPayTypes;
	}

	public String getPayCode(int index) {
		return payCodes[index];
	}

	/** The fee of the index in fen, as an integer string. */
	public String getPayFee(int index) {
		return payFees[index];
	}

	public boolean isMultiBilling(int index) {
		// parseBoolean treats anything other than "true" (in any case) as false.
		return Boolean.parseBoolean(multiBilling[index]);
	}
}
