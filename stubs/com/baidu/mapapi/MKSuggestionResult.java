/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * place-name suggestion search, which the app never starts.
 */
package com.baidu.mapapi;

public class MKSuggestionResult {
}
