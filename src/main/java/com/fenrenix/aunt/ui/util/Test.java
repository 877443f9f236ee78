/*
 * Empty class with no fields or methods.
 */
package com.fenrenix.aunt.ui.util;

public class Test {
}
