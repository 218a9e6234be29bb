// Stand-in for the installer agent's API, which no registry serves: only the members that RDpInstalled calls.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.SimpleIdentity;

public interface IAgent {

	boolean isCheckingPrerequisites();

	IProfile[] getAllProfiles();

	/** The offering with this identity installed in the profile, or null when it holds none. */
	IOffering findInstalledOffering(IProfile profile, SimpleIdentity identity);
}
