package com.cyreTra.Object;

/**
 * Receipt-view state kept in MyApp; logging out replaces it with an empty one. No file reads a
 * member of it yet.
 */
public class Receipt_VR {
}
