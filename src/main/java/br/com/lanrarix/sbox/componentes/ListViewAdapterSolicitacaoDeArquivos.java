/*
 * Lists file requests, showing for each the request date, the reference month and year, and a
 * status label. getView inflates item_listview_solicitacao, binds its three TextViews into a
 * holder, and setUpItem fills them. The numeric status is mapped to a label, and the mes and ano
 * pair becomes a Calendar date formatted by the dateFormat field. addItem and addItems append to
 * the list and refresh the view.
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
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ListViewAdapterSolicitacaoDeArquivos extends BaseAdapter {

    private Context context;
    private List<SolicitacaoDeArquivos> listaItens;

    public ListViewAdapterSolicitacaoDeArquivos(Context context, List<SolicitacaoDeArquivos> lista) {
        this.context = context;
        this.listaItens = lista;
    }

    public static class SolicitacaoHolder {
        SolicitacaoDeArquivos solicitacao;

        TextView textViewData;
        TextView textViewStatus;
        TextView textViewDataBusca;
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
        View row = inflater.inflate(R.layout.item_listview_solicitacao, parent, false);
        SolicitacaoHolder holder;
        holder = new SolicitacaoHolder();
        holder.solicitacao = listaItens.get(position);

        holder.textViewData = (TextView) row.findViewById(R.id.textViewData);
        holder.textViewDataBusca = (TextView) row.findViewById(R.id.textViewDataBusca);
        holder.textViewStatus = (TextView) row.findViewById(R.id.textViewStatus);

        row.setTag(holder);

        setUpItem(holder);
        return row;
    }

    private void setUpItem(SolicitacaoHolder holder) {
        // Request date formatted as a date only, in the device's locale; getData_solicitacao must
        // be non-null.
        holder.textViewDataBusca.setText(DateUtils.formatDateTime(context, holder.solicitacao.getData_solicitacao().getTime(), DateUtils.FORMAT_SHOW_DATE));

        // Status codes 1 to 4 map to Solicitado, Consultado, Enviado and Reagendado; any other
        // code leaves "-".
        String status = "-";
        switch (holder.solicitacao.getStatus()){
            case 1:
                status = "Solicitado";
                break;
            case 2:
                status = "Consultado";
                break;
            case 3:
                status = "Enviado";
                break;
            case 4:
                status = "Reagendado";
                break;
        }

        // Reference month/year of the request
        Calendar cal = Calendar.getInstance();
        // getMes() is 1-based while Calendar.MONTH is 0-based, so mes 3 becomes Calendar.MARCH.
        // The day is set to 1 so that a current day the month lacks does not roll into the next
        // month; the time stays at the current value.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH,holder.solicitacao.getMes()-1);
        cal.set(Calendar.YEAR,holder.solicitacao.getAno());

        // Produces the abbreviated month name in the default locale, a slash and the four-digit
        // year, so mes 3 gives the March abbreviation followed by "/" and the year.
        String data = dateFormat.format(cal.getTime());

        holder.textViewData.setText(data);
        holder.textViewStatus.setText(status);
    }

    public boolean addItem(SolicitacaoDeArquivos item) {
        listaItens.add(item);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Appends the whole batch and refreshes once; returns true whatever addAll reports.
     */
    public boolean addItems(List<SolicitacaoDeArquivos> items) {
        listaItens.addAll(items);
        notifyDataSetChanged();
        return true;
    }

    /**
     * One formatter is shared by every row setUpItem fills; its "MMM/yyyy" pattern takes month
     * names from the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM/yyyy");
}
