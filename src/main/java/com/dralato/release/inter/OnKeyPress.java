package com.dralato.release.inter;

/**
 * Handed to BasePlatform.onBackKey; no platform calls anything on it.
 */
public interface OnKeyPress {
}
