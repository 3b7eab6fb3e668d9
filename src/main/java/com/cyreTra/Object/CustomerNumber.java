package com.cyreTra.Object;

/**
 * An entry of the club-number search result for a passenger. No file reads a member of it yet: the
 * list is only handed from the reader to the passenger location adapter.
 */
public class CustomerNumber {
}
