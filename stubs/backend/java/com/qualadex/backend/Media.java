/*
 * Stand-in for the app's own backend: the media files its data set names are plain
 * placeholders made here (a solid image, silence), none drawn or fetched, and videos kept in
 * stubs/backend/media (ecg_lesson.mp4: one colour, made once with ffmpeg's colour source).
 * Sound and video last the data set's 95 seconds (its content_meta duration), so a player's
 * list moves on when the app expects it to.
 */
package com.qualadex.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class Media {

    private static final int RATE = 8000;
    private static final int SECONDS = 95;

    private Media() {
    }

    /**
     * A 96x96 PNG of one colour, a different one for each name.
     */
    static byte[] image(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * The video of that name kept in stubs/backend/media, or null.
     */
    static byte[] video(String name) {
        try (InputStream in = Media.class.getResourceAsStream("media/" + name)) {
            return in != null ? in.readAllBytes() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The data set's 95 seconds of silence as an 8 kHz, 8-bit mono WAV file.
     */
    static byte[] silence() {
        int size = RATE * SECONDS;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        byte[] samples = new byte[size];
        Arrays.fill(samples, (byte) 0x80);
        return wav.put(samples).array();
    }
}
