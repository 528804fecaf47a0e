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
import br.com.lanrarix.sbox.modelo.bean.Mensagem;

import java.util.List;

/**
 * Chat adapter: messages whose idUsuario matches the given user use the right-hand layout, all
 * others use the left-hand one. The caller's list is used directly.
 */
public class ListViewAdapterChat extends BaseAdapter {

    private Context context;
    private List<Mensagem> listaItens;
    private List<Mensagem> listaItensAuxiliar;
    private int idUsuario;


    public ListViewAdapterChat(Context contexto, List<Mensagem> lista, int idUsuario) {

        context = contexto;
        listaItens = lista;
        this.idUsuario = idUsuario;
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

        Mensagem mensagem = listaItens.get(position); // Obtem a mensagem para saber quem enviou
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        // The layout is chosen per message, which is why each call inflates its own row instead of
        // reusing convertView.
        if ( mensagem.getIdUsuario() == idUsuario ) { // Se for o usuario que enviou, sera do lado direito

            row = inflater.inflate(R.layout.item_listview, parent, false);

            // Mensagem ainda nao enviada muda o background do container
            if( !mensagem.isEnviada() )
                row.findViewById(R.id.container).setBackgroundResource(R.drawable.rounded_azul_escuro_transparente);

        } else { // Se nao foi o usuario que enviou, sera do lado esquerdo

            row = inflater.inflate(R.layout.item_listview_left, parent, false);

        }

        MensagemHolder holder = new MensagemHolder();
        holder.mensagem = listaItens.get(position);
        holder.textViewMensagem = (TextView) row.findViewById(R.id.textViewMensagem);
        holder.textViewHorario = (TextView) row.findViewById(R.id.textViewHorario);
        row.setTag(holder);

        // Carrega os dados
        setUpItem(holder);

        return (row);
    }

    /**
     * Método utilizado para o carregar os dados contidos no Holder.
     */
    private void setUpItem(MensagemHolder holder) {
        holder.textViewMensagem.setText(holder.mensagem.getMensagem());
        // getData must not be null. It is shown relative to now, for example "2 hours ago".
        holder.textViewHorario.setText(DateUtils.getRelativeTimeSpanString(context, holder.mensagem.getData().getTime()));
    }

    /**
     * Adiciona um item e atualiza a lista
     * @param mensagem Item Customizado.
     * @return retorna Flag verdadeiro caso tenha incluido o item.
     */
    public boolean addItem(Mensagem mensagem) {
        // Returns the result of List.add and redraws the list.
        boolean r;
        r = listaItens.add(mensagem);
        notifyDataSetChanged();
        return r;
    }

    /**
     * Remove um item e atualiza a lista
     * @param mensagem Item Customizado.
     * @return retorna Flag verdadeiro caso tenha excluído do o item.
     */
    public boolean removeItem(Mensagem mensagem) {
        boolean r;
        // Removes the first element equal to mensagem under Mensagem.equals. Returns false if none
        // is found, but the list is redrawn either way.
        r = listaItens.remove(mensagem);
        notifyDataSetChanged();
        return r;
    }

    /**
     * Classe que define o layout (accessors ao Widgets) de cada view.
     */
    public static class MensagemHolder {
        Mensagem mensagem;
        TextView textViewMensagem;
        TextView textViewHorario;
    }

}
