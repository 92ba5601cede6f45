/*
 * Decompresses byte arrays into bytes or text. inflate handles zlib data with an Inflater,
 * gunzipToString reads a GZIP stream, and the string variants decode the result with the given
 * charset name. Data or decoding errors are printed and come back as null.
 */
package com.selnetor.goengine.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * <pre>
 *     desc   : 解压缩工具类
 * </pre>
 */

public class ZipHelper {

  /**
   * 通过inflate来解压缩数据
   */
  public static String inflateToString(byte[] input, String outputEncoding) {
    String result = null;
    // A null from inflate means the data was malformed, and that null is passed on unchanged.
    byte[] output = inflate(input);
    if (output == null) {
      return null;
    }
    try {
      result = new String(output, 0, output.length, outputEncoding);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] inflate(byte[] input) {
    Inflater decompresser = new Inflater();
    decompresser.setInput(input, 0, input.length);
    List<Byte> bytes = new ArrayList<>();
    while (true) {
      try {
        // The loop ends at the end of the stream or when no more output can be produced. Empty input gives an empty array.
        if (decompresser.finished()) {
          break;
        }
        // Each pass decompresses at most input.length bytes into a fresh buffer, and the loop
        // repeats until the stream ends.
        byte[] b = new byte[input.length];
        int resultLength = decompresser.inflate(b);
        for (int i = 0; i < resultLength; i++) {
          bytes.add(b[i]);
        }
        if (resultLength == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
          break;
        }
      } catch (DataFormatException e) {
        e.printStackTrace();
        // end() frees the Inflater's native memory before null is returned for malformed data.
        decompresser.end();
        return null;
      }
    }
    // Bytes were collected as boxed values and are copied back into a primitive array here.
    byte[] output = new byte[bytes.size()];
    for (int i = 0; i < output.length; i++) {
      output[i] = bytes.get(i);
    }
    decompresser.end();
    return output;
  }

  /**
   * 通过gzip来解压缩数据
   */
  public static String gunzipToString(byte[] compressed, String outputEncoding) {
    String ret = null;
    GZIPInputStream gunzip = null;
    ByteArrayInputStream bais = null;
    try {
      bais = new ByteArrayInputStream(compressed);
      gunzip = new GZIPInputStream(bais, compressed.length);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[compressed.length];
      int n;
      // read returns -1 at the end of the decompressed data, and each chunk before that is
      // appended to the in-memory output.
      while ((n = gunzip.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      ret = out.toString(outputEncoding);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Both streams are closed whether or not decoding succeeded, and a failure while closing is
      // ignored.
      closeQuietly(gunzip);
      closeQuietly(bais);
    }
    return ret;
  }

  /**
   * A null argument is ignored, runtime exceptions from close propagate, and checked ones are
   * swallowed.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (RuntimeException rethrown) {
      throw rethrown;
    } catch (Exception ignored) {
    }
  }
}
