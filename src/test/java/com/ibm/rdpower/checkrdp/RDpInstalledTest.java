/*
 * Tests RDpInstalled against the stub InstallAgent. The agent records which offerings each profile
 * holds and builds one job context per evaluation. Install and modify jobs for v85 into a profile
 * holding 80 are expected to give an error status, and every other case the shared OK status.
 */
package com.ibm.rdpower.checkrdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

import java.util.ResourceBundle;

import host.InstallAgent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

public class RDpInstalledTest {

	private static final String RDP80 = "com.ibm.offering.rdpower"; //$NON-NLS-1$
	private static final String RDP85 = "com.ibm.offering.rdpower.v85"; //$NON-NLS-1$

	/**
	 * Every job targets profile "P1", which the agent creates empty if it is absent.
	 */
	private static IStatus evaluate(InstallAgent agent, String kind, String offeringId) {
		return new RDpInstalled().evaluate(agent.job(kind, "P1", offeringId)); //$NON-NLS-1$
	}

	@Test
	public void blocksV85InProfileHolding80() {
		// The expected text comes from the same bundle, so the test keeps up with wording changes.
		String text = ResourceBundle.getBundle("com.ibm.rdpower.checkrdp.messages").getString("InstallRDp80_Text"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String kind : new String[] { "install", "modify" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// Each kind gets a fresh agent, so each pass starts with only 80 in P1.
			InstallAgent agent = new InstallAgent();
			agent.install("P1", RDP80); //$NON-NLS-1$
			IStatus status = evaluate(agent, kind, RDP85);
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals(1, status.getCode());
			assertEquals("com.ibm.rdpower.checkrdp", status.getPlugin()); //$NON-NLS-1$
			assertEquals(text, status.getMessage());
		}
	}

	@Test
	public void answersOkInEveryOtherCase() {
		InstallAgent agent = new InstallAgent();
		agent.install("P2", RDP80); //$NON-NLS-1$
		// assertSame expects the shared OK instance, not just OK severity.
		assertSame("80 only in another profile", Status.OK_STATUS, evaluate(agent, "install", RDP85)); //$NON-NLS-1$ //$NON-NLS-2$
		agent.install("P1", RDP80); //$NON-NLS-1$
		assertSame("another offering", Status.OK_STATUS, evaluate(agent, "install", RDP80)); //$NON-NLS-1$ //$NON-NLS-2$
		assertSame("uninstall job", Status.OK_STATUS, evaluate(agent, "uninstall", RDP85)); //$NON-NLS-1$ //$NON-NLS-2$
		agent.checkingPrerequisites = true;
		assertSame("checking prerequisites", Status.OK_STATUS, evaluate(agent, "install", RDP85)); //$NON-NLS-1$ //$NON-NLS-2$
		// An anonymous context isn't IAdaptable, so neither agent, profile nor offering can be had
		// from it.
		assertSame("not adaptable", Status.OK_STATUS, new RDpInstalled().evaluate(new EvaluationContext() { })); //$NON-NLS-1$
	}
}
