/*
 * Stand-in for the cloud backend's client library and its server, which can't be had here: one
 * in-memory store, shared by the whole process, stands for the server. Answers come on the main
 * thread after the call has returned, as the network's would.
 */
package com.google.cloud.backend.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudBackend {
    private static final List<CloudEntity> store = new ArrayList<CloudEntity>();
    private static final List<Query> openQueries = new ArrayList<Query>();
    private static long lastCreatedAt;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** For tests: empties the store and closes the open queries. */
    public static void clear() {
        store.clear();
        openQueries.clear();
    }

    /** Stamps "_createdAt", later for each insert, keeps the entity and answers with it. */
    public void insert(final CloudEntity entity, final CloudCallbackHandler<CloudEntity> callback) {
        lastCreatedAt = Math.max(System.currentTimeMillis(), lastCreatedAt + 1);
        entity.put("_createdAt", lastCreatedAt);
        store.add(entity);

        // Every answer goes to onComplete; onError is never called here, whereas the real client
        // reports network failures through it.
        handler.post(new Runnable() {
            public void run() {
                callback.onComplete(entity);

                for (Query query : new ArrayList<Query>(openQueries)) {
                    if (query.kindName.equals(entity.getKindName())) {
                        query.run();
                    }
                }
            }
        });
    }

    /** Answers the kind's entities sorted by property in the given order, at most limit of them. */
    public void listByKind(String kindName, String property, CloudQuery.Order order, int limit,
                           CloudQuery.Scope scope, CloudCallbackHandler<List<CloudEntity>> callback) {
        Query query = new Query(kindName, property, order, limit, callback);

        if (scope == CloudQuery.Scope.FUTURE_AND_PAST) {
            openQueries.add(query);
        }
        handler.post(query);
    }

    private static class Query implements Runnable {
        private final String kindName;
        private final String property;
        private final CloudQuery.Order order;
        private final int limit;
        private final CloudCallbackHandler<List<CloudEntity>> callback;

        Query(String kindName, String property, CloudQuery.Order order, int limit,
              CloudCallbackHandler<List<CloudEntity>> callback) {
            this.kindName = kindName;
            this.property = property;
            this.order = order;
            this.limit = limit;
            this.callback = callback;
        }

        public void run() {
            List<CloudEntity> results = new ArrayList<CloudEntity>();
            for (CloudEntity entity : store) {
                if (entity.getKindName().equals(kindName)) {
                    results.add(entity);
                }
            }

            Collections.sort(results, new Comparator<CloudEntity>() {
                @SuppressWarnings("unchecked")
                public int compare(CloudEntity first, CloudEntity second) {
                    int comparison = ((Comparable<Object>) first.get(property)).compareTo(second.get(property));
                    return order == CloudQuery.Order.DESC ? -comparison : comparison;
                }
            });
            callback.onComplete(new ArrayList<CloudEntity>(results.subList(0, Math.min(limit, results.size()))));
        }
    }
}
