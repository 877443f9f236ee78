/*
 * Declares an empty public class with no members.
 */
package com.fenrenix.aunt.net;

public class Test {
}
