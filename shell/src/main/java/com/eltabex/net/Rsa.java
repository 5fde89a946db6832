package com.eltabex.net;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA签名校验
 */
public final class Rsa {

	/**
	 * SHA256withRSA hashes the content with SHA-256 and checks a PKCS#1 v1.5 RSA signature over
	 * that hash.
	 */
	private static final String ALGORITHM = "SHA256withRSA";

	/**
	 * 用SHA256withRSA校验签名
	 *
	 * @param content   被签名的内容，按UTF-8取字节
	 * @param sign      base64编码的签名
	 * @param publicKey base64编码的X.509公钥
	 * @return 签名正确返回true；签名为空或出错返回false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		// A null or empty signature is rejected before any key is parsed, so it is never treated
		// as valid.
		if (sign == null || sign.length() == 0) {
			return false;
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(key);
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(sign));
		} catch (Exception e) {
			// Any failure here returns false instead of throwing: bad base64, a malformed key, a
			// null content or key, or a failed verify.
			return false;
		}
	}
}
