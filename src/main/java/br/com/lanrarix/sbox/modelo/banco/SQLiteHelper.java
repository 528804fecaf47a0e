/*
 * Builds the schema from an array of statements and, on any version change handled by onUpgrade,
 * replays a second array before creating everything again. Each array entry is one statement, run
 * in order with execSQL.
 */
package br.com.lanrarix.sbox.modelo.banco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables from the create script; a new version drops them with the delete script and
 * creates them again.
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private String[] scriptCreate;
    private String[] scriptDelete;

    public SQLiteHelper(Context context, String nomeBanco, int versaoBanco, String[] scriptCreate, String[] scriptDelete) {
        // A null cursor factory selects the default cursors.
        super(context, nomeBanco, null, versaoBanco);
        this.scriptCreate = scriptCreate;
        this.scriptDelete = scriptDelete;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs in array order, so tables that others depend on must come first.
        for (String sql : scriptCreate) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops and recreates instead of migrating, so every stored row is lost when
        // the version rises.
        for (String sql : scriptDelete) {
            db.execSQL(sql);
        }
        onCreate(db);
    }
}
