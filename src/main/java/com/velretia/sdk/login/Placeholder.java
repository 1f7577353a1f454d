/*
 * Public final class with no members or behaviour.
 */
package com.velretia.sdk.login;

public final class Placeholder {
}
