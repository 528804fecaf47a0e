/*
 * Lists notifications as rows of title, relative date and HTML text, each inflated from
 * item_listview_notificacao. getView binds the row's views into a Holder tagged on the row, and
 * setUpItem fills them from the Notificacao at that position. addItem appends a notification and
 * refreshes the list.
 */
package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Notificacao;

import java.util.List;

public class ListViewAdapterNotificacoes extends BaseAdapter {

    private Context context;
    private List<Notificacao> listaItens;

    public ListViewAdapterNotificacoes(Context context, List<Notificacao> lista) {
        this.context = context;
        this.listaItens = lista;
    }

    public static class Holder {
        Notificacao notificacao;

        TextView textViewTitulo;
        TextView textViewData;
        TextView textViewSistema;

        TextView textViewTexto;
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
        View row = inflater.inflate(R.layout.item_listview_notificacao, parent, false);
        Holder holder;
        holder = new Holder();
        holder.notificacao = listaItens.get(position);

        holder.textViewSistema = (TextView) row.findViewById(R.id.textViewSistema);
        holder.textViewData = (TextView) row.findViewById(R.id.textViewData);
        holder.textViewTitulo = (TextView) row.findViewById(R.id.textViewTitulo);
        holder.textViewTexto = (TextView) row.findViewById(R.id.textViewTexto);
        // LinkMovementMethod lets the user click the link spans that Html.fromHtml creates in the
        // text.
        holder.textViewTexto.setMovementMethod(LinkMovementMethod.getInstance());

        row.setTag(holder);

        setUpItem(holder);
        return row;
    }

    private void setUpItem(Holder holder) {
        // The text is parsed as HTML, so tags such as links or bold are rendered rather than shown
        // literally; getTexto must be non-null.
        holder.textViewTexto.setText(Html.fromHtml(holder.notificacao.getTexto()));
        // Shows the date relative to the current clock at second resolution, such as "30 seconds
        // ago" or "2 hours ago"; getData must be non-null.
        holder.textViewData.setText(DateUtils.getRelativeTimeSpanString(holder.notificacao.getData().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
        holder.textViewTitulo.setText(holder.notificacao.getTitulo());
    }

    public boolean addItem(Notificacao notificacao) {
        boolean r = listaItens.add(notificacao);
        notifyDataSetChanged();
        return r;
    }
}
