/*
 * Stand-in for the filtering table add-on's paging captions (not served by Maven Central).
 */
package org.tepi.filtertable.paged;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PagedFilterControlConfig implements Serializable {

	private String page = "Page:";
	private String itemsPerPage = "Items per page:";
	private List<Integer> pageLengths = Arrays.asList(5, 10, 25, 50, 100);

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(String itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public List<Integer> getPageLengths() {
		return pageLengths;
	}

	public void setPageLengthsAndCaptions(List<Integer> pageLengths) {
		this.pageLengths = pageLengths;
	}
}
