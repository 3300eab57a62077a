package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PictureDownloader implements Runnable {
    final GameScreen screen;
    final String userId;
    final String size;
    final Image image;

    PictureDownloader(GameScreen screen, String userId, String size, Image image) {
        this.screen = screen;
        this.userId = userId;
        this.size = size;
        this.image = image;
    }

    // Returns the number of bytes read into the buffer, or 0 when the download fails.
    private int downloadBytes(byte[] bytes, String url) {
        InputStream input = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(true);
            connection.connect();
            input = connection.getInputStream();
            int offset = 0;

            while (true) {
                // Reads until end of stream into the fixed buffer, so offset ends as the total
                // byte count. A picture larger than the buffer counts as a failed download.
                if (offset == bytes.length) {
                    return input.read() == -1 ? offset : 0;
                }
                int read = input.read(bytes, offset, bytes.length - offset);
                if (read == -1) {
                    break;
                }

                offset += read;
            }

            return offset;
        } catch (Exception exception) {
            return 0;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    @Override public void run() {
        // The buffer is 204800 bytes (200 × 1024).
        byte[] bytes = new byte[204800];
        // size is sent as both width and height, so a square picture is requested.
        int bytesRead = downloadBytes(bytes, System.getProperty("batak.graph.url", "https://graph.facebook.com/") + userId + "/picture?width=" + size + "&height=" + size);

        // Nothing is posted after a failed or empty download, so the image keeps its current
        // drawable.
        if (bytesRead != 0) {
            Gdx.app.postRunnable(new PixmapUpdater(this, bytes, bytesRead));
        }
    }
}
