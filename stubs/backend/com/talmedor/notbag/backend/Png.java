// Stand-in for the NotBag backend server (and Instagram's v1 API), run on a local port by the tests and the start.
package com.talmedor.notbag.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the stand-in for the NotBag backend: writes the placeholder images it serves, one solid
 * disc of a given colour on a light ground, as PNG bytes (JDK only, no AWT).
 */
final class Png {

    private static final int BACKGROUND = 0xF4F4F4;
    private static final int[] PALETTE = {0xE53935, 0x8E24AA, 0x3949AB, 0x039BE5, 0x00897B,
            0x7CB342, 0xFDD835, 0xFB8C00, 0x6D4C41, 0x546E7A, 0xD81B60, 0x43A047};

    private Png() {
    }

    /**
     * A size x size PNG with a disc of rgb (0xRRGGBB) filling most of it.
     */
    static byte[] disc(int rgb, int size) {
        byte[] raw = new byte[size * (1 + size * 3)];
        double centre = (size - 1) / 2.0;
        double radius = size * 0.42;
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                double dx = x - centre;
                double dy = y - centre;
                int colour = dx * dx + dy * dy <= radius * radius ? rgb : BACKGROUND;
                raw[i++] = (byte) (colour >> 16);
                raw[i++] = (byte) (colour >> 8);
                raw[i++] = (byte) colour;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, size);
        putInt(header, 4, size);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type: RGB
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", deflate(raw));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Parses "#RRGGBB" (or "RRGGBB") into 0xRRGGBB; anything else gives a mid grey.
     */
    static int parseColour(String colour) {
        try {
            return Integer.parseInt(colour.startsWith("#") ? colour.substring(1) : colour, 16);
        } catch (RuntimeException e) {
            return 0x888888;
        }
    }

    /**
     * A colour picked from any text, so generated names (fb photo ids, instagram media) differ.
     */
    static int colourFor(String text) {
        return PALETTE[(text.hashCode() & 0x7fffffff) % PALETTE.length];
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        png.writeBytes(length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        png.writeBytes(crcBytes);
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >>> 24);
        bytes[offset + 1] = (byte) (value >>> 16);
        bytes[offset + 2] = (byte) (value >>> 8);
        bytes[offset + 3] = (byte) value;
    }
}
