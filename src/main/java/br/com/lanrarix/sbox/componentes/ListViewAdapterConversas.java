/*
 * Shows conversations as rows of name, time of the last message, sender name and message text,
 * each inflated from item_listview_conversa. The caller passes the current user's id, and
 * setUpItem compares it with the last message's sender id to colour the text dark blue for own
 * messages and silver for others. addItem inserts a conversation at the top and updateItem moves
 * an existing one there, so the most recently added or updated conversation is listed first.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Conversa;

import java.util.List;

public class ListViewAdapterConversas extends BaseAdapter {

    private Context context;
    private List<Conversa> listaItens;
    private int idUsuario;

    public ListViewAdapterConversas(Context context, List<Conversa> lista, int idUsuario) {
        this.context = context;
        this.listaItens = lista;
        this.idUsuario = idUsuario;
    }

    public static class ConversaHolder {
        Conversa conversa;

        TextView textViewNome;
        TextView textViewHorario;
        View viewEu;

        TextView textViewMensagem;
        TextView textViewUsuario;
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
        View row = inflater.inflate(R.layout.item_listview_conversa, parent, false);
        ConversaHolder holder;
        holder = new ConversaHolder();
        holder.conversa = listaItens.get(position);

        holder.textViewNome = (TextView) row.findViewById(R.id.textViewNome);
        holder.textViewHorario = (TextView) row.findViewById(R.id.textViewHorario);
        holder.textViewUsuario = (TextView) row.findViewById(R.id.textViewUsuario);
        holder.textViewMensagem = (TextView) row.findViewById(R.id.textViewMensagem);
        holder.viewEu = row.findViewById(R.id.viewEu);
        row.setTag(holder);

        setUpItem(holder);
        return row;
    }

    private void setUpItem(ConversaHolder holder) {
        holder.textViewNome.setText(holder.conversa.getNome());
        // The time is filled only when the last message has a date, as a span relative to now such
        // as "5 minutes ago"; getUltimaMensagem itself must be non-null.
        if(holder.conversa.getUltimaMensagem().getData() != null)
        holder.textViewHorario.setText(DateUtils.getRelativeTimeSpanString(context, holder.conversa.getUltimaMensagem().getData().getTime()));
        holder.textViewUsuario.setText(holder.conversa.getUltimaMensagem().getNomeUsuario());
        holder.textViewMensagem.setText(holder.conversa.getUltimaMensagem().getMensagem());

        if(holder.conversa.getUltimaMensagem().getIdUsuario() == idUsuario){
            holder.textViewMensagem.setTextColor(context.getResources().getColor(R.color.azul_escuro));
        }else{
            holder.textViewMensagem.setTextColor(context.getResources().getColor(R.color.silver));
        }
        // The viewEu marker is hidden on every row, whoever sent the last message.
        holder.viewEu.setVisibility(View.GONE);
    }

    public boolean addItem(Conversa conversa) {
        // Inserting at index 0 puts the newest conversation first; the method returns true in
        // every case.
        listaItens.add(0, conversa);
        notifyDataSetChanged();
        return true;
    }

    public boolean updateItem(Conversa conversa) {
        // Removal finds the old entry through Conversa's equals; when nothing matches, nothing is
        // removed and the conversation is still added at the top.
        listaItens.remove(conversa);
        return addItem(conversa);
    }
}
