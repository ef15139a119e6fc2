// Stand-in for the outside utility library's marker of a control that owns a vertical scroll bar.
package com.deltopia.swt;

/**
 * A control whose vertical scroll bar may be shared with others.
 */
public interface IVerticalScrollBarOwner {
}
