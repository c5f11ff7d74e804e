/*
 * Stand-in for the floradb backend (not available): the texts of a herbarium sheet's label.
 */
package de.unigreifswald.botanik.floradb.types;

import java.io.Serializable;

public class HerbarySheet implements Serializable {

	private String herbary;
	private String latinname;
	private String author;
	private String germanname;
	private String book;
	private String locality;
	private String coordinates;
	private String epsg;
	private String indistinct;
	private String habitat;
	private String person;
	private String date;
	private String guid;

	public String getHerbary() {
		return herbary;
	}

	public void setHerbary(String herbary) {
		this.herbary = herbary;
	}

	public String getLatinname() {
		return latinname;
	}

	public void setLatinname(String latinname) {
		this.latinname = latinname;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getGermanname() {
		return germanname;
	}

	public void setGermanname(String germanname) {
		this.germanname = germanname;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}

	public String getEpsg() {
		return epsg;
	}

	public void setEpsg(String epsg) {
		this.epsg = epsg;
	}

	public String getIndistinct() {
		return indistinct;
	}

	public void setIndistinct(String indistinct) {
		this.indistinct = indistinct;
	}

	public String getHabitat() {
		return habitat;
	}

	public void setHabitat(String habitat) {
		this.habitat = habitat;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
