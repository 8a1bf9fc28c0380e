package cn.lanberen.living.utils;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * {@link ProtocolCodecFactory} that encodes and decodes delimited text messages.
 */
public class CustomTextCodecFactory implements ProtocolCodecFactory {
    private final CustomTextEncoder encoder;

    private final CustomTextDecoder decoder;

    /**
     * Creates a new instance with the given {@link Charset} and a newline delimiter.
     */
    public CustomTextCodecFactory(Charset charset) {
        // Byte 10 is the newline character.
        this(charset, new byte[]{10});
    }

    /**
     * Creates a new instance using the same {@link Charset} and delimiter for encoding and decoding.
     */
    public CustomTextCodecFactory(Charset charset, byte[] codecDelimiter) {
        // Encoding and decoding use the same charset and delimiter.
        this(charset, codecDelimiter, charset, codecDelimiter);
    }


    /**
     * Creates a new instance with the specified {@link Charset}s and delimiters.
     */
    public CustomTextCodecFactory(Charset encodingCharset, byte[] encodingDelimiter, Charset decodingCharset, byte[] decodingDelimiter) {
        encoder = new CustomTextEncoder(encodingCharset, encodingDelimiter);
        decoder = new CustomTextDecoder(decodingCharset, decodingDelimiter);
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        // One encoder instance is returned for every session, so its settings apply to all
        // sessions.
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        // One decoder instance is shared by all sessions.
        return decoder;
    }

    public int getEncoderMaxLength() {
        return encoder.getMaxLength();
    }

    public void setEncoderMaxLength(int maxObjectSize) {
        // This changes the limit for every session using this factory.
        encoder.setMaxLength(maxObjectSize);
    }

    public int getDecoderMaxLength() {
        return decoder.getMaxLength();
    }

    public void setDecoderMaxLength(int maxLength) {
        // This changes the decoder limit for every session using this factory.
        decoder.setMaxLength(maxLength);
    }
}
