package com.garmedor.image.internal.common;

/**
 * An increasing function on integers and its inverse.
 */
public interface IFunctionInt {

   int getY(int x);

   int getX(int y);
}
