// Stand-in for the host application's delta position type, named by DiffView.hasDeltas.
package com.garmedor;

/**
 * A position of a difference in the host's views.
 */
public class Delta {
}
