package com.lanvelor.common.fn.web.captcha;

/**
 * One captcha to show: its id and the page that shows it.
 */
public class CaptchaParam {

    /**
     * LoginDialog loads only url.
     */
    public String id;
    public String url;
}
