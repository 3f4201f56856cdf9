/*
 * A plain page-number and page-size pair for paged requests.
 */
package com.raldeto.maiysdk.net;

/**
 * 分页参数
 */
public class Pagination {
    public int page;
    public int pageSize;

    public Pagination(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}
