/*
 * Holds a one-element int array as a shared public constant.
 */
package com.valmerio.bass.booster;

public final class StyleAttrs {
	public static final int[] attrs = {2130903303};
}
