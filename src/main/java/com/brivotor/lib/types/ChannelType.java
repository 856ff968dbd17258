package com.brivotor.lib.types;

/**
 * Distribution channels. Each carries the pay type it bills through; the MIX channels bill
 * through the SIM's carrier, chosen from SdkConfig.getSupportedPayTypes().
 */
public enum ChannelType {
	/**
	 * SdkConfig reads these names with valueOf, so renaming one breaks the existing
	 * a5_channel_type resources.
	 */
	BAIDUSTORE(PayType.BAIDU),
	CHINAMOBILE(PayType.CM),
	CHINATELECOM(PayType.CT),
	CHINATELECOM_SNS(PayType.CT),
	SINA(PayType.MIX),
	DUOKOO(PayType.BAIDU),
	HUIZHIGAME(PayType.CTE),
	OP(PayType.MIX),
	HUAWEI(PayType.MIX),
	THREESIXZERO(PayType.MIX);

	private final PayType payType;

	private ChannelType(PayType payType) {
		this.payType = payType;
	}

	public PayType getPayType() {
		return payType;
	}
}
