/*
 * Binds SolicitacaoDeArquivos requests to RecyclerView rows. Each row shows the request date, the
 * reference month and year, and a status label mapped from a numeric code. Items live in the list
 * passed to the constructor; addItems and removeItems change that list and refresh every row. Row
 * clicks are forwarded to the listener set through setOnItemClickListener, which must be set
 * before any row is tapped.
 */
package br.com.lanrarix.sbox.componentes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.SolicitacaoDeArquivos;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SolicitacaoAdapter extends RecyclerView.Adapter<SolicitacaoAdapter.SolicitacaoViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as is, so addItems and removeItems change the same list object
     * the caller passed in.
     */
    private List<SolicitacaoDeArquivos> itens;

    /**
     * The pattern gives an abbreviated month name and a four-digit year in the device's default
     * locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM/yyyy");
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SolicitacaoDeArquivos solicitacaoDeArquivos);
    }

    public SolicitacaoAdapter(Context context, List<SolicitacaoDeArquivos> itens) {
        this.context = context;
        this.itens = itens;
    }

    @Override
    public SolicitacaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_listview_solicitacao, parent, false);

        return new SolicitacaoViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(SolicitacaoViewHolder holder, final int position) {
        final SolicitacaoDeArquivos solicitacao = itens.get(position);

        // FORMAT_SHOW_DATE shows only the date part of data_solicitacao; the time is not
        // displayed.
        holder.textViewDataBusca.setText(DateUtils.formatDateTime(context,
                solicitacao.getData_solicitacao().getTime(), DateUtils.FORMAT_SHOW_DATE));

        String status = "";

        /* Status da solicitação
         *   SOLICITADO-1 | CONSULTADO-2 | ENVIADO-3 | REAGENDADO-4
         */

        switch(solicitacao.getStatus()) {
            // Codes 1 to 4 map to labels; any other value, including 0, falls to default and shows
            // "-".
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
            default:
                status = "-";
                break;
        }

        // The Calendar starts at the current moment and only day, month and year are overwritten,
        // so the time of day remains but the pattern does not show it.
        final Calendar calendar = Calendar.getInstance();
        // Dia fixo em 1 para que o mês não avance quando o dia atual não existe no mês da solicitação
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based and getMes is one-based: mes 1 becomes month 0, January.
        calendar.set(Calendar.MONTH, solicitacao.getMes() - 1);
        calendar.set(Calendar.YEAR, solicitacao.getAno());
        String data = dateFormat.format(calendar.getTime());

        holder.textViewData.setText(data);
        holder.textViewStatus.setText(status);

        // A new listener is made on each bind and captures this bind's item, so a recycled holder
        // reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so it may be set after binding but
                // must be set before a click.
                SolicitacaoAdapter.this.listener.onItemClick(solicitacao);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public SolicitacaoDeArquivos getItem(int position) {
        return itens.get(position);
    }

    /**
     * Appends to the end and refreshes all rows rather than only the inserted range.
     */
    public void addItems(List<SolicitacaoDeArquivos> lista) {
        itens.addAll(lista);
        notifyDataSetChanged();
    }

    public void removeItems() {
        itens.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class SolicitacaoViewHolder
            extends RecyclerView.ViewHolder {

        private Context context;
        /**
         * Holds the same view passed to super, so both itemView fields refer to one view.
         */
        public View itemView;
        TextView textViewData;
        TextView textViewDataBusca;
        TextView textViewStatus;

        public SolicitacaoViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            this.itemView = itemView;

            // Child views are looked up once per holder and reused on every bind.
            textViewData = (TextView) itemView.findViewById(R.id.textViewData);
            textViewDataBusca = (TextView) itemView.findViewById(R.id.textViewDataBusca);
            textViewStatus = (TextView) itemView.findViewById(R.id.textViewStatus);

        }
    }
}
