/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.security;

/** A named identity with no roles; subclasses answer hasRole. */
public class BaseIdentity implements IIdentity {
	private final String name;

	public BaseIdentity(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasRole(String roleName) {
		return false;
	}
}
