// Stand-in for Minecraft's NbtIo (intermediary class_2507): writes a compound to a gzipped file and reads it back.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_2507 {
    public static class_2487 method_30613(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            if (read(in) instanceof class_2487 compound) {
                return compound;
            }
            throw new IOException("Not a compound: " + file);
        }
    }

    public static void method_30614(class_2487 nbt, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            write(out, nbt);
        }
    }

    // Each value is a type byte (NBT's ids where they exist; 11 for a UUID) and its content.
    private static void write(DataOutputStream out, Object value) throws IOException {
        if (value instanceof Boolean flag) {
            out.writeByte(1);
            out.writeBoolean(flag);
        } else if (value instanceof Integer number) {
            out.writeByte(3);
            out.writeInt(number);
        } else if (value instanceof Long number) {
            out.writeByte(4);
            out.writeLong(number);
        } else if (value instanceof Double number) {
            out.writeByte(6);
            out.writeDouble(number);
        } else if (value instanceof class_2519 string) {
            out.writeByte(8);
            out.writeUTF(string.value);
        } else if (value instanceof class_2499 list) {
            // Minecraft's NBT writes a list's element type once, before its length; this stub
            // writes a type byte before each element instead.
            out.writeByte(9);
            out.writeInt(list.size());
            for (class_2520 element : list) {
                write(out, element);
            }
        } else if (value instanceof class_2487 compound) {
            out.writeByte(10);
            // Minecraft's NBT gives the root tag a name and ends a compound with an end tag rather
            // than a leading count, so files from this stub are laid out differently.
            out.writeInt(compound.values.size());
            for (Map.Entry<String, Object> entry : compound.values.entrySet()) {
                out.writeUTF(entry.getKey());
                write(out, entry.getValue());
            }
        } else if (value instanceof UUID uuid) {
            out.writeByte(11);
            out.writeLong(uuid.getMostSignificantBits());
            out.writeLong(uuid.getLeastSignificantBits());
        } else {
            throw new IOException("Cannot write " + value);
        }
    }

    private static Object read(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 1: return in.readBoolean();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 6: return in.readDouble();
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                class_2499 list = new class_2499();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add((class_2520) read(in));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (int i = in.readInt(); i > 0; i--) {
                    compound.values.put(in.readUTF(), read(in));
                }
                return compound;
            }
            case 11: return new UUID(in.readLong(), in.readLong());
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
