// Stand-in for the transport runtime's metrics builder
// (query.QueryResult.QueryOptions): the ClientMetrics builder the query result is written into.
package query;

import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

public final class QueryResult {
    private QueryResult() {
    }

    public static class QueryOptions extends ClientMetrics.Builder {
        public QueryOptions() {
        }
    }
}
