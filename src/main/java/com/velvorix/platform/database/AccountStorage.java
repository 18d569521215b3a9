/*
 * Wraps one writable SQLite database from GameDbHelper that stores accounts in table PLAYER and
 * the remembered account in table LAST. Generic helpers query, replace, update and delete rows.
 * Each write runs in its own transaction, which is committed only if the statement does not throw;
 * an exception is printed and swallowed, so the caller gets no sign of failure. The player methods
 * build ContentValues or "column=?" selections and go through these helpers. The database opens in
 * the constructor and stays open until close.
 */
package com.velvorix.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvorix.platform.userinfo.AccountInfo;

public class AccountStorage {
	private GameDbHelper dbHelper;
	private SQLiteDatabase database;

	public AccountStorage(Context context) {
		this.dbHelper = new GameDbHelper(context);
		// The database is opened eagerly, so building this class may create or upgrade the schema
		// through GameDbHelper.
		this.database = this.dbHelper.getWritableDatabase();
	}

	public void close() {
		this.database.close();
	}

	/**
	 * A null column list selects every column; the caller owns the returned Cursor and must close
	 * it.
	 */
	public Cursor queryTable(String tableName, String selection,
			String[] selectionArgs, String orderBy) {
		return this.database.query(tableName, null, selection, selectionArgs,
				null, null, null, orderBy);
	}

	public void replaceRow(String tableName, String nullColumnHack,
			ContentValues values) {
		if (null != this.database) {
			// endTransaction runs in finally and rolls the change back unless
			// setTransactionSuccessful was reached.
			this.database.beginTransaction();
			try {
				// replace deletes any row whose primary key matches and then inserts, so saving an
				// existing key overwrites the whole row.
				this.database.replace(tableName, nullColumnHack, values);
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.database.endTransaction();
			}
		}
	}

	public void updateRows(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		if (null != this.database) {
			this.database.beginTransaction();
			try {
				this.database.update(tableName, values, whereClause, whereArgs);
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.database.endTransaction();
			}
		}
	}

	public void deleteRows(String tableName, String whereClause,
			String[] whereArgs) {
		if (null != this.database) {
			this.database.beginTransaction();
			try {
				this.database.delete(tableName, whereClause, whereArgs);
				this.database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.database.endTransaction();
			}
		}
	}

	public void insertPlayer(AccountInfo accountInfo) {
		ContentValues values = new ContentValues();
		values.put("account_type", accountInfo.getLoginType());
		values.put("login_type", accountInfo.getUserName());
		values.put("user_account", accountInfo.getUserAccount());
		values.put("egls_account", accountInfo.getEglsAccount());
		values.put("user_password", accountInfo.getPassword());
		values.put("egls_uid", accountInfo.getEglsUid());
		values.put("channel_uid", accountInfo.getChannelUid());
		values.put("egls_token", accountInfo.getEglsToken());
		values.put("channel_token", accountInfo.getChannelToken());
		values.put("extra_1", accountInfo.getSecondaryPhone());
		values.put("extra_2", accountInfo.getEmail());
		values.put("extra_3", accountInfo.getDisplayName());
		values.put("extra_4", accountInfo.getRemark());
		// PLAYER's primary key is egls_account, so a second call for the same account replaces the
		// earlier row, and any column left unset there becomes null.
		replaceRow("PLAYER", null, values);
	}

	public void deletePlayer(String column, String value) {
		// column is concatenated into the SQL and must be a column name; only value is bound as an
		// argument.
		deleteRows("PLAYER", column + "=?", new String[]{value});
	}

	public void saveLastAccount(String eglsAccount) {
		ContentValues values = new ContentValues();
		values.put("egls_account", eglsAccount);
		// LAST's one column is its primary key, so saving a different account adds a row instead
		// of replacing the old one; clearLastAccount empties the table.
		replaceRow("LAST", null, values);
	}

	public void clearLastAccount() {
		deleteRows("LAST", null, null);
	}

	public boolean hasLastAccount() {
		Cursor cursor = queryTable("LAST", null, null, null);
		// True when LAST holds at least one row; the cursor is closed before returning.
		if ((null != cursor) && (cursor.getCount() > 0)) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	public Cursor queryPlayer(String column, String value) {
		return queryTable("PLAYER", column + "=?", new String[]{value}, null);
	}

	public Cursor queryAccountPlayers() {
		// Matches PLAYER rows whose account_type equals the string "1".
		return queryTable("PLAYER", "account_type=?", new String[]{"1"}, null);
	}

	public Cursor queryPlayersWithLast() {
		// The inner join keeps only PLAYER rows whose egls_account is also in LAST, and it adds
		// LAST's egls_account as an extra column.
		String sql = "SELECT PLAYER.*,LAST.egls_account FROM PLAYER INNER JOIN LAST ON PLAYER.egls_account=LAST.egls_account";

		return this.database.rawQuery(sql, null);
	}

	public void updatePlayer(ContentValues values, String column,
			String[] whereArgs) {
		// column must be a single column name, since "=?" is appended, and whereArgs must
		// then hold exactly one value.
		updateRows("PLAYER", values, column + "=?", whereArgs);
	}
}
