/*
 * Maps a PaymentType to a new payment object that has not started; the caller must then call
 * start2 with the arguments that subclass expects.
 */
package com.bridetra.platform.singlezbs.payment2;

public class PaymentFactory {

	public static enum PaymentType{
		Alipayment,
		HuafubaoPayment,
		SMSPayment,
		YeePayment
	}
	
	/**
	 * Each call returns a fresh instance; a null type makes the switch throw NullPointerException.
	 */
	public static PaymentBase createPayment(PaymentType type){
		PaymentBase payment = null;
		switch(type){
		case Alipayment:
			payment = new AlipayPayment();
			break;
		case HuafubaoPayment:
			payment = new HuafubaoPayment();
			break;
		case SMSPayment:
			payment = new SmsPayment();
			break;
		case YeePayment:
			payment = new YeePayment();
			break;
		}
		return payment;
	}
}
