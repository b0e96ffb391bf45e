/*
 * Inherits all Apache Commons Lang StringUtils helpers, adding none of its own.
 */
package com.velrolia.util;

public class StringUtils extends org.apache.commons.lang3.StringUtils {

}
