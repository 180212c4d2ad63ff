/*
 * Stand-in for kSOAP2 (see org.ksoap2.SoapEnvelope): a result element's text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
