/*
 * Named group of alternative terms: expr is a |-separated list such as "go|walk" that
 * ActionPattern splices into regexes inside parentheses, and termArray holds the same terms split
 * apart.
 */
package com.quararex.in.svpa.template.tag;

public class Synset {
	private String[] termArray;
	private String name;
	private String coreTerm;
	private String expr;
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public Synset(String name, String coreTerm, String expr) {
		this.name = name;
		this.coreTerm = coreTerm;
		this.expr = expr;
		this.termArray = parse(expr);
	}

	public Synset(String name, String coreTerm, String expr, String city) {
		this(name, coreTerm, expr);
		this.city = city;
	}



	private String[] parse(String expr) {
		// split takes a regex, so the bar is escaped; "go|walk" gives ["go","walk"], and trailing
		// empty items are dropped, so "go|" gives ["go"].
		String[] tokens = expr.split("\\|");
		return tokens;
	}

	public String[] getTermArray() {
		return termArray;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoreTerm() {
		return coreTerm;
	}

	public void setCoreTerm(String coreTerm) {
		this.coreTerm = coreTerm;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
		// termArray is recomputed so that it stays in step with the new expr.
		this.termArray = parse(expr);
	}

}
