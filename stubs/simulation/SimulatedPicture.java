/*
 * Stand-in support, not part of the app: draws the picture a simulated camera channel shows (a solid colour
 * per channel with the picture time written on it in a small block font) and encodes it as a real JPEG.
 * Used by the device SDK stand-in (picture capture) and by the player stand-in (snapshot of the current frame).
 */
package simulation;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public final class SimulatedPicture {
    private static final String GLYPHS = "0123456789-: ";
    /** 5x7 glyphs, one string of 7 rows of 5 columns per character of GLYPHS */
    private static final String[] FONT = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100",
            "00000000000000011111000000000000000", "00000011000110000000011000110000000",
            "00000000000000000000000000000000000"};

    private SimulatedPicture() {
    }

    /** RGB colour of a channel's picture */
    public static int colour(int channel) {
        float hue = (channel * 0.17f) % 1f;
        return java.awt.Color.HSBtoRGB(hue, 0.65f, 0.85f) & 0xFFFFFF;
    }

    public static BufferedImage render(int channel, int width, int height, long time) {
        if (width <= 0 || height <= 0) {
            width = 352;
            height = 288;
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        java.util.Arrays.fill(row, colour(channel));
        for (int y = 0; y < height; y++) {
            img.setRGB(0, y, width, 1, row, 0, width);
        }
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
        int scale = Math.max(1, width / 240);
        int x = scale * 4;
        int y = scale * 4;
        for (int i = 0; i < text.length(); i++) {
            int g = GLYPHS.indexOf(text.charAt(i));
            if (g < 0) {
                g = GLYPHS.length() - 1;
            }
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if (FONT[g].charAt(r * 5 + c) == '1') {
                        fill(img, x + c * scale, y + r * scale, scale, 0xFFFFFF);
                    }
                }
            }
            x += 6 * scale;
        }
        return img;
    }

    private static void fill(BufferedImage img, int x, int y, int size, int rgb) {
        for (int j = y; j < y + size && j < img.getHeight(); j++) {
            for (int i = x; i < x + size && i < img.getWidth(); i++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    public static byte[] jpeg(int channel, int width, int height, long time) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(render(channel, width, height, time), "jpg", out)) {
                return null;
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
