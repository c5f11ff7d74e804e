/*
 * Panel that lists existing comments in creation order, above a text area for a new comment and
 * save and cancel buttons. The view holds no save logic: callers get the buttons from the getters
 * to attach listeners, and read the typed text from getNewComment. Save stays disabled until the
 * text area holds non-blank text. The area's caption is set from the message bundle on attach and
 * on every locale change.
 */
package org.torvovan.vaadincomponents.sample.view;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;

import de.unigreifswald.botanik.floradb.formatter.PersonFormatter;
import de.unigreifswald.botanik.floradb.types.Comment;
import de.lordarel.vaadincomponents.CancelButton;
import de.lordarel.vaadincomponents.Messages;
import de.lordarel.vaadincomponents.SaveButton;

import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommentsView extends CustomComponent
{
	private Button saveButton;
	private Button cancelButton;
	private Panel commentsPanel;
	private TextArea newCommentField;

	public CommentsView()
	{
		VerticalLayout content = new VerticalLayout();

		content.setSpacing(true);
		content.setMargin(true);

		content.addComponent(initComments());
		content.addComponent(initNewCommentField());
		content.addComponent(initButtons());

		setCompositionRoot(content);
	}

	private Panel initComments()
	{
		commentsPanel = new Panel();
		return commentsPanel;
	}

	private TextArea initNewCommentField()
	{
		newCommentField = new TextArea();
		newCommentField.setWidth("100%");
		newCommentField.setImmediate(true);
		// The listener reads saveButton only when text changes, after initButtons has created it,
		// so the constructor can build this field first.
		newCommentField.addTextChangeListener(event ->
			saveButton.setEnabled(StringUtils.isNotBlank(event.getText())));
		return newCommentField;
	}

	private HorizontalLayout initButtons()
	{
		HorizontalLayout horizontal = new HorizontalLayout();
		horizontal.setSpacing(true);

		saveButton = new SaveButton();
		saveButton.setEnabled(false);
		cancelButton = new CancelButton();

		horizontal.addComponents(saveButton, cancelButton);

		return horizontal;
	}

	public void setComments(List<Comment> comments)
	{
		// An empty list leaves the panel as it was, so a grid from an earlier call stays visible.
		if (comments.isEmpty())
		{
			return;
		}
		// Two columns and one row per comment: the author and date go in column 0, the read-only
		// text in column 1.
		GridLayout grid = new GridLayout(2, comments.size());
		grid.setSpacing(true);
		// Sorts the caller's list in place, oldest first.
		Collections.sort(comments, new Comparator<Comment>()
		{
			@Override
			public int compare(Comment o1, Comment o2)
			{
				return o1.getCreationDate().compareTo(o2.getCreationDate());
			}
		});
		for (int i = 0; i < comments.size(); i++)
		{
			grid.addComponent(initPerson(comments.get(i)), 0, i);

			grid.addComponent(initText(comments.get(i)), 1, i);
		}
		commentsPanel.setContent(grid);
	}

	private VerticalLayout initPerson(Comment comment)
	{
		VerticalLayout vertical = new VerticalLayout();
		Label person = new Label(PersonFormatter.format(
			comment.getCreatedBy().getPerson()));
		// The pattern gives the day without padding, the abbreviated month name and a four-digit
		// year; the month name follows the JVM default locale, not the component's.
		Label date = new Label(comment.getCreationDate().format(
			DateTimeFormatter.ofPattern("d MMM yyyy")));
		vertical.addComponents(person, date);
		return vertical;
	}

	private Component initText(Comment comment)
	{
		TextArea text = new TextArea();
		text.setValue(comment.getComment());
		text.setReadOnly(true);
		return text;
	}

	@Override
	public void attach()
	{
		super.attach();
		// Refreshes the caption with the locale in effect after attaching, in addition to explicit
		// setLocale calls.
		updateStrings(getLocale());
	}

	@Override
	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
		updateStrings(locale);
	}

	private void updateStrings(Locale locale)
	{
		newCommentField.setCaption(Messages.getString("CommentsView.newComment",
			locale));
	}

	public Button getCancelButton()
	{
		return cancelButton;
	}

	public Button getSaveButton()
	{
		return saveButton;
	}

	public String getNewComment()
	{
		return newCommentField.getValue();
	}
}
