// Stand-in for Minecraft's ByteBufCodecs: the string codec (length-prefixed UTF-8).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private static final int MAX_STRING_BYTES = 32767 * 3;

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            int length = buf.readInt();
            if (length < 0 || length > MAX_STRING_BYTES || length > buf.readableBytes()) {
                throw new IllegalArgumentException("Bad string length " + length);
            }
            return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            if (bytes.length > MAX_STRING_BYTES) {
                throw new IllegalArgumentException("String too long: " + bytes.length + " bytes");
            }
            // The length is a fixed 4-byte int here, while the game writes it as a VarInt of one
            // to three bytes.
            buf.writeInt(bytes.length).writeBytes(bytes);
        }
    };

    private ByteBufCodecs() { }
}
