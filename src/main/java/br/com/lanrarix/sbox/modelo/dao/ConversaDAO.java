/*
 * Reads and writes the "conversa" table and turns each row into a Conversa with its participants,
 * its messages and its latest message attached. Loading a row asks ConversaUsuarioDAO for the
 * users and MensagemDAO for the messages and the last message, so each conversation loaded costs
 * three more queries. inserir matches rows on idonline: it updates the row when one exists and
 * inserts one otherwise. buscarTudo orders the list by the id of each conversation's latest
 * message, newest first.
 */
package br.com.lanrarix.sbox.modelo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanrarix.sbox.modelo.banco.ConexaoSQLite;
import br.com.lanrarix.sbox.modelo.bean.Conversa;
import br.com.lanrarix.sbox.modelo.bean.Mensagem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversaDAO {

    SQLiteDatabase conexao;
    private MensagemDAO mensagemDAO;
    private ConversaUsuarioDAO conversaUsuarioDAO;

    /**
     * Both helper DAOs are built from the same context because preencherModelo needs them for
     * every row it loads.
     */
    public ConversaDAO(Context context) {
        conexao = ConexaoSQLite.getInstance(context);
        mensagemDAO = new MensagemDAO(context);
        conversaUsuarioDAO = new ConversaUsuarioDAO(context);
    }

    /**
     * @return Lista de Conversas ordenada pela última mensagem (mais recente primeiro)
     */
    public List<Conversa> buscarTudo() {
        List<Conversa> lista = new ArrayList<Conversa>();

        //Primeiro lista as conversas
        Cursor c = conexao.query("conversa", Conversa.COLUNAS, null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                lista.add(preencherModelo(c));
            } while (c.moveToNext());
        }
        c.close();

        //Depois ordena pelo id das últimas mensagens, em ordem decrescente
        Collections.sort(lista, new Comparator<Conversa>() {
            @Override
            public int compare(Conversa obj1, Conversa obj2) {
                return obj1.getUltimaMensagem().getId() < obj2.getUltimaMensagem().getId() ? -1 : (
                        obj1.getUltimaMensagem().getId() > obj2.getUltimaMensagem().getId() ? 1 : 0
                );
            }
        });
        // Collections.sort is stable, so conversations with equal ids keep their query order while
        // sorting, and that order is then flipped by the reverse.
        Collections.reverse(lista);
        return lista;
    }

    public int inserir(Conversa conversa) {

        // The lookup uses idonline, not the local id. On a match the local id is copied onto the
        // argument so that atualizar can find the row by id.
        Conversa c = buscarPorIdOnline(conversa.getIdonline());

        if (c != null) {
            conversa.setId(c.getId());
            atualizar(conversa);
        } else {
            ContentValues values = new ContentValues();
            values.put("admin", conversa.getAdmin());
            values.put("nome", conversa.getNome());
            values.put("grupo", conversa.isGrupo());
            values.put("idonline", conversa.getIdonline());
            // SQLiteDatabase.insert returns -1 when the insert fails, so the returned id is -1 in
            // that case.
            conversa.setId((int) conexao.insert("conversa", null, values));
        }

        return conversa.getId();
    }

    public Conversa buscarPorId(int idConversa) {
        Conversa r = null;
        Cursor c = conexao.query("conversa", Conversa.COLUNAS, "id=" + idConversa, null, null, null, null);
        if (c.moveToFirst()) {
            r = preencherModelo(c);
        }
        c.close();
        return r;
    }

    public Conversa buscarPorIdOnline(int idOnline) {
        Conversa r = null;
        Cursor c = conexao.query("conversa", Conversa.COLUNAS, "idonline=" + idOnline, null, null, null, null);
        if (c.moveToFirst()) {
            r = preencherModelo(c);
        }
        c.close();
        return r;
    }

    public boolean atualizar(Conversa conversa) {
        ContentValues values = new ContentValues();
        values.put("admin", conversa.getAdmin());
        values.put("nome", conversa.getNome());
        values.put("grupo", conversa.isGrupo());
        values.put("idonline", conversa.getIdonline());

        // The update is matched on the local id, so conversa.getId() must already be set. The
        // method returns true only when at least one row changed.
        int res = conexao.update("conversa", values, "id=" + conversa.getId(), null);
        return res > 0;
    }

    public boolean excluir(int idConversa) {
        // Only the conversa row is deleted. Its messages and user links are removed separately
        // through MensagemDAO.excluirPorConversa and ConversaUsuarioDAO.excluir.
        int res = conexao.delete("conversa", "id=" + idConversa, null);
        return res > 0;
    }

    private Conversa preencherModelo(Cursor c) {
        // Column indexes follow the order of Conversa.COLUNAS. Column 3 becomes a boolean by
        // testing for a value above zero, and the three nulls are filled just below.
        Conversa obj = new Conversa(c.getInt(0), c.getInt(1), c.getString(2), (c.getInt(3) > 0), null, null, null, c.getInt(4));

        obj.setUsuarios(conversaUsuarioDAO.buscarUsuariosPorConversa(obj.getId()));
        obj.setMensagens(mensagemDAO.buscarPorConversa(obj.getId()));
        obj.setUltimaMensagem(mensagemDAO.buscarUltima(obj.getId()));

        // Gives conversations with no messages a placeholder, so the comparator in buscarTudo
        // never dereferences null.
        if (obj.getUltimaMensagem() == null) {
            obj.setUltimaMensagem(new Mensagem());
        }

        return obj;
    }
}
