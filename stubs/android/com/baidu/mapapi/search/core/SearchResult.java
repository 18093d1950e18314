/*
 * Stand-in for the Baidu search SDK (not served): the outcome of a search.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /** The stand-in's searches do not fail. */
    public enum ERRORNO { NO_ERROR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
