/*
 * Stand-in for the floradb backend (not available): a user's account data as a bean.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfoImpl implements UserInfo, Serializable {

	private int indiciaUserId;
	private String email;
	private String firstName;
	private String lastName;
	private String street;
	private String zipCode;
	private String city;
	private String telephoneNumber;
	private String mobileNumber;
	private String organization;
	private List<String> userGroups = new ArrayList<>();

	public UserInfoImpl() {
	}

	/**
	 * A copy of the other user info, groups included.
	 */
	public UserInfoImpl(UserInfoImpl other) {
		this.indiciaUserId = other.indiciaUserId;
		this.email = other.email;
		this.firstName = other.firstName;
		this.lastName = other.lastName;
		this.street = other.street;
		this.zipCode = other.zipCode;
		this.city = other.city;
		this.telephoneNumber = other.telephoneNumber;
		this.mobileNumber = other.mobileNumber;
		this.organization = other.organization;
		this.userGroups = new ArrayList<>(other.userGroups);
	}

	public int getIndiciaUserId() {
		return indiciaUserId;
	}

	@Override
	public void setIndiciaUserId(int indiciaUserId) {
		this.indiciaUserId = indiciaUserId;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	@Override
	public List<String> getUserGroups() {
		return userGroups;
	}
}
