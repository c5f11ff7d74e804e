/*
 * Walks the account screens through the UITestSupport helpers, and every test starts from the
 * single sign-up done in signUp. Activation and reset links are taken from the captured mails, and
 * the state after "#!" is opened with navigate. Because of this, most tests call activate first so
 * the user has a password. Results are checked on screen (state, notifications, texts) and
 * directly in the UserGroupModel bean. That bean stays the same across new browser sessions
 * because openBrowserSession keeps the Spring context.
 */
package de.lordarel.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vaadin.data.Validator;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.Table;

import de.lordarel.configuration.Features;
import de.unigreifswald.botanik.floradb.model.UserGroupModel;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;
import de.unigreifswald.botanik.floradb.user.tag.TagRepository;
import de.unigreifswald.botanik.floradb.user.tag.UserTag;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.torvovan.vaadincomponents.profile.ProfileView;

/**
 * The account screens as a user drives them, from sign-up to the admin's approval.
 */
public class AccountsTest extends UITestSupport {

	/**
	 * Every test looks the user up by this address.
	 */
	private static final String EMAIL = "erika@example.org";
	/**
	 * Fetched from the test's Spring context, so it sees the same data the screens write.
	 */
	private UserGroupModel users;

	@Before
	public void signUp() {
		users = bean(UserGroupModel.class);
		navigate("registrieren");
		// Pairs of field caption and value. field matches a text field on the current screen by
		// its caption or by its input prompt.
		String[][] values = { { "Vorname", "Erika" }, { "Nachname", "Muster" }, { "E-Mail", EMAIL }, { "Straße", "Domstr. 1" },
				{ "PLZ", "17489" }, { "Ort", "Greifswald" } };
		for (String[] value : values) {
			field(value[0]).setValue(value[1]);
		}
		click("Registrieren");
	}

	private String followMailLink() {
		String link = mails.get(mails.size() - 1).replaceFirst(".*#!", "");
		navigate(link);
		return link;
	}

	private void setPasswords(String first, String second) {
		// Takes the first two password fields found depth-first, so the screen's order decides
		// which field gets which value.
		List<?> fields = find(screen(), c -> c instanceof PasswordField);
		((PasswordField) fields.get(0)).setValue(first);
		((PasswordField) fields.get(1)).setValue(second);
		click("Passwort setzen");
	}

	/**
	 * Follows the sign-up's link and sets a valid password, sicher2026. This is the state most
	 * later tests start from.
	 */
	private void activate() {
		followMailLink();
		setPasswords("sicher2026", "sicher2026");
	}

	@Test
	public void signUpStoresTheUserAndMailsTheLinkButRefusesAUsedAddress() {
		// Checks the stored data first, then the notice, then that the first mail holds an
		// activation link on the base address that openBrowserSession hands to the UI.
		assertEquals("Muster", users.getUserInfo(EMAIL).getLastName());
		assertTrue(notifications().contains("Registrierung erfolgreich"));
		assertTrue(mails.get(0).matches("Mail an erika@example.org: .* http://localhost:8080/#!aktivierung/\\w+"));
		assertEquals("home", state());

		// A second sign-up with the same address must be refused and must send no mail, so the
		// mail count stays at one.
		signUp();
		assertTrue(notifications().contains("Email-Adresse bereits registriert"));
		assertEquals(1, mails.size());
	}

	@Test
	public void aSolvedCaptchaCountsForOneSignUpOnly() throws ReflectiveOperationException {
		// Features keeps its flags in a private static Properties field. The test switches the
		// captcha flag on there and puts the earlier value back in finally.
		Field settings = Features.class.getDeclaredField("SETTINGS");
		settings.setAccessible(true);
		Properties features = (Properties) settings.get(null);
		String captcha = features.getProperty("feature.CAPTCHA");
		features.setProperty("feature.CAPTCHA", "true");
		try {
			// Opens a new session for these sign-ups. The users bean stays valid because the
			// Spring context is kept.
			openBrowserSession();
			signUp();
			for (String email : List.of("max@example.org", "moritz@example.org")) {
				navigate("registrieren");
				field("E-Mail").setValue(email);
				// Every check box on the form is ticked for the first address and cleared for the
				// second. The test expects only the ticked attempt to be stored.
				find(screen(), c -> c instanceof CheckBox).forEach(c -> ((CheckBox) c).setValue(email.startsWith("max")));
				click("Registrieren");
			}
		} finally {
			features.setProperty("feature.CAPTCHA", captcha);
		}
		// The loop changed only the address, so the expected first name is the one signUp typed.
		assertEquals("Erika", users.getUserInfo("max@example.org").getFirstName());
		assertNull(users.getUserInfo("moritz@example.org"));
	}

