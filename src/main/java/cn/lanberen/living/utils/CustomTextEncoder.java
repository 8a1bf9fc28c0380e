package cn.lanberen.living.utils;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.textline.TextLineEncoder;

/**
 * Writes each message as text in the given charset followed by the delimiter.
 */
public class CustomTextEncoder extends TextLineEncoder {

    public CustomTextEncoder(Charset charset, byte[] delimiter) {
        super(charset, new String(delimiter, charset));
    }

    public int getMaxLength() {
        return getMaxLineLength();
    }

    public void setMaxLength(int maxLength) {
        setMaxLineLength(maxLength);
    }
}
