package com.lanvelor.common.fn.web.policy;

/**
 * A policy page to show, with or without a close button.
 */
public class PolicyWebConfig {

    public String url;
    /**
     * Without it, only the back key closes the page.
     */
    public boolean showCloseBtn;
}
