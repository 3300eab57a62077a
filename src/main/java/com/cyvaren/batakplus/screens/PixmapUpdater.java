/*
 * Turns a downloaded picture into a round texture on the thread that PictureDownloader posts it to
 * through Gdx.app.postRunnable. The texture is cached under the user id and shown on the target
 * image.
 */
package com.cyvaren.batakplus.screens;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

class PixmapUpdater implements Runnable {
    final PictureDownloader downloader;
    final byte[] bytes;
    final int length;

    PixmapUpdater(PictureDownloader downloader, byte[] bytes, int length) {
        this.downloader = downloader;
        this.bytes = bytes;
        this.length = length;
    }

    @Override public void run() {
        // Only the first length bytes of the buffer hold the downloaded picture.
        Pixmap pixmap = new Pixmap(bytes, 0, length);
        try {
            if (downloader.image != null) {
                downloader.screen.textureCache.put(downloader.userId, downloader.screen.makeRoundTexture(pixmap));
                downloader.image.setDrawable(new TextureRegionDrawable(downloader.screen.textureCache.get(downloader.userId)));
            }
        } finally {
            if (!pixmap.isDisposed()) {
                pixmap.dispose();
            }
        }
    }
}
