/*
 * Integer codes for how an element is changed. Code 0 moves it, and codes 1 to 8 resize it from
 * one edge (N, S, E, W) or one corner (NE, NW, SE, SW).
 */
package com.braleria.model.panel;

/**
 * 元素的变换类型(移动, 按边或角缩放), 见 drawUtil.trasform
 */
public class TransformationType {
	public static final int TRANSFORMATION_MOVE = 0;
	public static final int TRANSFORMATION_RESIZE_N = 1;
	public static final int TRANSFORMATION_RESIZE_S = 2;
	public static final int TRANSFORMATION_RESIZE_E = 3;
	public static final int TRANSFORMATION_RESIZE_W = 4;
	public static final int TRANSFORMATION_RESIZE_NE = 5;
	public static final int TRANSFORMATION_RESIZE_NW = 6;
	public static final int TRANSFORMATION_RESIZE_SE = 7;
	public static final int TRANSFORMATION_RESIZE_SW = 8;
}
