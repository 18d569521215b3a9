/*
 * Defines the SQLite schema of the file info_agp.db at schema version 10. PLAYER has thirteen text
 * columns keyed by egls_account, and LAST holds only an egls_account key. onCreate builds each
 * CREATE TABLE statement from parallel name and type arrays through createTable and its two join
 * helpers. When the version rises, onUpgrade drops both tables and creates them again, which
 * discards every stored row.
 */
package com.velvorix.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GameDbHelper extends SQLiteOpenHelper {
    GameDbHelper(Context context) {
        // Raising this version number makes onUpgrade run on the next open, and that wipes both
        // tables.
        super(context, "info_agp.db", null, 10);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] columnNames = new String[]{"account_type", "login_type",
                "user_account", "egls_account", "user_password", "egls_uid",
                "channel_uid", "egls_token", "channel_token", "extra_1",
                "extra_2", "extra_3", "extra_4"};
        // Types line up with columnNames by index: for example, index 3 (egls_account) is VARCHAR
        // NOT NULL and index 11 (extra_3) is TEXT.
        String[] columnTypes = new String[]{"VARCHAR NOT NULL", "VARCHAR",
                "VARCHAR", "VARCHAR NOT NULL", "VARCHAR", "VARCHAR NOT NULL",
                "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "TEXT",
                "VARCHAR"};
        String[] primaryKeys = new String[]{"egls_account"};
        createTable(db, "PLAYER", columnNames, columnTypes, primaryKeys);
        columnNames = new String[]{"egls_account"};
        columnTypes = new String[]{"VARCHAR NOT NULL"};
        primaryKeys = new String[]{"egls_account"};
        createTable(db, "LAST", columnNames, columnTypes, primaryKeys);
    }

    private void createTable(SQLiteDatabase db, String tableName,
                             String[] columnNames, String[] columnTypes, String[] primaryKeys) {
        // Any missing input, or a count of names that differs from the count of types, makes this
        // return without running SQL and without raising an error.
        if ((null == tableName) || (tableName.length() == 0)) {
            return;
        }
        if ((null == columnNames) || (columnNames.length == 0)) {
            return;
        }
        if ((null == columnTypes) || (columnTypes.length == 0)) {
            return;
        }
        if ((null == primaryKeys) || (primaryKeys.length == 0)) {
            return;
        }
        if (columnNames.length != columnTypes.length) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // joinColumnDefs ends every definition with ", ", so the PRIMARY KEY clause follows
        // straight after; LAST becomes CREATE TABLE IF NOT EXISTS LAST(egls_account VARCHAR NOT
        // NULL, PRIMARY KEY (egls_account)).
        String joinedColumnDefs = joinColumnDefs(columnNames, columnTypes);
        String joinedNames = joinNames(primaryKeys);
        // IF NOT EXISTS lets onCreate run again after the drops in onUpgrade, or over existing
        // tables, without failing.
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(tableName);
        sb.append("(");
        sb.append(joinedColumnDefs);
        sb.append("PRIMARY KEY (");
        sb.append(joinedNames);
        sb.append("))");
        db.execSQL(sb.toString());
    }

    private String joinColumnDefs(String[] columnNames, String[] columnTypes) {
        StringBuffer columnDefs = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            columnDefs.append(columnNames[i] + " " + columnTypes[i] + ", ");
        }
        return columnDefs.toString();
    }

    private String joinNames(String[] names) {
        StringBuffer joinedNames = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            // A comma follows every name and the last one is then removed, so {"a","b"} gives
            // "a,b".
            joinedNames.append(names[i] + ",");
        }
        if (joinedNames.length() > 0) {
            joinedNames.deleteCharAt(joinedNames.length() - 1);
        }
        return joinedNames.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A rise of any size, such as from 8 to 10, drops PLAYER and LAST and recreates them
        // empty; no rows are carried over.
        if (newVersion > oldVersion) {
            dropTable(db, "PLAYER");
            dropTable(db, "LAST");
            onCreate(db);
        }
    }

    private void dropTable(SQLiteDatabase db, String tableName) {
        StringBuilder sb = new StringBuilder();
        // IF EXISTS keeps the drop from failing when the table was never created.
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(tableName);
        db.execSQL(sb.toString());
    }
}
