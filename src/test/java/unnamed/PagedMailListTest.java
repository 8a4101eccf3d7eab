package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PagedMailListTest {

	@Test
	public void pageCountRoundsUpAndIsNeverBelowOne() {
		PagedMailList.pageSize = 5;
		assertEquals(1, PagedMailList.getPageCountFor(0));
		assertEquals(1, PagedMailList.getPageCountFor(5));
		assertEquals(2, PagedMailList.getPageCountFor(6));
		assertEquals(3, PagedMailList.getPageCountFor(12));
	}
}
