/*
 * Mutable holder for the parts of a SQLite query: table, selection arguments, an optional column
 * list and a where clause. No setters exist for table and args, so after the no-argument
 * constructor those getters return null even though they are annotated NonNull.
 */
package com.dalsaria.euthenia.provider.database;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class QueryArgs {
    /**
     * In SQLiteDatabase.query, a null column array selects every column.
     */
    private String[] columns;
    private String table;
    private String[] args;
    private String whereClause;

    public QueryArgs() {
    }

    public QueryArgs(@NonNull String table, @NonNull String[] args) {
        this.table = table;
        this.args = args;
    }

    @Nullable
    public String[] getColumns() {
        return columns;
    }

    public void setColumns(@Nullable String[] columns) {
        this.columns = columns;
    }

    @NonNull
    public String getTable() {
        return table;
    }

    @NonNull
    public String[] getArgs() {
        return args;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
}
