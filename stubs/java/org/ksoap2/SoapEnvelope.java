/*
 * Stand-in for kSOAP2, which no registry serves: SOAP 1.1 calls over HTTP with the members the
 * app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request's body element. */
	public Object bodyOut;
	/** The answer's result, set by the transport. */
	public Object bodyIn;

	/** Only SOAP 1.1 (VER11) is spoken. */
	public SoapEnvelope(int version) {
	}
}
