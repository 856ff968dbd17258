// Stand-in for Tencent unipay offline's TencentUnipayCallBack: the result of an SMS payment
// (0 paid; the stand-in answers TencentUnipayAPI.PAY_UNPAID).
package com.tencent.unipay.offline;

public interface TencentUnipayCallBack {

	void OnResult(int failType, String resultInfo);
}
