// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): values read back in the order written.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private ByteBuffer bytes = ByteBuffer.allocate(256);
    private int readerIndex;

    private ByteBuffer room(int size) {
        if (bytes.remaining() < size) {
            bytes = ByteBuffer.allocate((bytes.capacity() + size) * 2).put(bytes.flip());
        }
        return bytes;
    }

    public class_2540 writeInt(int value) {
        room(4).putInt(value);
        return this;
    }

    public int readInt() {
        readerIndex += 4;
        return bytes.getInt(readerIndex - 4);
    }

    public class_2540 writeLong(long value) {
        room(8).putLong(value);
        return this;
    }

    public long readLong() {
        readerIndex += 8;
        return bytes.getLong(readerIndex - 8);
    }

    public class_2540 writeDouble(double value) {
        room(8).putDouble(value);
        return this;
    }

    public double readDouble() {
        readerIndex += 8;
        return bytes.getDouble(readerIndex - 8);
    }

    /**
     * Minecraft packs a position into one long; this stub writes three ints.
     */
    public class_2540 method_10807(class_2338 pos) {
        return writeInt(pos.x()).writeInt(pos.y()).writeInt(pos.z());
    }

    public class_2338 method_10811() {
        return new class_2338(readInt(), readInt(), readInt());
    }

    public class_2540 method_10797(UUID uuid) {
        return writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    /**
     * Minecraft prefixes a string with a VarInt length and limits its size; this stub writes a
     * plain int length and sets no limit.
     */
    public class_2540 method_10814(String string) {
        byte[] utf8 = string.getBytes(StandardCharsets.UTF_8);
        writeInt(utf8.length);
        room(utf8.length).put(utf8);
        return this;
    }

    public String method_19772() {
        int length = readInt();
        readerIndex += length;
        return new String(bytes.array(), readerIndex - length, length, StandardCharsets.UTF_8);
    }
}
