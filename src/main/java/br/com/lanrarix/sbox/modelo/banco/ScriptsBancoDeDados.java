/*
 * Holds the database name, the schema version and the SQL statement arrays that ConexaoSQLite
 * passes to SQLiteHelper. Table and column names for conversa and notificacao come from the bean
 * constants, so renaming a constant changes the schema these scripts build.
 */
package br.com.lanrarix.sbox.modelo.banco;

import br.com.lanrarix.sbox.modelo.bean.Conversa;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;

public class ScriptsBancoDeDados {


    public static final String NOME_BANCO = "bd_mobile";
    protected static final int VERSAO_BANCO = 18;

    /**
     * Drops the same four tables that the create script makes. Each statement is a plain DROP
     * TABLE, so it raises an error if its table does not exist.
     */
    protected static final String[] SCRIPT_DELETE_DATABASE = {
            "DROP TABLE " + Conversa.TABELA + ";",
            "DROP TABLE conversa_usuario;",
            "DROP TABLE mensagem;",
            "DROP TABLE " + Notificacao.TABELA + ";"
    };


    /**
     * In conversa_usuario, a null conversation or user id makes SQLite skip the insert silently,
     * and the composite key allows one row per pair. In mensagem, a null text uses REPLACE, which
     * falls back to abort since the column has no default, and a null idusuario fails the
     * statement. Deleting a conversa removes its messages only when foreign keys are enabled on
     * the connection.
     */
    protected static final String[] SCRIPT_CREATE_DATABASE = {
            "CREATE TABLE [" + Conversa.TABELA + "](" +
                    "    [" + Conversa.ID + "] INTEGER CONSTRAINT [pk_conversa_id] PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "    [" + Conversa.ADMIN + "] INTEGER," +
                    "    [" + Conversa.NOME + "] VARCHAR, " +
                    "    [" + Conversa.GRUPO + "] BOOLEAN, " +
                    "    [" + Conversa.ID_ONLINE + "] INTEGER);",
            "CREATE TABLE [conversa_usuario](" +
                    "    [idconversa] INTEGER NOT NULL ON CONFLICT IGNORE," +
                    "    [idusuario] INTEGER NOT NULL ON CONFLICT IGNORE," +
                    "    PRIMARY KEY([idconversa], [idusuario]));",
            "CREATE TABLE [mensagem](" +
                    "    [id] INTEGER CONSTRAINT [pk_mensgem_id] PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "    [mensagem] TEXT NOT NULL ON CONFLICT REPLACE," +
                    "    [idusuario] INT NOT NULL ON CONFLICT FAIL," +
                    "    [nome_usuario] CHAR NOT NULL," +
                    "    [data] DATETIME, " +
                    "    [fk_idconversa] INTEGER NOT NULL CONSTRAINT [fk_idconversa] REFERENCES " + Conversa.TABELA + "([" + Conversa.ID + "]) ON DELETE CASCADE, " +
                    "    [enviada] BOOLEAN DEFAULT 1);",
            "CREATE TABLE [" + Notificacao.TABELA + "](" +
                    "    [" + Notificacao.ID + "] INTEGER PRIMARY KEY NOT NULL, " +
                    "    [" + Notificacao.TITULO + "] VARCHAR, " +
                    "    [" + Notificacao.TEXTO + "] TEXT, " +
                    "    [" + Notificacao.LIDA + "] BOOLEAN, " +
                    "    [" + Notificacao.DATA + "] DATETEXT, " +
                    "    [" + Notificacao.SISTEMA + "] VARCHAR, " +
                    "    [" + Notificacao.MODULO + "] VARCHAR, " +
                    "    [" + Notificacao.CNPJ_CLIENTE_REMETENTE + "] VARCHAR);"
    };
}
