/*
 * The four colours; their ordinal order indexes the Paints arrays.
 */
package com.telridor.shapeshifter;

public enum BallColor {
	Red, Yellow, Blue, Green
}
