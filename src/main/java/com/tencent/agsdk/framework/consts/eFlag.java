/*
 * Result flags: 0 marks success and -2 marks failure.
 */
package com.tencent.agsdk.framework.consts;

public final class eFlag {
    public static final int SUCC = 0;
    public static final int FAIL = -2;
}
