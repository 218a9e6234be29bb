// Stand-in for the installer agent, the host that loads this plug-in and can't be had here. It
// does the host's part and no more: it knows the profiles and the offering ids installed in each,
// and hands RDpInstalled the context of one job. Its main is how the plug-in is started and tried.
package host;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;
import com.ibm.cic.common.core.model.SimpleIdentity;
import com.ibm.rdpower.checkrdp.RDpInstalled;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;

public class InstallAgent implements IAgent {

	/** Offering ids installed in each profile, by profile id. */
	private final Map<String, Set<String>> installed = new LinkedHashMap<>();

	public boolean checkingPrerequisites;

	public void install(String profileId, String offeringId) {
		installed.computeIfAbsent(profileId, p -> new HashSet<>()).add(offeringId);
	}

	public boolean isCheckingPrerequisites() {
		return checkingPrerequisites;
	}

	public IProfile[] getAllProfiles() {
		return installed.keySet().stream().map(id -> (IProfile) () -> id).toArray(IProfile[]::new);
	}

	public IOffering findInstalledOffering(IProfile profile, SimpleIdentity identity) {
		Set<String> ids = installed.get(profile.getProfileId());
		return ids != null && ids.contains(identity.getId()) ? () -> identity : null;
	}

	/** The context of a job (install, modify or another word) for the offering into the profile. */
	public EvaluationContext job(String kind, String profileId, String offeringId) {
		installed.computeIfAbsent(profileId, p -> new HashSet<>());
		return new Job(kind, profileId, offeringId);
	}

	private class Job implements EvaluationContext, IAgentJob, IAdaptable {

		private final String kind;
		private final IProfile profile;
		private final IOffering offering;

		Job(String kind, String profileId, String offeringId) {
			this.kind = kind;
			this.profile = () -> profileId;
			this.offering = () -> new SimpleIdentity(offeringId);
		}

		public boolean isInstall() {
			return "install".equals(kind); //$NON-NLS-1$
		}

		public boolean isModify() {
			return "modify".equals(kind); //$NON-NLS-1$
		}

		public <T> T getAdapter(Class<T> adapter) {
			Object adapted = adapter == IAgent.class ? InstallAgent.this
				: adapter == IProfile.class ? profile : adapter == IOffering.class ? offering : null;
			return adapter.cast(adapted);
		}
	}

	public static void main(String[] args) {
		if (args.length < 3) {
			System.out.println("usage: <install|modify|uninstall> <profile> <offering id> [<profile>=<installed offering id>]..."); //$NON-NLS-1$
			System.exit(1);
		}
		InstallAgent agent = new InstallAgent();
		for (int i = 3; i < args.length; i++) {
			String[] pair = args[i].split("=", 2); //$NON-NLS-1$
			agent.install(pair[0], pair[1]);
		}
		System.out.println(new RDpInstalled().evaluate(agent.job(args[0], args[1], args[2])));
	}
}
