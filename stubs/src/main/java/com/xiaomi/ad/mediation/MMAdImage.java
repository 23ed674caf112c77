package com.xiaomi.ad.mediation;

/** Stand-in for the mediation ad SDK's ad image. */
public class MMAdImage {
    private final String url;
    private final int width;
    private final int height;

    public MMAdImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
