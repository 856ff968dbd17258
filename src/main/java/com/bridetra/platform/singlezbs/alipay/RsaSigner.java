/*
 * Signs a text with an RSA private key using SHA1WithRSA and returns the signature as a single
 * line of base64.
 */
package com.bridetra.platform.singlezbs.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** 支付宝订单签名 (SHA1WithRSA，私钥为 base64 的 PKCS8) */
public class RsaSigner {

	/** 返回 base64 签名；私钥无效时返回 "" */
	public static String sign(String content, String privateKey) {
		// Any failure, such as bad base64, a key that is not PKCS8, or a missing algorithm, lands
		// in the catch below.
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps line breaks out of the base64 signature.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
