package com.cyreTra.Util;

/** Reads a route from its feed. */
public interface Parser {
    RouteMap parse();
}