	@Test
	public void activationSetsThePasswordOnceTheTwoMatchAndTheRulesHold() {
		// The sequence is a mismatch, then a too-short password, then a valid pair. The test
		// relies on each refused attempt leaving the password fields on screen for the next try.
		followMailLink();
		setPasswords("sicher2026", "sicher2027");
		assertTrue(notifications().contains("Passwörter verschieden"));
		setPasswords("kurz", "kurz");
		assertTrue(notifications().contains("mindestens 8 Zeichen"));
		setPasswords("sicher2026", "sicher2026");
		assertTrue(users.isAuthentic(EMAIL, "sicher2026"));
		assertEquals("login", state());
	}

	@Test
	public void aHashWorksOnlyOnce() {
		String link = followMailLink();
		setPasswords("sicher2026", "sicher2026");
		// Opens the same link again after it was used. The second password must be refused and
		// must not be stored.
		navigate(link);
		setPasswords("anders2026", "anders2026");
		assertTrue(notifications().contains("Es ist ein Fehler aufgetreten"));
		assertFalse(users.isAuthentic(EMAIL, "anders2026"));
	}

	@Test
	public void loginFillsTheSessionAndOpensTheScreenThatAskedForIt() {
		activate();
		// The profile needs a login, so the navigator lands on login. After a successful login the
		// test expects to be sent back to profil.
		navigate("profil");
		assertEquals("login", state());
		login(EMAIL, "falsch2026");
		assertTrue(notifications().contains("Anmeldung fehlgeschlagen"));
		assertFalse(context().isLoggedIn());

		login(EMAIL, "sicher2026");
		assertTrue(context().isLoggedIn());
		assertEquals(EMAIL, context().getUser().getPerson().getEmail());
		assertEquals("profil", state());
		// texts(ui) searches the whole UI, header included, not just the current screen.
		assertTrue(texts(ui).containsAll(List.of("Mein Profil", "Abmelden")));
	}

	@Test
	public void forgottenPasswordMailsALinkToSetANewOne() {
		activate();
		navigate("passwort-vergessen");
		// An empty address is refused first. followMailLink then picks the reset mail because it
		// is the newest entry in mails.
		click("Passwort zurücksetzen");
		assertTrue(notifications().contains("gültige Email-Adresse"));
		field("E-Mail").setValue(EMAIL);
		click("Passwort zurücksetzen");
		assertTrue(notifications().contains("E-Mail verschickt"));
		followMailLink();
		setPasswords("vergessen1", "vergessen1");
		assertTrue(users.isAuthentic(EMAIL, "vergessen1"));
	}

	@Test
	public void profileStoresTheChangesAndNeedsACity() {
		activate();
		login(EMAIL, "sicher2026");
		menu("Mein Profil");
		field("Ort").setValue("Stralsund");
		click("Speichern");
		assertEquals("Stralsund", ((UserInfoImpl) users.getUserInfo(EMAIL)).getCity());

		// An empty city must not be stored. The click may throw from the refused commit; the
		// exception is swallowed so the notice and the unchanged city can still be checked.
		field("Ort").setValue("");
		try {
			click("Speichern");
		} catch (RuntimeException e) {
			// the form refuses the commit
		}
		assertTrue(notifications().contains("Fehler in der Eingabe"));
		assertEquals("Stralsund", ((UserInfoImpl) users.getUserInfo(EMAIL)).getCity());

		// Builds a standalone ProfileView that is not wired into the UI. Committing the blank city
		// of a new UserInfoImpl must surface the validator's InvalidValueException as the cause of
		// a RuntimeException.
		ProfileView withoutHandler = new ProfileView();
		withoutHandler.getForm().setItemDataSource(new BeanItem<>(new UserInfoImpl()), Arrays.asList("city"));
		try {
			withoutHandler.getCommit().click();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof Validator.InvalidValueException);
		}
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheRepetition() {
		activate();
		login(EMAIL, "sicher2026");
		menu("Mein Profil");
		menu("Passwort ändern");
		// Makes three attempts: a wrong old password, then a mismatching repetition, then both
		// right. Fields keep their values between clicks, so only the differing one is reset each
		// time. Only the last attempt may change the stored password.
		field("Altes Passwort").setValue("falsch2026");
		field("Neues Passwort").setValue("neu2026pw");
		field("Neues Passwort wiederholen").setValue("neu2026pw");
		click("Speichern");
		assertFalse(users.isAuthentic(EMAIL, "neu2026pw"));
		field("Altes Passwort").setValue("sicher2026");
		field("Neues Passwort wiederholen").setValue("neu2026px");
		click("Speichern");
		assertFalse(users.isAuthentic(EMAIL, "neu2026pw"));
		field("Neues Passwort wiederholen").setValue("neu2026pw");
		click("Speichern");
		assertTrue(users.isAuthentic(EMAIL, "neu2026pw"));
		assertEquals("profil", state());
	}

