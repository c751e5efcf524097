/*
 * One page of rows of type T plus where it sits in the whole. With a zero-based pageIndex, the
 * last page is pageCount - 1; for example 45 rows at 20 per page give pageCount 3 and indexes 0 to
 * 2.
 */
package com.ralvivo.app.entity;

import java.util.List;

/**
 * 分页数据 {"pageInfo":{...},"resultList":[...]}
 */
public class ResultPage<T> {
    private PageInfo pageInfo;
    private List<T> resultList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<T> getResultList() {
        return resultList;
    }

    /**
     * 分页信息，pageIndex 从 0 开始
     */
    public static class PageInfo {
        private int pageIndex;
        private int pageCount;  //总页数
        private int totalCount; //总条数

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
