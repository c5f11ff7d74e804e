/*
 * Plain stand-in for the reCAPTCHA widget: the captcha service cannot be had here, so the user
 * ticks a check box instead, and validate() tells whether it is ticked.
 */
package com.wcs.wcslib.vaadin.widget.recaptcha;

import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.wcs.wcslib.vaadin.widget.recaptcha.shared.ReCaptchaOptions;

public class ReCaptcha extends CustomComponent {

	private final CheckBox notARobot = new CheckBox("Ich bin kein Roboter");

	public ReCaptcha(String privateKey, String publicKey, ReCaptchaOptions options) {
		setCompositionRoot(notARobot);
	}

	public boolean validate() {
		return notARobot.getValue();
	}
}
