package com.cyreTra.Util;

/** Reads a route from a feed. */
public interface Parser {
    RouteMap parse();
}
