package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names a cached image file after the MD5 of its URL.
 */
public class CacheFileNameGenerator {
	public String generate(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new BigInteger(1, digest).toString(16);
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}
}
