// Stand-in for the host application's document: one side of a comparison.
package com.garmedor;

import com.garmedor.resources.IResource;

/**
 * One compared document.
 */
public class Doc {

   private final IResource resource;

   public Doc(final IResource resource) {
      this.resource = resource;
   }

   public IResource resource() {
      return resource;
   }
}
