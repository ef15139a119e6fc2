/*
 * Decodes one image file lazily and keeps the result for later calls. Both image() and info() hold
 * the object lock and call decode() first, so whichever is called first triggers the single read
 * and both then see the same outcome. On any failure both stay null.
 */
package com.garmedor.image.internal;

import com.garmedor.Doc;
import com.garmedor.resources.IResource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One side of an image comparison. Its file is decoded once, on first use.
 */
public class ImageDoc extends Doc {

   private static final Logger LOG = LoggerFactory.getLogger(ImageDoc.class);

   private boolean       decoded;
   private BufferedImage image;
   private ImageInfo     info;

   public ImageDoc(final IResource resource) {
      super(resource);
   }

   /** The decoded image, null when the file cannot be read. */
   public synchronized BufferedImage image() {
      decode();
      return image;
   }

   /** Size, format and colour model of the image, null when the file cannot be read. */
   public synchronized ImageInfo info() {
      decode();
      return info;
   }

   private void decode() {
      if (decoded) {
         return;
      }
      // Set before reading so that a failed decode is not retried: after a failure, image and info
      // stay null for good.
      decoded = true;
      final String path = resource().getPath();
      try (InputStream stream = resource().openStream(); ImageInputStream in = ImageIO.createImageInputStream(stream)) {
         final Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
         if (!readers.hasNext()) {
            LOG.warn("No image decoder for " + path);
            return;
         }
         // Only the first decoder that ImageIO offers is tried.
         final ImageReader reader = readers.next();
         try {
            // Forward-only seeking suffices because only the first image of the stream is read.
            reader.setInput(in, true);
            image = reader.read(0);
            // Built only after read(0) returns, so info is non-null only when image is.
            info = new ImageInfo(image.getWidth(), image.getHeight(), new ImageFormat(reader.getFormatName()),
                  image.getColorModel());
         } finally {
            reader.dispose();
         }
         if (LOG.isDebugEnabled()) {
            LOG.debug("Decoded " + path + ": " + info.format.displayName() + ' ' + info.getSize());
         }
      } catch (final IOException | RuntimeException e) {
         // Runtime exceptions from decoders are caught too, so a corrupt file yields null results
         // instead of failing the caller.
         LOG.warn("Cannot read image " + path, e);
      }
   }
}
