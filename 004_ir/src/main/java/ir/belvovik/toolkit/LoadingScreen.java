package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BackgroundRunner;
import unnamed.Container;
import unnamed.ItemList;
import unnamed.ResourceArchive;
import unnamed.ArchiveDecryptor;

/**
 * Loading screen.
 *
 */
final class LoadingScreen extends Container implements Runnable {

    /**
     * images to show.
     */
    private Image[] images;

    /**
     * vertical offset of the top image.
     */
    private int offsetY = 0;

    /**
     * animation frame counter.
     */
    private int counter = 0;

    /**
     * The controller.
     */
    private BackgroundRunner animator;

    /**
     * Loading start time.
     */
    private long startTime = 0;

    /**
     * pause between images, in animation ticks.
     */
    private int frameDelay;

    public LoadingScreen() {
        /*
         * no space between items
         */
        setSpacing(0);
        try {
            String loadingMode = AppConfig.getInstance()
                    .getValue("loadingmode");
            String loadingPath = AppConfig.getInstance()
                    .getValue("loadingpath");

            if ("mode5".equals(loadingMode)) {

                String[] paths = Midlet.instance.split(loadingPath, ';');
                images = new Image[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    // get the image
                    URL url = new URL(
                            Midlet.instance.processArg(paths[i]));

                    InputStream in = null;
                    try {
                        if ((in = url.openStream()) != null) {
                            images[paths.length - i - 1] = Image
                                    .createImage(in);
                        } else {
                            System.out.println("Loading file not found: " + url);
                        }
                    } catch (Exception e) {
                        System.out.println("url: " + url);
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

            } else if ("mode4".equals(loadingMode)) {

                ResourceArchive archive = new ResourceArchive(new URL(
                        loadingPath), new ArchiveDecryptor());
                // select a random file
                Random random = new Random();
                int index = random.nextInt(archive.size() - 1);

                images = new Image[2];
                images[0] = Image.createImage(archive
                        .openStream(index + ".png"));
                images[1] = Image.createImage(
                        archive.openStream("default.png"));

            } else if ("mode3".equals(loadingMode)) {

                ResourceArchive archive = new ResourceArchive(new URL(
                        "/loading/"), new ArchiveDecryptor());
                // select a random file
                Random random = new Random();
                int index = random.nextInt(archive.size());

                // TODO hope that keys are sorted in alphabetic ordering
                Enumeration keys = archive.keys();
                for (int i = 0; i < index; ++i) {
                    keys.nextElement();
                }
                String fileName = keys.nextElement().toString();
                images = new Image[1];
                images[0] = Image.createImage(archive.openStream(fileName));

            } else if ("mode2".equals(loadingMode)) {

                images = new Image[2];
                images[0] = Image.createImage("/loading.png");
                images[1] = Image.createImage("/preloading.png");

            } else {

                Image loadingImage = null;
                try {
                    loadingImage = Image.createImage("/loading_" + Midlet.instance.processAction("c:size")[0]
                            + ".png");
                } catch (Exception e) {
                    loadingImage = Image.createImage("/loading.png");
                }

                images = new Image[1];
                images[0] = loadingImage;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void captureStartTime() {
        startTime = new Date().getTime();
    }

    /**
     * Paints the loading images centered on the screen.
     */
    protected final void paint(Graphics g) {
        if (images != null) {
            if (images.length > 1 && images[images.length - 2] != null) {
                // draw the background image
                g.drawImage(images[images.length - 2], getWidth() >> 1,
                        getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
            }

            if (images.length > 0) {
                // draw the sliding image
                g.translate(0, offsetY);

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                g.setClip(0, 0, getWidth(), getHeight() - offsetY);

                if (images[images.length - 1] != null) {
                    g.drawImage(images[images.length - 1], getWidth() >> 1,
                            getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
                }

                g.setClip(clipX, clipY, clipWidth, clipHeight);

                g.translate(0, -offsetY);
            }
        }
    }

    /**
     * Starts the loading frames show.
     *
     * @param delay minimum loading time in seconds.
     */
    protected final void startAnimation(int delay) {
        long now = new Date().getTime();
        int toward = 0;

        if (now - startTime < delay * 1000) {
            toward = (int) (delay * 1000 - (now - startTime));
        }

        if (images != null) {
            if (images.length > 0) {
                counter = -(toward / 100);

                animator = new BackgroundRunner(this, 0, 100);
                animator.setActive(true);
            } else {
                finishLoading();
            }
        } else {
            finishLoading();
        }

        // pause between images, counted in 100 ms ticks
        frameDelay = delay * 10;
    }

    /**
     * Used by timer to animate frames.
     */
    public final void run() {
        // wait for time to reach zero
        ++counter;
        if (counter > 0) {
            offsetY = (16 - (counter - 2) * (counter - 2) * (counter - 2) * (counter - 2));

            relayout();

            if (offsetY < -getHeight()) {
                if (images.length > 1) {
                    counter = -frameDelay;
                    offsetY = 0;
                    Image arr[] = new Image[images.length - 1];
                    System.arraycopy(images, 0, arr, 0, arr.length);
                    images = arr;
                } else {
                    finishLoading();
                }
            }
        }
    }

    /**
     * Frames showing is finished. remove this frame.
     */
    private void finishLoading() {
        if (animator != null) {
            animator.setActive(false);
            animator = null;
        }
        Midlet.instance.getCanvas().removeOverlay(this);
        ItemList paging = Midlet.instance.getPaging();
        paging.resetPaging();
    }
}
