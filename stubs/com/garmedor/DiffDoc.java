// Stand-in for the host application's comparison input.
package com.garmedor;

import com.garmedor.script.Role;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The documents of one comparison: two (REF, ONE) or three (ONE, REF, TWO), given left to right.
 */
public class DiffDoc {

   private final Map<Role, Doc> docs = new EnumMap<Role, Doc>(Role.class);
   private final boolean        threeWay;

   public DiffDoc(final Doc... leftToRight) {
      if (leftToRight.length != 2 && leftToRight.length != 3) {
         throw new IllegalArgumentException("Two or three documents: " + leftToRight.length);
      }
      threeWay = leftToRight.length == 3;
      final Iterator<Role> roles = Relation.roles(threeWay).iterator();
      for (final Doc doc : leftToRight) {
         docs.put(roles.next(), doc);
      }
   }

   /** The document of a role, null for a role that is not compared */
   public Doc doc(final Role role) {
      return docs.get(role);
   }

   public boolean isThreeWay() {
      return threeWay;
   }

   /** The comparison's preferences; the application store serves them. */
   public IPreferenceStore preferences() {
      return PrefUtil.getPrefStore();
   }
}
