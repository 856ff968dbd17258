package com.brivotor.lib.types;

/**
 * Pay back ends A5Lib can build. MIX is not a back end: it is narrowed to one of the others by
 * the SIM's carrier in A5Lib.detectPayType.
 */
public enum PayType {
	/**
	 * Names are read with valueOf from a5_supported_pay_types, so renaming one breaks existing
	 * resources.
	 */
	CM, CU, CT, MM, MMW, CTE, QQ, BAIDU, MIX
}
