// Stand-in for the installer agent's API, which no registry serves: only the members that RDpInstalled calls.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/** What the agent hands a selection expression while it runs a job. */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
