/*
 * Empty class with no fields or methods.
 */
package com.bm.guirui.so.myview.shape;

public class Square {
}
