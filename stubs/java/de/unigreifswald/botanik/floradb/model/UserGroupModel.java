/*
 * Stand-in for the floradb backend (not available): the users, their passwords, groups and
 * one-time hashes, in memory. It starts with the accounts of floradb/users.csv
 * ("email;firstName;lastName;password;groups" per line, groups separated by spaces).
 */
package de.unigreifswald.botanik.floradb.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import de.unigreifswald.botanik.floradb.error.FloradbError;
import de.unigreifswald.botanik.floradb.error.FloradbException;
import de.unigreifswald.botanik.floradb.security.password.PasswordRuleChecker;
import de.unigreifswald.botanik.floradb.security.password.PasswordRuleViolationException;
import de.unigreifswald.botanik.floradb.security.usertoken.UserToken;
import de.unigreifswald.botanik.floradb.types.UserGroup;
import de.unigreifswald.botanik.floradb.types.UserGroupImpl;
import de.unigreifswald.botanik.floradb.types.UserInfo;
import de.unigreifswald.botanik.floradb.types.UserInfoImpl;

public class UserGroupModel {

	private final Map<String, UserInfoImpl> users = new ConcurrentHashMap<>();
	private final Map<String, String> passwords = new ConcurrentHashMap<>();
	private final Map<String, String> hashes = new ConcurrentHashMap<>();
	private final AtomicInteger lastUserId = new AtomicInteger();
	private final PasswordRuleChecker passwordRuleChecker = new PasswordRuleChecker();

	public UserGroupModel() {
		try (InputStream in = getClass().getResourceAsStream("/floradb/users.csv")) {
			for (String line : IOUtils.readLines(in, StandardCharsets.UTF_8)) {
				if (StringUtils.isNotBlank(line)) {
					String[] cols = line.split(";");
					UserInfoImpl user = store(cols[1], cols[2], cols[0]);
					passwords.put(key(cols[0]), cols[3]);
					user.getUserGroups().addAll(Arrays.asList(StringUtils.split(cols[4])));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String key(String email) {
		return StringUtils.trimToEmpty(email).toLowerCase();
	}

	private UserInfoImpl store(String firstName, String lastName, String email) {
		UserInfoImpl user = new UserInfoImpl();
		user.setIndiciaUserId(lastUserId.incrementAndGet());
		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.setEmail(StringUtils.trim(email));
		users.put(key(email), user);
		return user;
	}

	private UserInfoImpl stored(UserInfo userInfo) {
		return users.get(key(userInfo.getEmail()));
	}

	/**
	 * A new user without a password; an address already used is refused.
	 */
	public UserInfo createUser(String firstName, String lastName, String email, String street, String zipCode, String city,
			String telephoneNumber, String mobileNumber, String organization) throws FloradbException {
		if (users.containsKey(key(email))) {
			throw new FloradbException(FloradbError.AUTHENTICATION_EMAIL_ALLREADY_USED);
		}
		UserInfoImpl user = store(firstName, lastName, email);
		user.setStreet(street);
		user.setZipCode(zipCode);
		user.setCity(city);
		user.setTelephoneNumber(telephoneNumber);
		user.setMobileNumber(mobileNumber);
		user.setOrganization(organization);
		return new UserInfoImpl(user);
	}

	/**
	 * A new one-time hash for the user with this address, or null for an unknown address.
	 */
	public UserToken resetPassword(String email) {
		if (!users.containsKey(key(email))) {
			return null;
		}
		String hash = UUID.randomUUID().toString().replace("-", "");
		hashes.put(hash, key(email));
		return new UserToken(users.get(key(email)).getEmail(), hash);
	}

	public boolean isAuthentic(String email, String password) {
		return password != null && password.equals(passwords.get(key(email)));
	}

	public UserInfo getUserInfo(String email) {
		UserInfoImpl user = users.get(key(email));
		return user == null ? null : new UserInfoImpl(user);
	}

	public List<UserGroup> findUserGroups(UserInfo userInfo) {
		return stored(userInfo).getUserGroups().stream().map(UserGroupImpl::new).collect(Collectors.toList());
	}

	/**
	 * The user of a valid hash; an unknown or invalidated hash is refused.
	 */
	public UserInfo activateByHash(String hash) {
		String email = hashes.get(hash);
		if (email == null || !users.containsKey(email)) {
			throw new IllegalArgumentException("Unknown or used hash: " + hash);
		}
		return new UserInfoImpl(users.get(email));
	}

	public void setPassword(UserInfo userInfo, String password) throws PasswordRuleViolationException {
		passwordRuleChecker.check(password);
		passwords.put(key(userInfo.getEmail()), password);
	}

	public void invalidateHash(String hash) {
		hashes.remove(hash);
	}

	public void addUserToGroup(UserInfo userInfo, UserGroup userGroup) {
		List<String> groups = stored(userInfo).getUserGroups();
		if (!groups.contains(userGroup.getName())) {
			groups.add(userGroup.getName());
		}
	}

	public void removeUserFromGroup(UserInfo userInfo, UserGroup userGroup) {
		stored(userInfo).getUserGroups().remove(userGroup.getName());
	}

	/**
	 * Stores the account data of the user with this address; the groups stay as they are.
	 */
	public void updateUser(UserInfo userInfo) {
		UserInfoImpl changed = new UserInfoImpl((UserInfoImpl) userInfo);
		UserInfoImpl user = stored(userInfo);
		changed.setIndiciaUserId(user.getIndiciaUserId());
		changed.getUserGroups().clear();
		changed.getUserGroups().addAll(user.getUserGroups());
		users.put(key(userInfo.getEmail()), changed);
	}

	public void deleteUser(UserInfo userInfo) {
		users.remove(key(userInfo.getEmail()));
		passwords.remove(key(userInfo.getEmail()));
	}

	public List<UserInfo> findAllUsers() {
		return users.values().stream().map(UserInfoImpl::new).collect(Collectors.toList());
	}

	public List<UserInfo> findUsersByUserGroup(UserGroup userGroup) {
		return users.values().stream().filter(u -> u.getUserGroups().contains(userGroup.getName())).map(UserInfoImpl::new)
				.collect(Collectors.toList());
	}

	/**
	 * The user info of the user with this id, or null.
	 */
	public UserInfoImpl findById(int id) {
		return users.values().stream().filter(u -> u.getIndiciaUserId() == id).findFirst().map(UserInfoImpl::new)
				.orElse(null);
	}
}
