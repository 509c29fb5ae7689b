/*
 * Stand-in for SQLCipher's SQLiteException (see SQLiteDatabase in this folder): what a wrong passphrase throws.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String error) {
        super(error);
    }
}