	@Test
	public void accessRequestPutsTheUserInThePendingGroupAndTheTermsAreAgreedOnce() {
		activate();
		login(EMAIL, "sicher2026");
		menu("Mein Profil");
		menu("Zugang zu den Daten");
		menu("Mein Profil");
		menu("Zugang zu den Daten");
		// The access view was entered twice, and its request button must still carry exactly one
		// click listener.
		assertEquals(1, ((Button) find(screen(), c -> "Zugang beantragen".equals(c.getCaption())).get(0)).getListeners(Button.ClickEvent.class).size());
		click("Zugang beantragen");
		// The request adds the group 4275_pending to the user and shows the pending notice.
		assertTrue(users.getUserInfo(EMAIL).getUserGroups().contains("4275_pending"));
		assertTrue(texts(screen()).contains("Ihr Antrag wird geprüft."));

		menu("Nutzungsbedingungen");
		assertTrue(texts(screen()).stream().anyMatch(t -> t.contains("<h1>Nutzungsbedingungen</h1>")));
		click("Ich stimme zu");
		// Agreeing sets the terms tag on the user in TagRepository and returns to home.
		assertTrue(bean(TagRepository.class).isSet(users.getUserInfo(EMAIL), UserTag.TOU_BB_ACCEPTED));
		assertEquals("home", state());
	}

	@Test
	public void theAdminApprovesAndManagesTheUsers() {
		activate();
		// Puts the user in the pending group directly through the model, so the admin has a
		// request to approve.
		users.addUserToGroup(users.getUserInfo(EMAIL), new UserGroupImpl("4275_pending"));
		login("admin@example.org", "geheim123");
		// Logging out marks the Vaadin session as closing, so a new browser session is opened
		// before the next login.
		menu("Abmelden");
		assertTrue(ui.getSession().isClosing());

		openBrowserSession();
		login("admin@example.org", "geheim123");
		menu("Mein Profil");
		menu("Freischaltungen");
		click("Übernehmen");
		// After approval the pending group is replaced, leaving exactly the approved group.
		assertEquals(List.of("4275_approved"), users.getUserInfo(EMAIL).getUserGroups());

		menu("Benutzerverwaltung");
		Table table = (Table) find(screen(), c -> c instanceof Table).get(0);
		// Table rows are the UserInfo objects themselves, so this user's row is found by comparing
		// addresses.
		Object erika = table.getItemIds().stream().filter(user -> EMAIL.equals(((UserInfo) user).getEmail())).findFirst().get();
		// The role buttons live in a generated column. The cell is generated for this row on
		// demand and the button is clicked inside it.
		click((Component) table.getColumnGenerator("addRole").generateCell(table, erika, "addRole"), "EVA hinzufügen");
		assertTrue(users.getUserInfo(EMAIL).getUserGroups().contains("eva_cart_creator"));
		field("Vorname").setValue("Max");
		field("Nachname").setValue("Neu");
		field("E-Mail").setValue("max@example.org");
		click("Benutzer anlegen");
		assertEquals("Max", users.getUserInfo("max@example.org").getFirstName());
		// The table is looked up again after the create, then counted with the new user included.
		table = (Table) find(screen(), c -> c instanceof Table).get(0);
		assertEquals(3, table.size());
		// The same row object still yields this user's cell for the delete button. Afterwards two
		// users remain and the address resolves to null.
		click((Component) table.getColumnGenerator("addRole").generateCell(table, erika, "addRole"), "Benutzer löschen");
		assertEquals(2, users.findAllUsers().size());
		assertEquals(null, users.getUserInfo(EMAIL));
	}

	@Test
	public void theLordarelAdminRoleMakesTheUserThePortalsAdmin() {
		activate();
		login("admin@example.org", "geheim123");
		navigate("benutzer");
		Table table = (Table) find(screen(), c -> c instanceof Table).get(0);
		Object erika = table.getItemIds().stream().filter(user -> EMAIL.equals(((UserInfo) user).getEmail())).findFirst().get();
		click((Component) table.getColumnGenerator("addRole").generateCell(table, erika, "addRole"), "Lordarel Admin hinzufügen");

		// The granted role is checked with the user's own login in a new session.
		openBrowserSession();
		login(EMAIL, "sicher2026");
		assertTrue(context().isPortalAdmin());
	}
}
