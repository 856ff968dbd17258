// Stand-in for Tencent unipay offline's TencentUnipayMMMobilepayCallBack: the results of the
// China Mobile MM path.
package com.tencent.unipay.offline;

import java.util.HashMap;

public interface TencentUnipayMMMobilepayCallBack {

	void onInitFinish(String errInfo);

	void onBillingFinish(int code, HashMap info, String result);
}
