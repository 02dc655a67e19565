/*
 * Value type for a placeholder such as %city_1%: a tag name plus that tag's order within one
 * request. equals and hashCode both use tag and order, so instances work as HashMap keys in
 * TaggedTextMatch and in the list comparisons of the matcher.
 */
package com.quararex.in.svpa.template.tag;

public class TagVariable {
	private String tag;
	private int order;

	public TagVariable(String tag, int order) {
		this.tag = tag;
		this.order = order;
	}

	static public TagVariable valueOf(String varExpr) {
		// "%city_1%" becomes ["city","1"]; only the first two parts are used, so a tag must not
		// contain an underscore, and input with no underscore has no arr[1] and throws.
		String[] arr = varExpr.replace("%", "").split("_");
		return new TagVariable(arr[0], Integer.valueOf(arr[1]));
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return "%" + tag + "_" + order + "%";
	}

	@Override
	public boolean equals(Object obj) {
		boolean bRs = true;
		if (this == obj) {
			return bRs;
		}
		if (this != null && obj == null) {
			bRs = false;
		} else if (this == null && obj != null) {
			bRs = false;
		} else {
			if (obj instanceof TagVariable) {
				TagVariable ob = (TagVariable) obj;
				// A null tag never equals anything except the very same object, not even another
				// variable whose tag is null.
				if (this.tag != null && ob.tag != null && this.tag.equals(ob.tag) &&
						this.order == ob.order) {
					return bRs;
				}
			}
			bRs = false;
		}
		return bRs;
	}

	@Override
	public int hashCode() {
		return 31 * (tag == null ? 0 : tag.hashCode()) + order;
	}
}
