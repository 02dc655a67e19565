/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.quararex.in.svpa.corpus;

public class DataCleanUtil {

}
