// Stand-in for db4o (com.db4o.query.Query): a query over objects the app's own store
// (com.fenrenix.aunt.dao.Db4o) keeps in memory. The store makes it from the list of stored
// objects that match; execute() lists them in stored order.
package com.db4o.query;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final List<Object> matches;

    public Query(List<Object> matches) {
        this.matches = matches;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> execute() {
        return new ArrayList<T>((List<T>) (List<?>) matches);
    }
}
