package cn.lanberen.living.utils;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.textline.TextLineDecoder;

/**
 * Reads the text up to each delimiter as one message.
 */
public class CustomTextDecoder extends TextLineDecoder {

    public CustomTextDecoder(Charset charset, byte[] delimiter) {
        super(charset, new String(delimiter, charset));
    }

    public int getMaxLength() {
        return getMaxLineLength();
    }

    public void setMaxLength(int maxLength) {
        setMaxLineLength(maxLength);
    }
}
