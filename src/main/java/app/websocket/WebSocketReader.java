/*
 * Parses WebSocket frames from a BufferedSource and hands each decoded result to a FrameCallback.
 * processNextFrame calls readHeader, then either readControlFrame for close, ping and pong, or
 * readMessageFrame, which gathers a text or binary message across continuation frames, inflates it
 * when compressed, and delivers it. readHeader writes opcode, fin, frameLength and controlFrame as
 * shared state that the frame readers consume, so it must run before each of them. Once a close
 * frame sets closed, further reads throw IOException.
 */
package app.websocket;

import static okhttp3.internal.ws.WebSocketProtocol.B0_FLAG_FIN;
import static okhttp3.internal.ws.WebSocketProtocol.B0_FLAG_RSV1;
import static okhttp3.internal.ws.WebSocketProtocol.B0_FLAG_RSV2;
import static okhttp3.internal.ws.WebSocketProtocol.B0_FLAG_RSV3;
import static okhttp3.internal.ws.WebSocketProtocol.B0_MASK_OPCODE;
import static okhttp3.internal.ws.WebSocketProtocol.B1_FLAG_MASK;
import static okhttp3.internal.ws.WebSocketProtocol.B1_MASK_LENGTH;
import static okhttp3.internal.ws.WebSocketProtocol.CLOSE_NO_STATUS_CODE;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_BINARY;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_CONTINUATION;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_CONTROL_CLOSE;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_CONTROL_PING;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_CONTROL_PONG;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_FLAG_CONTROL;
import static okhttp3.internal.ws.WebSocketProtocol.OPCODE_TEXT;
import static okhttp3.internal.ws.WebSocketProtocol.PAYLOAD_BYTE_MAX;
import static okhttp3.internal.ws.WebSocketProtocol.PAYLOAD_LONG;
import static okhttp3.internal.ws.WebSocketProtocol.PAYLOAD_SHORT;

import okhttp3.internal.Util;
import okhttp3.internal.ws.MessageInflater;
import okhttp3.internal.ws.WebSocketProtocol;
import okio.Buffer;
import okio.Buffer.UnsafeCursor;
import okio.BufferedSource;
import okio.ByteString;

import java.io.Closeable;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

public final class WebSocketReader implements Closeable {

   public final FrameCallback frameCallback;
   public final BufferedSource source;
   /**
    * When true the reader expects unmasked frames from a server; when false it expects masked
    * frames from a client and unmasks them.
    */
   public final boolean isClient;
   public boolean closed;
   public int opcode;
   public long frameLength;
   public boolean fin;
   public boolean controlFrame;
   public boolean compressed;
   public final Buffer controlFrameBuffer = new Buffer();
   public final Buffer messageFrameBuffer = new Buffer();
   public final byte[] maskKey;
   public final UnsafeCursor maskCursor;
   public final boolean perMessageDeflate;
   public final boolean noContextTakeover;
   // Lazily constructed decoder, reused for all messages in this stream
   public MessageInflater messageInflater;

   public WebSocketReader(boolean isClient, BufferedSource source,
         FrameCallback frameCallback, boolean perMessageDeflate,
         boolean noContextTakeover) {
      this.isClient = isClient;
      this.source = source;
      this.frameCallback = frameCallback;
      this.perMessageDeflate = perMessageDeflate;
      this.noContextTakeover = noContextTakeover;
      // The mask key and cursor are only needed to unmask client frames, so a client-side reader
      // leaves both null.
      this.maskKey = isClient ? null : new byte[4];
      this.maskCursor = isClient ? null : new UnsafeCursor();
   }

   public final void processNextFrame() throws IOException {
      readHeader();

      if (controlFrame) {
         readControlFrame();
      } else {
         readMessageFrame();
      }

   }

