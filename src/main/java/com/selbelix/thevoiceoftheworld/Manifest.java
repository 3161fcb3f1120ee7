/*
 * Holds a permission name as a string constant under Manifest.permission.
 */
package com.selbelix.thevoiceoftheworld;

public final class Manifest {

	public static final class permission {

		public static final java.lang.String C2D_MESSAGE = "com.google.cloud.backend.permission.C2D_MESSAGE";
	}

}
