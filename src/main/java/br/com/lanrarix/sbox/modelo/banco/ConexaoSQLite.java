/*
 * Hands out a writable SQLite database from one static helper. The helper is created on first use,
 * or again when its database is found closed, with the name, version and scripts from
 * ScriptsBancoDeDados. Because the method is synchronized, concurrent callers share one helper.
 */
package br.com.lanrarix.sbox.modelo.banco;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ConexaoSQLite {

    private static SQLiteHelper mSQLiteHelper;

    private ConexaoSQLite() {
    }

    public static synchronized SQLiteDatabase getInstance(Context ctx) {


        if (mSQLiteHelper == null || !mSQLiteHelper.getReadableDatabase().isOpen()) {
            mSQLiteHelper = new SQLiteHelper(ctx,
                    ScriptsBancoDeDados.NOME_BANCO,
                    ScriptsBancoDeDados.VERSAO_BANCO,
                    ScriptsBancoDeDados.SCRIPT_CREATE_DATABASE,
                    ScriptsBancoDeDados.SCRIPT_DELETE_DATABASE);
        }
        return mSQLiteHelper.getWritableDatabase();
    }
}
