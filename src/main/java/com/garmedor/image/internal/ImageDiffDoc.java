package com.garmedor.image.internal;

import com.garmedor.DiffDoc;
import com.garmedor.image.internal.common.operation.ImageDeltaKind;
import com.garmedor.script.Role;

/**
 * The images of one comparison: two (REF, ONE) or three (ONE, REF, TWO), left to right. Holds one
 * provider per side and kind of difference.
 */
public class ImageDiffDoc extends DiffDoc {

   private final IImageProvider[][] providers = new IImageProvider[Role.count()][ImageDeltaKind.values().length];

   public ImageDiffDoc(final ImageDoc... leftToRight) {
      super(leftToRight);
   }

   @Override
   public ImageDoc doc(final Role role) {
      return (ImageDoc) super.doc(role);
   }

   /** The image of a side, null when the side is not compared or has no image. */
   public ImageInfo getImageDescriptor(final Role role) {
      final ImageDoc doc = doc(role);
      return doc == null ? null : doc.info();
   }

   /**
    * The same provider each time for a side and kind; null when the side has no image or the kind
    * does not apply to this comparison.
    */
   public IImageProvider getProvider(final Role role, final ImageDeltaKind kind) {
      if (getImageDescriptor(role) == null || !ImageDeltaKind.types(isThreeWay()).contains(kind)) {
         return null;
      }
      final IImageProvider[] ofRole = providers[role.toInt()];
      if (ofRole[kind.ordinal()] == null) {
         ofRole[kind.ordinal()] = new ImageProvider(this, role, kind);
      }
      return ofRole[kind.ordinal()];
   }
}
