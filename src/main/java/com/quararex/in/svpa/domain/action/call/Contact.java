package com.quararex.in.svpa.domain.action.call;

/**
 * One entry of a user's contact list, as the contact profile file holds it.
 */
public class Contact {
	public String name;
}
