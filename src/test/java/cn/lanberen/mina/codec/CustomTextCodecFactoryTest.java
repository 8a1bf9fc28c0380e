/*
 * Checks that CustomTextCodecFactory's encoder and decoder carry text across a stream transport,
 * and that its decoder refuses damaged or oversized frames. encode turns a string into a frame
 * through a ProtocolCodecSession and takes it off that session's encoder queue. Decoded strings
 * land on the same session's decoder queue, which the tests read in order. assertRejected expects
 * a ProtocolDecoderException whose message names the fault, and no decoded output.
 */
package cn.lanberen.mina.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Test;

import java.net.SocketAddress;
import java.nio.charset.Charset;

public class CustomTextCodecFactoryTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static IoBuffer encode(CustomTextCodecFactory factory, ProtocolCodecSession session, String text) throws Exception {
        factory.getEncoder(session).encode(session, text, session.getEncoderOutput());
        // poll removes the buffer the encoder just wrote, so the queue is empty again before the
        // next call and each call returns only its own frame.
        return (IoBuffer) session.getEncoderOutputQueue().poll();
    }

    @Test
    public void framesRoundTripWholeAndInPieces() throws Exception {
        // The same checks run twice: once with an empty delimiter and once with the two-byte
        // delimiter {0, 10}.
        for (byte[] delimiter : new byte[][]{{}, {0, 10}}) {
            CustomTextCodecFactory factory = new CustomTextCodecFactory(UTF8, delimiter);
            ProtocolCodecSession session = new ProtocolCodecSession();
            // a stream transport, as TCP is: what is short of a frame waits for the rest
            session.setTransportMetadata(new DefaultTransportMetadata("mina", "test", false, true,
                    SocketAddress.class, IoSessionConfig.class, Object.class));
            ProtocolDecoder decoder = factory.getDecoder(session);
            IoBuffer first = encode(factory, session, "{\"api\":\"01\",\"msg\":\"网关\"}");
            IoBuffer second = encode(factory, session, "HEARTBEATREQ");
            IoBuffer both = IoBuffer.allocate(first.remaining() + second.remaining());
            // flip sets the position back to 0 and the limit to the combined length, so the
            // decoder reads both frames from the start.
            both.put(first).put(second).flip();

            // getSlice(7) takes the first 7 bytes and moves the position of both past them. The
            // second decode call only gets the bytes after them, so the test depends on the
            // decoder keeping the head between calls.
            IoBuffer head = both.getSlice(7);
            decoder.decode(session, head, session.getDecoderOutput());
            // Seven bytes do not make a whole frame, so nothing may be decoded yet.
            assertTrue(session.getDecoderOutputQueue().isEmpty());
            decoder.decode(session, both, session.getDecoderOutput());
            assertEquals("{\"api\":\"01\",\"msg\":\"网关\"}", session.getDecoderOutputQueue().poll());
            assertEquals("HEARTBEATREQ", session.getDecoderOutputQueue().poll());
        }
    }

    @Test
    public void corruptHeadOrContentIsRejected() throws Exception {
        CustomTextCodecFactory factory = new CustomTextCodecFactory(UTF8, new byte[]{});
        ProtocolCodecSession session = new ProtocolCodecSession();

        IoBuffer frame = encode(factory, session, "HEARTBEATRESP");
        // An absolute put leaves the position alone, so the whole frame is still fed to the
        // decoder. The byte cast wraps on overflow, and the changed byte is expected to fail the
        // CRC check.
        frame.put(3, (byte) (frame.get(3) + 1));
        assertRejected(factory, session, frame, "CRC");

        frame = encode(factory, session, "HEARTBEATRESP");
        // Overwriting byte 12 is expected to fail the MD5 check instead.
        frame.put(12, (byte) 'X');
        assertRejected(factory, session, frame, "MD5");

        // getDecoder is called inside assertRejected after this setter runs. A limit of 4 is below
        // the 13 UTF-8 bytes of the text alone.
        factory.setDecoderMaxLength(4);
        assertRejected(factory, session, encode(factory, session, "HEARTBEATRESP"), "length");
    }

    private static void assertRejected(CustomTextCodecFactory factory, ProtocolCodecSession session, IoBuffer frame, String reason) throws Exception {
        try {
            factory.getDecoder(session).decode(session, frame, session.getDecoderOutput());
            // fail throws AssertionError, which the catch below does not take, so an accepted
            // frame fails the test.
            fail("accepted a frame with a bad " + reason);
        } catch (ProtocolDecoderException expected) {
            // The exception message also serves as the assertion message, so a wrong reason shows
            // what the decoder said.
            assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
        }
        // A rejected frame must not leave a partly decoded string on the output queue.
        assertTrue(session.getDecoderOutputQueue().isEmpty());
    }
}
