/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's contents. getFileMd5 reads the file through a read-only memory map on Honeycomb and
 * later, and through a buffered stream before that. The two file paths use different hex encoders
 * that give the same output, but on failure the mapped path returns null while the stream path
 * returns "".
 */
package com.galdetix.host.library.common;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lookup table for appendHexPair that maps a nibble value from 0 to 15 to its lowercase hex
	 * digit.
	 */
	protected static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 常规的方式获取MD5的值
	 * @param plainText
	 * @return
	 */
	public static String getMd5(String plainText) {
		// A null or empty input gives "" instead of the digest of the empty string.
		if (TextUtils.isEmpty(plainText)) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Bytes are signed, so negative values get 256 added: -1 becomes 255 and prints
				// "ff". Values below 16 get a leading zero, so 10 prints "0a".
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();// 32位的加密
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 algorithm is available.
		return null;
	}


	public static String getFileMd5(File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return getFileMD5String(file);
		} else {
			return getLocalFileMd5(file);
		}
	}

	/**
	 * Returns "" for a null or missing file and for any read error.
	 */
	private static String getLocalFileMd5(File file) {
		if (file != null && file.exists()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				return convertToHex(digest.digest());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return "";
	}


	private static String convertToHex(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; ++i) {
			// The byte is sign-extended when promoted to int, but the mask keeps only four bits.
			// For the byte -85 (0xAB), the high nibble is 10, giving 'a', and the second pass
			// gives 11, giving 'b'.
			int index = (data[i] >>> 4) & 15;
			// 每个字节输出高、低两个半字节
			int halfCount = 0;

			// The loop always runs exactly twice: halfCount++ < 1 is true when halfCount is 0 and
			// false when it is 1.
			do {
				if (index >= 0 && index <= 9) {
					char ch = (char) ('0' + index);
					sb.append(ch);
				} else {
					char ch = (char) ('a' + (index - 10));
					sb.append(ch);
				}

				index = data[i] & 15;
			} while (halfCount++ < 1);
		}
		return sb.toString();
	}

	private static String getFileMD5String(File file) {
		if (file == null) {
			return "";
		}
		MappedByteBuffer byteBuffer;
		String value = null;
		FileInputStream inputFile = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			inputFile = new FileInputStream(file);
			// Maps the whole file in one read-only mapping, using file.length() as the size.
			byteBuffer = inputFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
					file.length());
			digest.update(byteBuffer);
			value = bufferToHex(digest.digest());
		} catch (Exception e) {
			// Any failure, including a missing file, gives null on this path.
			value = null;
		} finally {
			try {
				if (inputFile != null) {
					inputFile.close();
				}
			} catch (Exception e) {
			}
		}
		return value;
	}

	private static String bufferToHex(byte bytes[]) {
		if (bytes == null) {
			return "";
		}
		return bufferToHex(bytes, 0, bytes.length);
	}

	/**
	 * Encodes n bytes starting at index m; the buffer is sized 2*n because each byte adds two
	 * characters.
	 */
	private static String bufferToHex(byte bytes[], int m, int n) {
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) {
			appendHexPair(bytes[l], stringbuffer);
		}

		return stringbuffer.toString();
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
		// Masking with 0xf0 before the shift removes the sign extension, so the index always stays
		// between 0 and 15.
		char c0 = hexDigits[(bt & 0xf0) >> 4];
		char c1 = hexDigits[bt & 0xf];
		if (stringbuffer != null) {
			stringbuffer.append(c0);
			stringbuffer.append(c1);
		}
	}

}
