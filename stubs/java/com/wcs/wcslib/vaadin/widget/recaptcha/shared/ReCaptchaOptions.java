/*
 * Stand-in for the reCAPTCHA add-on's options (the captcha service cannot be had here).
 */
package com.wcs.wcslib.vaadin.widget.recaptcha.shared;

import java.io.Serializable;

public class ReCaptchaOptions implements Serializable {
}
