/*
 * Evaluates an install-time selection expression that refuses to install the offering with the v85
 * id into a profile that already holds the offering with the older id. evaluate adapts the context
 * to the agent, the job, the offering being installed and the current profile. It then asks the
 * agent for the older offering only in the profile whose id matches the current one. Every other
 * path returns OK_STATUS, including prerequisite checking, jobs that neither install nor modify,
 * and missing adapters. When tracing is on, each decision is written to a file opened at the start
 * and closed before each return.
 */
package com.ibm.rdpower.checkrdp;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.SimpleIdentity;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class RDpInstalled implements ISelectionExpression {
	
	/**
	 * When true, evaluate opens a trace file and logs each branch into out1, a static stream
	 * shared by every call.
	 */
	private static boolean TRACEON = false;
	private static PrintStream out1 = null;
	private static String traceFile = "c:/tracerdp.txt";
	
	private static final String PLUGIN_ID = "com.ibm.rdpower.checkrdp"; //$NON-NLS-1$
	private static final String RDp80_OFFERING_ID = "com.ibm.offering.rdpower";
	private static final String RDp85_OFFERING_ID = "com.ibm.offering.rdpower.v85";

	public IStatus evaluate(EvaluationContext context) {
		Random rand = new Random();
		
		// Appends a random number from 0 to 99998 to the trace path, for example 4217, so that
		// separate evaluations write separate files.
		String traceFileName = new StringBuilder(traceFile).append(rand.nextInt(99999)).toString();
		
		try {

			if (TRACEON) {
				out1 = new PrintStream(new BufferedOutputStream
					       (new FileOutputStream(traceFileName)));
			}

			if (TRACEON) {
				out1.println("begin RDp80 or Rdp803 (fixpack versions) installed check.");
			}
		} catch (Exception e) {
			// Output expected FileNotFoundException.
			if (TRACEON) { out1.println("exception:" + e.toString());}
			if (TRACEON) { out1.close();}
			// Failing to open the trace file does not block the install: the check is skipped and
			// OK is returned.
			return Status.OK_STATUS;
		}
		
		IAdaptable contextAdaptable = null;
		if (context != null && context instanceof IAdaptable) {
			contextAdaptable = (IAdaptable) context;
			IAgent agent = contextAdaptable.getAdapter(IAgent.class);
			// While the agent is only checking prerequisites, the conflict check is skipped and OK
			// is returned further down.
			if (!agent.isCheckingPrerequisites()) {
				if (TRACEON) {
					out1.println("!agent.isCheckingPrerequisites(); do our check...");
				}
				if (context == null || !(context instanceof IAgentJob)) {
					if (TRACEON) {
						out1.println("!(context != null && context instanceof AgentJob)");
					}
				} else {
					if (TRACEON) {
						out1.println("context != null && context instanceof AgentJob");
					}
					IAgentJob aJob = (IAgentJob) context;
					// Jobs that neither install nor modify fall through to the final OK return.
					if (!(aJob.isInstall() || aJob.isModify()))
						;
					else {
						if (TRACEON) {
							out1.println("job.isInstall() || job.isModify())");
						}
						
						// get the offering we are installing
						IOffering currOffering = contextAdaptable.getAdapter(IOffering.class);
						if (currOffering != null) {
							if (TRACEON) {
								out1.println("currOffering is:" + currOffering);
							}

						} else {
							if (TRACEON) {
								out1.println("currOffering is null!");
							}
						}

						// Only the v85 offering is subject to this check, so any other offering,
						// or none, passes at once.
						if (currOffering == null || ! RDp85_OFFERING_ID.equals(currOffering.getIdentity().getId()))
						{
							// not RDp85 offering. This is not a concern; don't show error.  Get outta here.
							if (TRACEON) { out1.close();}
							return Status.OK_STATUS;
						}
						
						IProfile currProfile = contextAdaptable.getAdapter(IProfile.class);
						IProfile allProfiles[] = contextAdaptable.getAdapter(IAgent.class).getAllProfiles();
						
						if (TRACEON) {
							out1.println("processing profiles...");
						} 
						// Both the current profile and the profile list are needed to find the
						// target profile, and if either is missing the check passes.
						if (currProfile != null && allProfiles != null) {
							if (TRACEON) {
								out1.println("currProfile != null; cur prof id=" + currProfile.getProfileId());
							}							
						} else {
							if (TRACEON) {
								out1.println("currProfile == null || allProfiles == null; return OK_STATUS");
							}							
							if (TRACEON) { out1.close();}
							return Status.OK_STATUS;
						}

						for (int ii = 0; ii < allProfiles.length; ii++) {
							IProfile profile = allProfiles[ii];
							if (TRACEON) {
								out1.println("Processing profile = " + profile.getProfileId());
							}
							// Only the profile matching the current one is searched, so the older
							// offering installed in another profile causes no conflict.
							if (profile.getProfileId().equals(currProfile.getProfileId())) {
								if (TRACEON) {
									out1.println("profile.getProfileId().equals(currProfile.getProfileId())! id="+profile.getProfileId());
								}
								IOffering rdpOffering = contextAdaptable.getAdapter(IAgent.class).findInstalledOffering(profile, new SimpleIdentity(RDp80_OFFERING_ID));
								
								if (rdpOffering != null) {
									if (TRACEON) {
										out1.println(" RDp80 or RDp803 installed (later fixpack versions); return ERROR");
									}
									if (TRACEON) {
										out1.close();
									}
									// Error status with code 1 carries the localized
									// InstallRDp80_Text message.
									return new Status(IStatus.ERROR, PLUGIN_ID, 1, Messages.InstallRDp80_Text, null);
								}
							}
						}
					}
				}
				// here if no installed RDp80 offering conflicts with this install
				
				if (TRACEON) {
					out1.println("RDp80 or RDp803 installed (later fixpack versions) is not installed. return OK");
				}
				if (TRACEON) {
					out1.close();
				}
				// Reached when no matching profile holds the older offering, or when the context
				// is not an agent job.
				return Status.OK_STATUS;
			}
			if (TRACEON) {
				out1.println("agent.isCheckingPrerequisites(); return OK;");
			}
			if (TRACEON) {
				out1.close();
			}
			return Status.OK_STATUS;
		}
		if (TRACEON) {
			out1.println("!if (context instanceof IAdaptable)");
		}
		if (TRACEON) {
			out1.close();
		}
		return Status.OK_STATUS;
	}
}
