/*
 * Holds this app's cloud-to-device message permission name as a constant.
 */
package ch.elrevio.MDConsult;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ch.elrevio.MDConsult.permission.C2D_MESSAGE";
    }
}
