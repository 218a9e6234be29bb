// Stand-in for the installer agent's API, which no registry serves: only the members that RDpInstalled calls.
package com.ibm.cic.common.core.model;

public class SimpleIdentity {

	private final String id;

	public SimpleIdentity(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
