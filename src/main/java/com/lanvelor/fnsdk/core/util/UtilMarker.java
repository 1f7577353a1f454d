/*
 * An empty class with no fields or methods, only a package-private constructor.
 */
package com.lanvelor.fnsdk.core.util;

class UtilMarker {

	UtilMarker(){
	}
	
}
