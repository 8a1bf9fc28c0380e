package cn.lanberen.lib.entities;

/**
 * Paging state of a list: the page number, zero for the first page (callers whose server counts
 * from 1 add one, or set 1 themselves), and the page size, 10.
 */
public class PageEntity {

    private int pageNum = 0;
    private int size = 10;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getSize() {
        return size;
    }

    /**
     * True while the page number is 0.
     */
    public boolean isFirstPage() {
        return pageNum == 0;
    }

    /**
     * Moves on to the next page.
     */
    public void increment() {
        pageNum++;
    }
}
