package com.garmedor.image.internal.common.operation;

import com.garmedor.image.internal.Msg;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The different types for image differences.
 */
public enum ImageDeltaKind {

  ALL( Msg.ImageDiffType_all ),
  CONFLICTING( Msg.ImageDiffType_conflicting ),
  CHANGED( Msg.ImageDiffType_different ),
  SAME( Msg.ImageDiffType_same );

  /**
   * Get the image difference type whose display name is the given name.
   *
   * @param name
   *          The name to search.
   * @return The found image difference type.
   * @exception IllegalArgumentException
   *              Thrown when an image difference type with the given name could
   *              not be found.
   */
  public static ImageDeltaKind fromDisplayName( final String name ) throws IllegalArgumentException {
    for( ImageDeltaKind type : values() ) {
      // Exact, case-sensitive match on the display text, not the constant name; a null name
      // matches nothing and throws. If two display names coincide, the first declared constant
      // wins.
      if( type.name.equals( name ) ) {
        return type;
      }
    }
    throw new IllegalArgumentException( "Unknown difference type: " + name );
  }

  /**
   * @param threeWay
   *          Whether to render three way or two way image differences.
   * @return The difference types to display.
   */
  public static Set<ImageDeltaKind> types( final boolean threeWay ) {
    // Both sets are shared and unmodifiable, so callers cannot add or remove types.
    return threeWay ? THREE_WAY_TYPES : TWO_WAY_TYPES;
  }

  private static final Set<ImageDeltaKind> THREE_WAY_TYPES;
  private static final Set<ImageDeltaKind> TWO_WAY_TYPES;
  static {
    Set<ImageDeltaKind> threeWayTypes  = new LinkedHashSet<>( 4 );
    threeWayTypes.add( ALL );
    threeWayTypes.add( CHANGED );
    threeWayTypes.add( CONFLICTING );
    threeWayTypes.add( SAME );
    THREE_WAY_TYPES = Collections.unmodifiableSet( threeWayTypes );
    // Copying the three-way set keeps its insertion order, so two-way iteration is ALL, CHANGED,
    // SAME rather than declaration order.
    Set<ImageDeltaKind> twoWayTypes = new LinkedHashSet<>( threeWayTypes );
    twoWayTypes.remove( CONFLICTING );
    TWO_WAY_TYPES = Collections.unmodifiableSet( twoWayTypes );
  }

  private final String name;

  private ImageDeltaKind( final String name ) {
    this.name = name;
  }

  /**
   * @return The difference type display name.
   */
  public String toDisplayName() {
    return name;
  }

  @Override
  public String toString() {
    // Returns the display name, so valueOf(toString()) does not round-trip; use fromDisplayName
    // instead.
    return name;
  }
}