   public final void readHeader() throws IOException, ProtocolException {
      if (closed) {
         throw new IOException("closed");
      }

      // Wait for the first byte without a timeout, then restore the previous timeout
      long timeoutBefore = source.timeout()
            .timeoutNanos();
      // An idle connection may wait indefinitely for the next frame. The finally block restores
      // the timeout even if readByte throws, so the rest of the frame is read under the usual
      // timeout.
      source.timeout()
            .clearTimeout();

      int b0;
      try {
         // readByte returns a signed byte, and masking with 255 gives 0..255, so 0x81 read as -127
         // becomes 129, a final text frame.
         b0 = Util.and(source.readByte(), 255);
      } finally {
         source.timeout()
               .timeout(timeoutBefore, TimeUnit.NANOSECONDS);
      }

      opcode = b0 & B0_MASK_OPCODE;
      fin = (b0 & B0_FLAG_FIN) != 0;
      controlFrame = (b0 & OPCODE_FLAG_CONTROL) != 0;
      // Control frames may not be fragmented, so a control frame without FIN is rejected before
      // anything else is read.
      if (controlFrame && !fin) {
         throw new ProtocolException("Control frames must be final.");
      }
      boolean rsv1 = (b0 & B0_FLAG_RSV1) != 0;
      boolean rsv2 = (b0 & B0_FLAG_RSV2) != 0;
      boolean rsv3 = (b0 & B0_FLAG_RSV3) != 0;

      // RSV1 marks a compressed message and is allowed only on text or binary frames when
      // perMessageDeflate is on; on continuation and control frames it is always an error. Because
      // compressed is set only in this branch, it keeps the first frame's value while the
      // continuation frames are read.
      switch (opcode) {
         case OPCODE_TEXT:
         case OPCODE_BINARY:
            if (rsv1) {
               if (!perMessageDeflate) {
                  throw new ProtocolException("Unexpected rsv1 flag");
               }
            }
            compressed = rsv1;
            break;
         default:
            if (rsv1) {
               throw new ProtocolException("Unexpected rsv1 flag");
            }
            break;
      }
      if (rsv2) {
         throw new ProtocolException("Unexpected rsv2 flag");
      }
      if (rsv3) {
         throw new ProtocolException("Unexpected rsv3 flag");
      }

      int b1 = Util.and(source.readByte(), 255);
      boolean masked = (b1 & B1_FLAG_MASK) != 0;
      // Frames from a server must be unmasked and frames from a client masked, so masked must
      // differ from isClient.
      if (masked == isClient) {
         throw new ProtocolException(isClient
               ? "Server-sent frames must not be masked."
               : "Client-sent frames must be masked.");
      }

      // The low 7 bits give the length directly, and the two marker values PAYLOAD_SHORT and
      // PAYLOAD_LONG mean a 16-bit or 64-bit length follows. For b1 0x85 the frame is masked with
      // length 5.
      this.frameLength = b1 & B1_MASK_LENGTH;
      if (frameLength == PAYLOAD_SHORT) {
         this.frameLength = Util.and(source.readShort(), 65535);
      } else if (frameLength == PAYLOAD_LONG) {
         this.frameLength = source.readLong();
         // readLong is signed, so a length with the top bit set reads as negative and is rejected.
         if (frameLength < 0L) {
            throw new ProtocolException("Frame length 0x"
                  + Util.toHexString(this.frameLength)
                  + " > 0x7FFFFFFFFFFFFFFF");
         }
      }

      if (controlFrame && frameLength > PAYLOAD_BYTE_MAX) {
         throw new ProtocolException("Control frame must be less than 125B.");
      } else {
         if (masked) {
            this.source.readFully(this.maskKey);
         }

      }
   }

