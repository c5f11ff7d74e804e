/*
 * Sets up the inherited form with the profile field factory, a localized caption and description,
 * and buffered mode. In buffered mode, edits stay in the fields until the form is committed.
 */
package org.torvovan.vaadincomponents.profile;

import de.lordarel.vaadincomponents.Messages;

import org.apache.log4j.Logger;
import org.torvovan.vaadincomponents.common.FormView;

public class ProfileView extends FormView {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = Logger.getLogger(ProfileView.class);

    @Override
    public void initForm() {
        form.setFormFieldFactory(new ProfileFormFieldFactory());
        form.setCaption(Messages.getString("ProfileView.Caption"));
        form.setDescription(Messages.getString("ProfileView.Description"));
        form.setBuffered(true);
    }
}
