/*
 * Turns each outgoing message into one framed buffer: a length field, a CRC-16 over the first
 * eight bytes, the text in the configured charset, the MD5Util digest text, then the delimiter. A
 * frame over maxLength throws before anything is written to the output.
 */
package cn.lanberen.mina.codec;

import cn.lanberen.lib.utils.CRC_CCITT;
import cn.lanberen.lib.utils.MD5Util;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Description:编码
 * 注意：要解决粘包、丢包问题，需在编码器中设置包头，告知编码器数据包长度，解码器才能正常解析数据，
 *       设置包尾,区分后一个包，  编码过程中， 注意编码器支持的数据长度
 */

public class CustomTextEncoder extends ProtocolEncoderAdapter {

    private final Charset charset;

    private final byte[] delimiter;

    private int maxLength = 1024 * 1024;

    public CustomTextEncoder(Charset charset, byte[] delimiter) {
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
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws Exception {
        String text = message == null ? "" : message.toString();

        byte[] content = text.getBytes(charset);
        
        // The buffer grows on demand, so the extra 28 bytes only set its starting capacity.
        IoBuffer buf = IoBuffer.allocate(content.length + 28).setAutoExpand(true);
        //增加数据内容的头部及长度
        buf.put(new byte[] {});
        buf.putUnsignedInt(content.length);
        // Rewinding and then reading eight bytes leaves the position at 8, so the CRC goes right
        // after them and the text starts at offset 10.
        buf.position(0);
        //计算头部及长度的CRC16值，并放于buf中
        byte[] head = new byte[8];
        buf.get(head);
        buf.putUnsignedShort(CRC_CCITT.getCRC_16(head, '\uffff'));
        
        //放入需要传输的数据文本
        buf.put(content);
        // The no-argument getBytes encodes the digest string in the platform default charset, not
        // the configured one.
        buf.put(MD5Util.MD5(content).getBytes());

        // The delimiter is not counted: for 100 bytes of text the checked size is 110 plus the
        // digest bytes.
        if (buf.position() > maxLength)
            throw new IllegalArgumentException("text length: " + buf.position());

        buf.put(delimiter);
        buf.flip();
        out.write(buf);
    }
}
