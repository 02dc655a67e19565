package com.quararex.in.svpa.exception;

/**
 * Thrown by RequestParserRegistry when a parser is registered under a name already taken.
 */
public class ParserNameNotUniqueException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParserNameNotUniqueException(String message) {
		super(message);
	}
}
