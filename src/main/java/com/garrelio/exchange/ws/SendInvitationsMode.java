package com.garrelio.exchange.ws;

/**
 * SendInvitationsMode is an enumerated data type that defines how meeting invitations are sent.
 *
 */
enum SendInvitationsMode {

    /**
     * Each label is the exact text written to the XML, and toString returns it.
     */
    SendToNone("SendToNone"),
    SendOnlyToAll("SendOnlyToAll"),
    SendToAllAndSaveCopy("SendToAllAndSaveCopy");


    /**
	 * Parse string to enum
	 * 
	 * @param str
	 */
	public static SendInvitationsMode parse(String str) {
		// Converts a label string back to its constant; behaviour on an unknown string depends on
		// XmlUtil.parseEnum.
		return XmlUtil.parseEnum(SendInvitationsMode.class, str);
	}
	
	private String label;

	private SendInvitationsMode(String label) {
		this.label=label;
	}

	@Override
	public String toString() {
		return this.label;
	}
	
};
