package com.dorreza.paintmandalas;

/**
 * Holds no fields or methods of its own.
 */
public class JDPInApp {
}
