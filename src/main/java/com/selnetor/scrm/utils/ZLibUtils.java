/*
 * Inflates a zlib stream into a byte array 1 KB at a time, stopping early when input runs out or a
 * preset dictionary is needed; on any exception it prints the trace and returns the input
 * unchanged.
 */
package com.selnetor.scrm.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;

/**
 * zlib数据解压缩
 */
public class ZLibUtils {
	/**
	 * 解压缩
	 *
	 * @param data 待解压缩的数据
	 * @return byte[] 解压缩后的数据
	 */
	public static byte[] decompress(byte[] data) {
		byte[] output;

		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		// Sized to the compressed length as a first guess; the stream grows as output exceeds it.
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// 数据不完整时停止，避免死循环
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					break;
				}
				o.write(buf, 0, i);
			}
			output = o.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			output = data;
		} finally {
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Releases the inflater's native memory, on both the success and the failure path.
		decompresser.end();
		return output;
	}
}
