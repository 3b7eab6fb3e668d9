package com.cyreTra.Object;

/**
 * An entry of the customer's bonus program list. No file reads a member of it yet: the list is only
 * handed from the reader to the bonus list adapter.
 */
public class BonusProgram {
}
