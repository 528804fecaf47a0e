package br.com.lanrarix.sbox.componentes;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.bean.Cliente;
import br.com.lanrarix.sbox.util.Autenticacao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Client list adapter with text filtering and a marker on the selected client. listaItens is the
 * caller's list and is rewritten in place by filter.
 */
public class ListViewAdapterClientes extends BaseAdapter {

    private String idUsuario;
    private Context context;
    private List<Cliente> listaItens;
    private List<Cliente> listaItensAuxiliar;
    private Cliente clienteSelecionado;

    public ListViewAdapterClientes(Context contexto, List<Cliente> lista, Cliente clienteSelecionado) {

        context = contexto;

        listaItens = lista;
        // A copy of the full list is taken here as the source for filter. addItem and addItems add
        // to it as well, so added items survive the next filter call.
        listaItensAuxiliar = new ArrayList<Cliente>(listaItens);

        this.clienteSelecionado = clienteSelecionado;

    }

    /**
     * Define o tamanho da Lista.
     */
    @Override
    public int getCount() {
       return listaItens.size();
    }

    /**
     * Define um Objeto contendo os dados de acordo com a posição.
     */
    @Override
    public Object getItem(int position) {
        return listaItens.get(position);
    }

    /**
     * Retorna o Id do Objeto(item) selecionado.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cria e Retorna um View que será mostrado a cada item da lista.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;

        row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_listview_cliente, parent, false);

        ArquivoHolder holder = new ArquivoHolder();
        holder.cliente = listaItens.get(position);
        holder.textViewNome = (TextView) row.findViewById(R.id.textViewNome);
        holder.textViewRazao = (TextView) row.findViewById(R.id.textViewRazao);
        holder.textViewCnpj = (TextView) row.findViewById(R.id.textViewCnpj);
        holder.viewItemSelected = row.findViewById(R.id.viewItemSelected);
        row.setTag(holder);

        // Carrega os dados
        setUpItem(holder);
        return (row);
    }

    /**
     * Método utilizado para o carregar os dados contidos no Holder.
     */
    private void setUpItem(ArquivoHolder holder) {
        holder.textViewNome.setText(holder.cliente.getNome());
        holder.textViewCnpj.setText(holder.cliente.getCnpj());
        holder.textViewRazao.setText(holder.cliente.getRazao());

        // The selection marker stays visible only on the row whose codigo equals the selected
        // client's; with no selected client every marker is hidden.
        if ( clienteSelecionado != null ) {

             if ( holder.cliente.getCodigo() == clienteSelecionado.getCodigo() )
                return;

        }

        // Caso contrário, a visibilidade é setada como gone.
        holder.viewItemSelected.setVisibility(View.GONE);

    }

    /**
     * Adiciona um item e atualiza a lista
     * @param item Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(Cliente item) {
        listaItens.add(item);
        listaItensAuxiliar.add(item);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Adiciona uma lista de itens e atualiza a lista
     *
     * @param itens Lista de Itens Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido os itens.
     */
    public boolean addItems(List<Cliente> itens) {
        listaItens.addAll(itens);
        listaItensAuxiliar.addAll(itens);
        notifyDataSetChanged();
        return true;
    }

    /**
     * Filtra e Atualiza o ListView.
     *
     * @param text Texto para Filtro.
     */
    public void filter(String text) {

        // text must not be null. Matching is case-insensitive on nome in the default locale, so
        // "ana" matches "Mariana".
        String charText = text.toLowerCase(Locale.getDefault());

        if (listaItens != null) {
            listaItens.clear();
            // An empty filter restores every client from the snapshot.
            if (charText.length() == 0) {
                listaItens.addAll(listaItensAuxiliar);
            } else {
                for (Cliente cliente : listaItensAuxiliar) {
                    if (cliente.getNome().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        listaItens.add(cliente);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Rereads the selected client from Autenticacao and redraws so the marker moves to the new
     * selection.
     */
    public void updateClienteSelecionado() {

        clienteSelecionado = Autenticacao.getClienteSelecionado(context);
        notifyDataSetChanged();
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class ArquivoHolder {
        Cliente cliente;
        TextView textViewNome;
        TextView textViewRazao;
        TextView textViewCnpj;
        View viewItemSelected;
    }
}
