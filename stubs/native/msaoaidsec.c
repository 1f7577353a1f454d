/* Stand-in for the native libmsaoaidsec that XSDK.getInstance loads: an empty library, so that
 * System.loadLibrary("msaoaidsec") succeeds on this machine. It does nothing. */
void msaoaidsec_stub(void) {}
