/*
 * Produces a salted password hash string and maps the detailed LoginData.Status values to a
 * unified status and to error codes. hashPassword puts a 4-byte nonce before the UTF-16LE password
 * bytes, digests both with SHA-256, and hex-encodes the nonce plus the digest through toBytes and
 * printToHex.
 */
package pl.k2.droidoaudioteka.common.helpers;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

import pl.k2.droidoaudioteka.models.LoginData;

/**
 * Helper class for login functionality
 */
public class LoginHelper {

	/**
	 * Hashes the password with SHA-256 over nonce + UTF-16LE password bytes
	 * and returns the nonce followed by the digest as upper case hex.
	 */
	public static String hashPassword(String password, long nonce){
		ByteArrayBuffer bb = new ByteArrayBuffer(256);
		// Only the low 4 bytes of the nonce are kept, most significant first.
		byte[] bNonce = toBytes(nonce, 4);
		byte[] bPassword = null;

		try {
			bPassword = password.getBytes("UTF-16LE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		bb.append(bNonce, 0, bNonce.length);
		bb.append(bPassword, 0, bPassword.length);

		String result = null;

		MessageDigest md;
		try {

			md = MessageDigest.getInstance("SHA-256");
			md.reset();
			md.update(bb.toByteArray());

			byte[] mdbuf = md.digest();
			// The buffer is reused for the output, so the result is the nonce followed by the
			// digest: 4 + 32 bytes, which is 72 hex characters.
			bb.clear();
			bb.append(bNonce, 0, bNonce.length);
			bb.append(mdbuf, 0, mdbuf.length);

			result = printToHex(bb.toByteArray());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static byte[] toBytes(long val, int size) {
		byte[] maskWrk = new byte[size];
		long valWrk = val;

		// Walks backwards taking 8 bits per step, so the array is big-endian and higher bits are
		// dropped; for example, size 4 and 0x100000005 give 00 00 00 05.
		for(int ii = maskWrk.length-1; ii>= 0; ii--) {
			maskWrk[ii] = (byte)(valWrk & 0xff);
			valWrk = valWrk >> 8;
		}
		return maskWrk;
	}

	public static String printToHex(byte[] bytes){
		StringBuilder sb = new StringBuilder();
		for(byte currentByte : bytes){
			int value = 0;

			// Maps a signed byte to 0..255 so it prints as two digits; for example, -1 becomes 255
			// and then FF after upper-casing.
			if(currentByte >= 0)
				value = currentByte;
			else
				value = 256 + currentByte;

			sb.append(String.format("%02x", value));

		}
		return sb.toString().toUpperCase();

	}

	public static LoginData.Status unifiedStatus(LoginData.Status status){
		switch (status){
			case LoginStatusOk:
			case MergeStatusOk:
			case RegisterStatusOk:
				return LoginData.Status.Ok;

			case LoginStatusErr:
			case LoginStatusUnknown:
			case RegisterStatusErrUserName:
			case RegisterStatusErrPasswd:
			case RegisterStatusErr:
			case RegisterStatusUnknown:
			case MergeStatusErr:
			case MergeStatusOtherErr:
			case MergeStatusUnknown:
				return LoginData.Status.OtherError;

			default:
				return status;
		}

	}

	public static String getErrorCode(LoginData.Status status){
		String result;
		switch (status){
			case RegisterStatusErrUserName:
				result =  "802";
				break;

			case RegisterStatusErr:
				result =  "804";
				break;

			case MergeStatusErr:
				result =  "703.1";
				break;

			case MergeStatusOtherErr:
				result =  "703.2";
				break;

			case RegisterStatusErrAccount:
				result =  "803";
				break;

			case MergeStatusContinueOnWWW:
				result =  "702";
				break;

			default:

				// Merge statuses without their own code, such as MergeStatusUnknown or
				// MergeStatusOk, give 703.4, and every other status gives 805.
				if (status.name().contains(LoginData.Status.Merge.name())) {
					result =  "703.4";
				}

				else {
					result =  "805";
				}
		}

		return result;


	}

}
