// Stand-in for the host application's pairs of panes.
package com.garmedor;

import com.garmedor.script.Role;

import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Neighbouring panes, left to right.
 */
public enum Relation {
   REF_ONE, ONE_REF, REF_TWO;

   private static final Set<Role> TWO_WAY   = Collections.unmodifiableSet(
         new LinkedHashSet<Role>(List.of(Role.REF, Role.ONE)));
   private static final Set<Role> THREE_WAY = Collections.unmodifiableSet(
         new LinkedHashSet<Role>(List.of(Role.ONE, Role.REF, Role.TWO)));

   /** The shown roles, left to right: REF, ONE or ONE, REF, TWO */
   public static Set<Role> roles(final boolean threeWay) {
      return threeWay ? THREE_WAY : TWO_WAY;
   }

   public static Role firstRole(final boolean threeWay) {
      return roles(threeWay).iterator().next();
   }

   public static Role lastRole(final boolean threeWay) {
      return threeWay ? Role.TWO : Role.ONE;
   }

   /** The shown roles other than the given one */
   public static Set<Role> others(final Role role, final boolean threeWay) {
      final Set<Role> result = EnumSet.noneOf(Role.class);
      result.addAll(roles(threeWay));
      result.remove(role);
      return result;
   }
}
