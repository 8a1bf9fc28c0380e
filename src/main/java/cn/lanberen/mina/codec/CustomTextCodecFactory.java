/*
 * Supplies MINA with one text encoder and one decoder, each built from a charset and a delimiter
 * byte sequence for its direction. The same two instances are returned for every session, so a
 * maximum length set through the setters applies to all sessions.
 */
package cn.lanberen.mina.codec;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Description:编码/解码器
 */

public class CustomTextCodecFactory implements ProtocolCodecFactory {
    private final CustomTextEncoder encoder;
    private final CustomTextDecoder decoder;

    public CustomTextCodecFactory(Charset charset) {
        // Uses these delimiter bytes for both encoding and decoding.
        this(charset, new byte[] { 0, 10 });
    }

    public CustomTextCodecFactory(Charset charset, byte[] codecDelimiter) {
        // Uses the same charset and delimiter in both directions.
        this(charset, codecDelimiter, charset, codecDelimiter);
    }

    public CustomTextCodecFactory(Charset encodingCharset, byte[] encodingDelimiter, Charset decodingCharset, byte[] decodingDelimiter) {
        encoder = new CustomTextEncoder(encodingCharset, encodingDelimiter);
        decoder = new CustomTextDecoder(decodingCharset, decodingDelimiter);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }

    public int getEncoderMaxLength() {
        return encoder.getMaxLength();
    }

    /**
     * Limits the frame size the encoder accepts, delimiter excluded; the encoder rejects negative
     * values.
     */
    public void setEncoderMaxLength(int maxObjectSize) {
        encoder.setMaxLength(maxObjectSize);
    }

    public int getDecoderMaxLength() {
        return decoder.getMaxLength();
    }

    public void setDecoderMaxLength(int maxLength) {
        decoder.setMaxLength(maxLength);
    }
}
