package de.lordarel.vaadincomponents.navigation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A request to show a screen: the target and its path parameters. Null parameters are left
 * out.
 */
public class NavigationEvent implements Serializable {

	public static final NavigationEvent HOME = new NavigationEvent(NavigationTarget.HOME);
	public static final NavigationEvent LOGIN = new NavigationEvent(NavigationTarget.LOGIN);
	public static final NavigationEvent RESET_PASSWORD = new NavigationEvent(NavigationTarget.RESET_PASSWORD);
	public static final NavigationEvent MY_POFILE = new NavigationEvent(NavigationTarget.MY_PROFILE);
	public static final NavigationEvent SURVEYS = new NavigationEvent(NavigationTarget.SURVEYS);
	public static final NavigationEvent IMPORTS = new NavigationEvent(NavigationTarget.IMPORTS);

	public final NavigationTarget target;
	private final Object[] pathParameters;

	public NavigationEvent(NavigationTarget target, Object... pathParameters) {
		this.target = target;
		this.pathParameters = pathParameters;
	}

	/**
	 * The event of the screen with this view name; an unknown name gives HOME.
	 */
	public static NavigationEvent fromViewId(String viewId) {
		return Arrays.stream(NavigationTarget.values()).filter(t -> t.getDefaultViewName().equals(viewId)).findFirst()
				.map(NavigationEvent::new).orElse(HOME);
	}

	/**
	 * The navigation state, e.g. "taxon/Bombina bombina", as the navigator and the page take it:
	 * the page encodes it in the address.
	 */
	public String toFragment() {
		return fragment(String::valueOf);
	}

	/**
	 * The navigation state as it is written in a link, e.g. "taxon/Bombina%20bombina".
	 */
	public String toLinkFragment() {
		return fragment(p -> encode(String.valueOf(p)));
	}

	private String fragment(Function<Object, String> format) {
		return Arrays.stream(pathParameters).filter(Objects::nonNull).map(p -> "/" + format.apply(p))
				.collect(Collectors.joining("", target.getDefaultViewName(), ""));
	}

	private static String encode(String parameter) {
		try {
			return URLEncoder.encode(parameter, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
