/*
 * Stand-in for the cloud backend's client library, which can't be had here: the sort order and
 * scope of a CloudBackend.listByKind query.
 */
package com.google.cloud.backend.core;

public class CloudQuery {
    public enum Order { ASC, DESC }

    /** A query in the FUTURE_AND_PAST scope stays open and answers again after each insert of its kind. */
    public enum Scope { PAST, FUTURE_AND_PAST }
}
