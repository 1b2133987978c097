/*
 * Declares an empty utility class with no members.
 */
package com.rallerel.blued.utils;

public class BluedLocaleUtils {

}
