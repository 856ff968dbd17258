package com.brivotor.lib.types;

/**
 * The SIM's carrier, as read from the subscriber id prefix.
 */
public enum Carrier {
	/**
	 * OTHER maps to MIX, which A5Lib.detectPayType still has to narrow.
	 */
	CM(PayType.CM), CU(PayType.CU), CT(PayType.CT), OTHER(PayType.MIX);

	private final PayType payType;

	private Carrier(PayType payType) {
		this.payType = payType;
	}

	/** The carrier's own billing family, or MIX for an unknown carrier. */
	public PayType toPayType() {
		return payType;
	}
}
