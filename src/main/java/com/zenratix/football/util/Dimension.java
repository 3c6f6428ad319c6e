/*
 * Mutable pair of height and width, held in public int fields.
 */
package com.zenratix.football.util;

public class Dimension {

	public int mHeight;

	public int mWidth;

}
