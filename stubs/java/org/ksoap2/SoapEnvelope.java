/*
 * Stand-in for kSOAP2, which no registry serves: SOAP 1.1 calls over HTTP with the members the
 * app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** The request's body element. */
	public Object bodyOut;
	/** The answer's result, set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
