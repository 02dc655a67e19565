package com.quararex.in.svpa.domain.action.call;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's contact list, read from JSON such as {"contactList":[{"name":"张三"}]}.
 */
public class UserContactProfile {
	public List<Contact> contactList = new ArrayList<Contact>();
}
