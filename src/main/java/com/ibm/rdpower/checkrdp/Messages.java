/*
 * Binds the public static String fields to keys in the messages resource bundle through NLS when
 * the class loads.
 */
package com.ibm.rdpower.checkrdp;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.rdpower.checkrdp.messages"; //$NON-NLS-1$

	public static String InstallRDp80_Text;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
