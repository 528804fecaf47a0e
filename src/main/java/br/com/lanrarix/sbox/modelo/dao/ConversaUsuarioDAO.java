/*
 * Manages the conversa_usuario link table, which records which user codes belong to which local
 * conversation id. Links are written only for a conversation that has none yet. Rows read back are
 * turned into bare Usuario or Conversa objects that carry only an id, so callers needing full data
 * must look it up elsewhere.
 */
package br.com.lanrarix.sbox.modelo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanrarix.sbox.modelo.banco.ConexaoSQLite;
import br.com.lanrarix.sbox.modelo.bean.Conversa;
import br.com.lanrarix.sbox.modelo.bean.ConversaUsuario;
import br.com.lanrarix.sbox.modelo.bean.Usuario;

import java.util.ArrayList;
import java.util.List;

public class ConversaUsuarioDAO {

    SQLiteDatabase conexao;

    public ConversaUsuarioDAO(Context context) {
        conexao = ConexaoSQLite.getInstance(context);
    }

    /**
     * Writes links only when the conversation has none. A second call with a different user list
     * is ignored, and the conversation's local id must already be assigned, for example by
     * ConversaDAO.inserir.
     */
    public void inserir(Conversa conversa, List<Usuario> usuarios) {
        if (buscarUsuariosPorConversa(conversa.getId()).isEmpty()) {
            for (Usuario usuario : usuarios) {
                ContentValues values = new ContentValues();
                values.put("idconversa", conversa.getId());
                values.put("idusuario", usuario.getCodigo());
                conexao.insert("conversa_usuario", null, values);
            }
        }
    }

    public boolean excluir(int idConversa) {
        int res = conexao.delete("conversa_usuario", "idconversa=" + idConversa, null);
        return res > 0;
    }

    public List<Usuario> buscarUsuariosPorConversa(int idConversa) {
        List<Usuario> lista = new ArrayList<Usuario>();
        // Column 1 of ConversaUsuario.COLUNAS holds the user code and column 0 holds the
        // conversation id, as the two preencher methods read them.
        Cursor c = conexao.query("conversa_usuario", ConversaUsuario.COLUNAS, "idconversa=" + idConversa, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                lista.add(preencherModeloUsuario(c));
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    public Conversa buscarConversaPorUsuarios(int idUsuario) {
        Conversa r = null;
        // No ordering is given, so when the user belongs to several conversations only the first
        // row SQLite returns is used.
        Cursor c = conexao.query("conversa_usuario", ConversaUsuario.COLUNAS, "idusuario=" + idUsuario, null, null, null, null);
        if (c.moveToFirst()) {
            r = preencherModeloConversa(c);
        }
        c.close();
        return r;
    }

    private Usuario preencherModeloUsuario(Cursor c) {
        return new Usuario(c.getInt(1));
    }

    private Conversa preencherModeloConversa(Cursor c) {
        return new Conversa(c.getInt(0));
    }
}
