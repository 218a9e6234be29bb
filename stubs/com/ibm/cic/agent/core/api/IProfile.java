// Stand-in for the installer agent's API, which no registry serves: only the members that RDpInstalled calls.
package com.ibm.cic.agent.core.api;

public interface IProfile {

	String getProfileId();
}
