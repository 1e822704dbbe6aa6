/*
 * Turns strings into a reversible numeric text form for network traffic, and gzips or un-gzips
 * byte payloads. encode Base64-encodes the text, then writes each Base64 character as a decimal
 * number, shifted by a key character chosen from YTAppService.k with the offset DataSafeUtil.code.
 * decode reverses this, so both sides need the same k and code. On the send side, computeData
 * encodes and then optionally compresses. On the receive side, readNetStream unzips or reads the
 * stream, then optionally decodes.
 */
package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.manager.YTAppService;

import org.apache.commons.codec.binary.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Encrypt {
	public static final String START_WORD = "z";
	public static final String END_WORD = "m";
	public static final String INSERT_WORD = "_";

	public static String encode(String str) {
		char[] k = YTAppService.k;
		if (str == null) {
			return "";
		}
		String src = encodeStr(str);
		StringBuffer sb = new StringBuffer();
		char[] chs = src.toCharArray();
		sb.append(START_WORD);
		for (int i = 0; i < chs.length; i++) {
			// For position i the key index is (i + code) % k.length, so the key repeats
			// cyclically; for example, a Base64 char 'a' (97) paired with a key char of value 3 is
			// written as "100", and "ab" becomes "z<n0>_<n1>m".
			sb.append((int) (chs[i] + k[(i + DataSafeUtil.code) % k.length]));
			sb.append(INSERT_WORD);
		}
		// Removes the separator appended after the last number.
		sb.deleteCharAt(sb.length() - 1);
		sb.append(END_WORD);
		return sb.toString();
	}

	public static String decode2(String str) {
		char[] k = YTAppService.k;
		if (str != null) {
			if (str.startsWith("x") && str.endsWith("y")) {
				StringBuffer sb = new StringBuffer(str);
				sb.deleteCharAt(0);
				sb.deleteCharAt(sb.length() - 1);
				str = sb.toString();
				String[] al = str.split("_");
				sb = new StringBuffer();
				for (int i = 0; i < al.length; i++) {
					// Same reversal as decode, but for input framed by "x" and "y" instead of
					// START_WORD and END_WORD.
					sb.append((char) (Integer.parseInt(al[i]) - k[(i + DataSafeUtil.code) % k.length]));
				}
				return decodeStr(sb.toString());
			} else {
				return "";
			}
		} else {
			return null;
		}
	}

	public static String decode(String str) {
		char[] k = YTAppService.k;
		if (str != null) {
			// Returns null for null input and an empty string for input without both markers; a
			// non-numeric piece between separators makes parseInt throw, and that exception is not
			// caught.
			if (str.startsWith(START_WORD) && str.endsWith(END_WORD)) {
				StringBuffer sb = new StringBuffer(str);
				sb.deleteCharAt(0);
				sb.deleteCharAt(sb.length() - 1);
				str = sb.toString();
				String[] al = str.split("_");
				sb = new StringBuffer();
				for (int i = 0; i < al.length; i++) {
					sb.append((char) (Integer.parseInt(al[i]) - k[(i+ DataSafeUtil.code)%k.length]));
				}
				return decodeStr(sb.toString());
			} else {
				return "";
			}
		} else {
			return null;
		}
	}

	public static String decodeStr(String src) {
		byte[] temp = src.getBytes();
		byte[] result = Base64.decodeBase64(temp);
		return new String(result);
	}

	public static String encodeStr(String src) {
		byte[] temp = src.getBytes();
		// The chunked variant inserts line separators into the output, and these are shifted like
		// any other character; decodeBase64 skips them when reading back. Both directions use the
		// platform default charset.
		byte[] result = Base64.encodeBase64Chunked(temp);
		return new String(result);
	}

	public static byte[] compress(byte[] data) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compress(bais, baos);
			byte[] output = baos.toByteArray();
			baos.flush();
			baos.close();
			bais.close();
			return output;
		} catch (Exception e) {
			Logger.msg("数据压缩异常！");
			e.printStackTrace();
		}
		// Callers get null when compression fails.
		return null;
	}

	// 压缩
	public static void compress(InputStream is, OutputStream os) throws Exception {
		GZIPOutputStream gos = new GZIPOutputStream(os);
		int count;
		byte data[] = new byte[1024];
		while ((count = is.read(data, 0, 1024)) != -1) {
			gos.write(data, 0, count);
		}

		gos.finish();
		// Closing the GZIP stream also closes the supplied output stream.
		gos.close();
	}

	public static String readNetStream(InputStream strem, boolean isEncrypt,boolean isZip) {
		String res = null;
		if(isZip){
			res = unzip(strem);
		}else{
			res = readFromNetStream(strem);
		}
		if(isEncrypt){
			// A null res, from a failed read or unzip, passes through decode as null.
			res = decode(res);
		}
		return res;
	}

	public static String readFromNetStream(InputStream strem) {
		int len = 0;
		byte[] buf = new byte[1024];
		String result = null;
		ByteArrayOutputStream outs = new ByteArrayOutputStream();
		try {
			while (-1 != (len = strem.read(buf))) {
				outs.write(buf, 0, len);
			}
			result = outs.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if reading fails; the stream is not closed here.
		return result;
	}

	public static String unzip(InputStream isread) {
		try {
			if(isread==null){
				Logger.msg("没有输入流========");
				return null;
			}
			GZIPInputStream gzin = new GZIPInputStream(new BufferedInputStream(isread));
			Log.i("kd", "文件解压中1。。。");
			ByteArrayOutputStream outs = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Bytes are decoded with the default charset, while readFromNetStream uses UTF-8
			// explicitly.
			while ((len = gzin.read(buffer)) > 0) {
				outs.write(buffer, 0, len);
			}
			gzin.close();
			outs.close();
			return new String(outs.toByteArray());
		} catch (IOException e) {
			Logger.msg("解压文件异常:"+e.getMessage());
			e.printStackTrace();
			try {
				// Only the error path closes the caller's stream; on success, closing gzin closes
				// it.
				isread.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return null;

		}
	}
	public static byte[] computeData(String param , boolean isEncrypt,boolean isZip){
		if(isEncrypt){
			// encode maps null to "", so a null param only works when isEncrypt is true; otherwise
			// getBytes throws.
			param = encode(param);
		}
		byte[] data = null;
		if(isZip){
			data = compress(param.getBytes());
		}else{
			data = param.getBytes();
		}
		return data;
	}
}
