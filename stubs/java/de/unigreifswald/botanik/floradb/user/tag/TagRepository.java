/*
 * Stand-in for the floradb backend (not available): the users' tags, in memory, by e-mail
 * address.
 */
package de.unigreifswald.botanik.floradb.user.tag;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import de.unigreifswald.botanik.floradb.types.UserInfo;

public class TagRepository {

	private final Map<String, Set<UserTag>> tags = new ConcurrentHashMap<>();

	public boolean isSet(UserInfo userInfo, UserTag tag) {
		return tags.getOrDefault(userInfo.getEmail(), EnumSet.noneOf(UserTag.class)).contains(tag);
	}

	public void setTag(UserInfo userInfo, UserTag tag) {
		tags.computeIfAbsent(userInfo.getEmail(), email -> EnumSet.noneOf(UserTag.class)).add(tag);
	}
}
