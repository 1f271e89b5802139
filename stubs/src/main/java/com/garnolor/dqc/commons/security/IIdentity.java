/* Stand-in for the maker's commons library, which no registry serves: only the members this project calls. */
package com.garnolor.dqc.commons.security;

/** Who sent a request. */
public interface IIdentity {
	String getName();

	boolean hasRole(String roleName);
}
