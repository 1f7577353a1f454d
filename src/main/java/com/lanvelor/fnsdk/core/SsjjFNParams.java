package com.lanvelor.fnsdk.core;

import java.util.HashMap;

/**
 * String parameters of an FN SDK call: key → value.
 */
public class SsjjFNParams extends HashMap<String, String> {
}
