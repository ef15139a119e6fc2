package com.garmedor.image.internal;

/**
 * The file format of an image, as its decoder names it, e.g. png.
 */
public record ImageFormat(String displayName) {
}
