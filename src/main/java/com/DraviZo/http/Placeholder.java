/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.DraviZo.http;

public class Placeholder {
}