   public final void readControlFrame() throws IOException {
      if (frameLength > 0L) {
         source.readFully(controlFrameBuffer, frameLength);
         if (!isClient) {
            // controlFrameBuffer holds only this frame's payload, because each earlier control
            // frame was fully consumed, so unmasking starts at offset 0.
            controlFrameBuffer.readAndWriteUnsafe(maskCursor);
            maskCursor.seek(0L);
            WebSocketProtocol.INSTANCE.toggleMask(maskCursor, maskKey);
            maskCursor.close();
         }
      }

      switch (opcode) {
         case OPCODE_CONTROL_CLOSE:
            short code = CLOSE_NO_STATUS_CODE;
            String reason = "";
            long bufferSize = controlFrameBuffer.size();
            // A close payload is either empty or a 2-byte code plus an optional UTF-8 reason, so
            // exactly 1 byte cannot be parsed; an empty payload reports CLOSE_NO_STATUS_CODE with
            // an empty reason.
            if (bufferSize == 1L) {
               throw new ProtocolException("Malformed close payload length of 1.");
            } else {
               if (bufferSize != 0L) {
                  code = controlFrameBuffer.readShort();
                  reason = controlFrameBuffer.readUtf8();
                  String codeExceptionMessage = WebSocketProtocol.INSTANCE.closeCodeExceptionMessage(code);
                  if (codeExceptionMessage != null) {
                     throw new ProtocolException(codeExceptionMessage);
                  }
               }

               frameCallback.onReadClose(code, reason);
               // Setting closed after the callback makes later readHeader and readMessage calls
               // throw.
               closed = true;
               break;
            }
         case OPCODE_CONTROL_PING:
            frameCallback.onReadPing(controlFrameBuffer.readByteString());
            break;
         case OPCODE_CONTROL_PONG:
            frameCallback.onReadPong(controlFrameBuffer.readByteString());
            break;
         default:
            throw new ProtocolException("Unknown control opcode: " + Util.toHexString(opcode));
      }

   }

   public final void readMessageFrame() throws IOException {
      int messageOpcode = opcode;
      if (messageOpcode != OPCODE_TEXT && messageOpcode != OPCODE_BINARY) {
         throw new ProtocolException("Unknown opcode: " + Util.toHexString(messageOpcode));
      } else {
         readMessage();

         // Inflation runs once on the fully assembled message, after all continuation frames are
         // in the buffer.
         if (compressed) {
            if (messageInflater == null) {
               messageInflater = new MessageInflater(noContextTakeover);
            }
            messageInflater.inflate(messageFrameBuffer);
         }

         if (messageOpcode == OPCODE_TEXT) {
            frameCallback.onReadText(messageFrameBuffer.readUtf8());
         } else {
            frameCallback.onReadBinary(messageFrameBuffer.readByteString());
         }

      }
   }

   /**
    * Control frames may arrive between fragments of a message, so this handles them and returns on
    * the first data frame, or ends without one if a close frame arrives.
    */
   public final void readUntilNonControlFrame() throws IOException {
      while (!closed) {
         readHeader();
         if (!controlFrame) {
            return;
         }

         readControlFrame();
      }

   }

   public final void readMessage() throws IOException {
      while (true) {
         if (!closed) {
            if (this.frameLength > 0L) {
               source.readFully(messageFrameBuffer, this.frameLength);
               if (!isClient) {
                  messageFrameBuffer.readAndWriteUnsafe(maskCursor);
                  // Unmask only the bytes this frame appended: with 10 bytes already buffered and
                  // a 4-byte frame, the size is 14 and the cursor seeks to 10.
                  maskCursor.seek(messageFrameBuffer.size() - frameLength);
                  WebSocketProtocol.INSTANCE.toggleMask(maskCursor, maskKey);
                  maskCursor.close();
               }
            }

            if (fin) {
               break;
            }

            readUntilNonControlFrame();
            // Any data frame after a non-final one must be a continuation, so a new text or binary
            // frame here is a protocol error.
            if (opcode != OPCODE_CONTINUATION) {
               throw new ProtocolException("Expected continuation opcode. Got: " + Util.toHexString(opcode));
            }
            continue;
         }

         // Reached when closed is set, including when readUntilNonControlFrame stopped on a close
         // frame in the middle of a message.
         throw new IOException("closed");
      }

   }

   @Override
   public void close() throws IOException {
      // Only the inflater is released; the source is not closed here.
      if (messageInflater != null) {
         messageInflater.close();
      }

   }

   /**
    * Receives each decoded message and control frame; onReadClose is called before the reader
    * marks itself closed.
    */
   public interface FrameCallback {

      void onReadText(String text) throws IOException;

      void onReadBinary(ByteString bytes) throws IOException;

      void onReadPing(ByteString payload);

      void onReadPong(ByteString payload);

      void onReadClose(int code, String reason);
   }
}
