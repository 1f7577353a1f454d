/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.lanvelor.fnsdk.core.commonweb.policy;

class PolicyPlaceholder {
}
