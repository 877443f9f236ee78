/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrenix.aunt.util;

public class Test {

}
