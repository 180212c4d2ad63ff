/*
 * Fixed type arguments keep the Sponsor element type readable at runtime despite erasure.
 */
package ch.elrevio.json;

import java.util.ArrayList;
import java.util.HashMap;

public class Sponsors extends HashMap<String, ArrayList<Sponsor>> {
	private static final long serialVersionUID = 1L;
}
