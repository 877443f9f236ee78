/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenrenix.aunt.ui.adapter;

public class Test {
}
