/*
 * Brand identifiers; OEM.getOEM always returns OEM_GNET.
 */
package com.lib.global;

public enum OEMID {
	OEM_GNET,
	OEM_IROAD,
	OEM_HS,
	OEM_AMEX,
	OEM_HELLA,
	OEM_SMITH_CLUB,
	OEM_iDRIVE,
	OEM_MOTORONE,
};
