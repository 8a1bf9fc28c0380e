package cn.lanberen.mina.codec;

import cn.lanberen.lib.utils.CRC_CCITT;
import cn.lanberen.lib.utils.MD5Util;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Description:解码
 * Reads what CustomTextEncoder writes: an 8-byte head (content length as an unsigned int, then
 * four bytes), the CRC16 of that head, the content, its MD5 as 32 hex characters, then the
 * delimiter. A frame whose CRC, MD5 or delimiter does not match is dropped with a
 * ProtocolDecoderException.
 */
public class CustomTextDecoder extends CumulativeProtocolDecoder {
    private static final int HEAD_LENGTH = 8;
    private static final int MD5_LENGTH = 32;

    private final Charset charset;

    private final byte[] delimiter;

    private int maxLength = 1024 * 1024;

    public CustomTextDecoder(Charset charset, byte[] delimiter) {
        if (charset == null) throw new IllegalArgumentException("charset parameter shuld not be null");
        if (delimiter == null) throw new IllegalArgumentException("delimiter parameter should not be null");
        this.charset = charset;
        this.delimiter = delimiter;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        if (maxLength < 0) throw new IllegalArgumentException("maxLength: " + maxLength);

        this.maxLength = maxLength;
    }

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        if (in.remaining() < HEAD_LENGTH + 2) {
            return false;
        }
        int start = in.position();
        byte[] head = new byte[HEAD_LENGTH];
        in.get(head);
        int crc = in.getUnsignedShort();
        if (crc != CRC_CCITT.getCRC_16(head, '\uffff')) {
            // the length cannot be trusted, so nothing after it can be framed
            in.position(in.limit());
            throw new ProtocolDecoderException("head CRC mismatch");
        }
        long length = IoBuffer.wrap(head).getUnsignedInt();
        if (length > maxLength) {
            in.position(in.limit());
            throw new ProtocolDecoderException("text length: " + length);
        }
        if (in.remaining() < length + MD5_LENGTH + delimiter.length) {
            in.position(start);
            return false;
        }
        byte[] content = new byte[(int) length];
        in.get(content);
        byte[] md5 = new byte[MD5_LENGTH];
        in.get(md5);
        byte[] end = new byte[delimiter.length];
        in.get(end);
        if (!MD5Util.MD5(content).equals(new String(md5, "US-ASCII"))) {
            throw new ProtocolDecoderException("content MD5 mismatch");
        }
        if (!Arrays.equals(end, delimiter)) {
            throw new ProtocolDecoderException("missing delimiter");
        }
        out.write(new String(content, charset));
        return true;
    }
}
