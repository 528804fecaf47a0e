/*
 * Lists users with their name, email and an online marker, each row inflated from
 * item_listview_usuario. Rows are bound through a holder class named ConversaHolder that holds a
 * Usuario. setUpItem writes "ONLINE" when isOnline is true and an empty string otherwise. addItem
 * appends one user and returns the List.add result, while addItems appends a batch and returns
 * true, and both refresh the list.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Usuario;

import java.util.List;

public class ListViewAdapterUsuarios extends BaseAdapter {

    private Context context;
    private List<Usuario> listaItens;

    public ListViewAdapterUsuarios(Context context, List<Usuario> lista) {
        this.context = context;
        this.listaItens = lista;
    }

    public static class ConversaHolder {
        Usuario usuario;

        TextView textViewNomeUsuario;
        TextView textViewEmail;
        TextView textViewStatus;
    }

    @Override
    public int getCount() {
        return listaItens.size();
    }

    @Override
    public Object getItem(int position) {
        return listaItens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.item_listview_usuario, parent, false);
        ConversaHolder holder;
        holder = new ConversaHolder();
        holder.usuario = listaItens.get(position);

        holder.textViewNomeUsuario = (TextView) row.findViewById(R.id.textViewNomeUsuario);
        holder.textViewStatus = (TextView) row.findViewById(R.id.textViewStatus);
        holder.textViewEmail = (TextView) row.findViewById(R.id.textViewEmail);
        row.setTag(holder);

        setUpItem(holder);
        return row;
    }

    private void setUpItem(ConversaHolder holder) {
        holder.textViewNomeUsuario.setText(holder.usuario.getNome());
        // An empty string rather than a hidden view marks an offline user, so the status view
        // keeps its place in the row.
        holder.textViewStatus.setText((holder.usuario.isOnline()?"ONLINE":""));
        holder.textViewEmail.setText(holder.usuario.getEmail());
    }

    public boolean addItem(Usuario usuario) {
        boolean r = listaItens.add(usuario);
        notifyDataSetChanged();
        return r;
    }

    public boolean addItems(List<Usuario> items) {
        listaItens.addAll(items);
        notifyDataSetChanged();
        return true;
    }
}
