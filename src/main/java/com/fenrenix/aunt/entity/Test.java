/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrenix.aunt.entity;

public class Test {
}
