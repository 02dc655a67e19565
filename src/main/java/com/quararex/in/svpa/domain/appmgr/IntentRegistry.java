/*
 * Empty class that declares no fields or methods.
 */
package com.quararex.in.svpa.domain.appmgr;

public class IntentRegistry {
}
