/*
 * Declares an empty package-private class with no members.
 */
package com.velretia.sdk.ui.loading.jump;

class LoadingJump {
}
