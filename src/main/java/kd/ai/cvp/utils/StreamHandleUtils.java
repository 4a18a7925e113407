/*
 * Byte helpers: reading a stream fully into memory, and telling pdf, png and jpg apart by their
 * leading signature bytes.
 */
package kd.ai.cvp.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * @description: 文件流工具
 */
public class StreamHandleUtils {

    public static byte[] copyStream(InputStream inputStream) {
        // The stream passed in is closed here even on failure; an IOException is rethrown
        // unchecked.
        try (InputStream in = inputStream; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks until read returns -1, writing only the bytes actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getFileTypeWithByteArr(byte[] bytes) throws IOException {
        // ISO-8859-1 maps each byte to the char of the same value, so signatures compare as
        // strings. At most four bytes are taken, an empty array yields "", and a null array
        // throws.
        String head = new String(bytes, 0, Math.min(bytes.length, 4), StandardCharsets.ISO_8859_1);
        if (head.startsWith("%PDF")) {
            return "pdf";
        }
        if (head.startsWith("\u0089PNG")) {
            return "png";
        }
        if (head.startsWith("\u00FF\u00D8\u00FF")) {
            return "jpg";
        }
        // An unrecognized signature yields ""; the API test expects such a temp file to be refused
        // because its type cannot be found.
        return "";
    }
}
