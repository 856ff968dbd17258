package com.bridetra.platform.singlezbs.alipay;

/**
 * 支付宝返回结果 resultStatus={..};memo={..};result={..} 的检查。
 * getResultCode: 0 结果无法解析, 1 result 中没有 success="true", 2 其余 (再按 resultStatus 判断)
 */
public class PayResultParser {
	private final String result;

	public PayResultParser(String result) {
		this.result = result;
	}

	/**
	 * Example: ...;result={success="true"} gives 2. No result={, or no closing }, gives 0.
	 */
	public int getResultCode() {
		int start = result.indexOf("result={");
		if (start < 0 || !result.endsWith("}")) {
			return 0;
		}
		String content = result.substring(start + "result={".length(), result.length() - 1);
		return content.contains("success=\"true\"") ? 2 : 1;
	}
}
