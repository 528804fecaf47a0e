/*
 * Shows a per-file-type summary as two horizontal bar charts, one plotting each entry's percentage
 * and one its count. onCreateView styles both charts, attaches a tap listener to each and starts a
 * BuscaResumo task. The task's worker step fetches the selected client's summary list once and
 * caches it in resumoArquivos, and onPostExecute then builds matching bar sets and hides the
 * spinners. Taps on either chart share the single mHorBarTooltip field, so at most one tooltip
 * exists at a time, and a per-chart flag picks which value it shows. onDestroyView cancels the
 * task.
 */
package br.com.lanrarix.sbox.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lanrarix.sbox.R;
import br.com.lanrarix.sbox.modelo.ArquivoWebService;
import br.com.lanrarix.sbox.modelo.bean.ResumoArquivos;
import br.com.lanrarix.sbox.util.Autenticacao;

import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.HorizontalBarChartView;

import java.util.List;

public class FragmentGraficoBarra extends Fragment {

    public static final String TAG = "fragment_resumo_arquivos";
    private HorizontalBarChartView barChartView;
    private HorizontalBarChartView barChartViewMb;
    private Context context;
    private TextView mHorBarTooltip;
    private View progressBar1;
    private View progressBar2;
    /**
     * Kept so onDestroyView can cancel the fetch if the view goes away before it finishes.
     */
    private BuscaResumo buscaResumo;

    private Menu menu;
    /**
     * Written by BuscaResumo on its worker thread and read by the tooltip code by entry index.
     * Because doInBackground only fetches while this is null, a recreated view reuses the list
     * already held by this fragment instance.
     */
    private List<ResumoArquivos> resumoArquivos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grafico_barra, container, false);
        context = getActivity();
        progressBar1 = v.findViewById(R.id.progressBar1);
        progressBar2 = v.findViewById(R.id.progressBar2);

        Paint mHorBarGridPaint = new Paint();
        mHorBarGridPaint.setColor(getResources().getColor(R.color.azul_escuro));
        mHorBarGridPaint.setStyle(Paint.Style.STROKE);
        mHorBarGridPaint.setAntiAlias(true);
        mHorBarGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
        // Barra horizontal 1
        barChartView = (HorizontalBarChartView) v.findViewById(R.id.chartBarView);
        barChartView.setXAxis(false);
        barChartView.setXLabels(AxisController.LabelPosition.NONE);
        barChartView.setYAxis(false);
        barChartView.setBorderSpacing(0);
        barChartView.setOnEntryClickListener(new OnEntryClickListener() {

            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                // With no tooltip open, a tap shows one. Otherwise the open tooltip is removed
                // first and a tooltip for the tapped bar follows. Passing true makes the tooltip
                // show the percentage for this chart.
                if (mHorBarTooltip == null) showHorBarTooltip(setIndex,
                        entryIndex, rect, barChartView, true);
                else dismissHorBarTooltip(setIndex, entryIndex, rect, barChartView, true);
            }
        });

        // Barra horizontal 2
        barChartViewMb = (HorizontalBarChartView) v.findViewById(R.id.chartBarViewMb);
        barChartViewMb.setXAxis(false);
        barChartViewMb.setXLabels(AxisController.LabelPosition.NONE);
        barChartViewMb.setYAxis(false);
        barChartViewMb.setBorderSpacing(0);
        barChartViewMb.setOnEntryClickListener(new OnEntryClickListener() {

            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {
                // The same toggle for the count chart, where passing false makes the tooltip show
                // the quantity instead of the percentage.
                if (mHorBarTooltip == null) showHorBarTooltip(setIndex,
                        entryIndex, rect, barChartViewMb, false);
                else dismissHorBarTooltip(setIndex, entryIndex, rect,
                        barChartViewMb, false);
            }
        });


        buscaResumo = new BuscaResumo();
        buscaResumo.execute();
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (buscaResumo != null) {
            buscaResumo.cancel(true);
        }
    }

    /**
     * Inflates a fresh tooltip, fills it from resumoArquivos at entryIndex and adds it to chart
     * beside the tapped bar. This requires resumoArquivos to be non-null and to cover entryIndex,
     * which holds once onPostExecute has drawn the bars from that same list.
     */
    private void showHorBarTooltip(int setIndex, int entryIndex, Rect rect, HorizontalBarChartView chart, boolean percentual) {
        mHorBarTooltip = (TextView) getActivity().getLayoutInflater().inflate(R.layout.horbar_tooltip, null);
        // O williamchart 2.2 informa o índice da barra na ordem da lista
        if (percentual) {
            mHorBarTooltip.setText(Float.toString(resumoArquivos.get(entryIndex).getPercentual()));
        } else {
            mHorBarTooltip.setText(resumoArquivos.get(entryIndex).getQuantidade()+"");
        }

        mHorBarTooltip.setIncludeFontPadding(false);
        // The tooltip is a fixed 30dp by 15dp box.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) Tools.fromDpToPx(30),
                (int) Tools.fromDpToPx(15));
        // The box starts at the bar's right end. The top is shifted so the 15dp box is centred on
        // the bar. For example, with top 100, bottom 140 and 15dp = 30px, top = 100 - (15 - 20) =
        // 105, giving a box centre of 120, the same as the bar's.
        layoutParams.leftMargin = rect.right;
        layoutParams.topMargin = (rect.top)
                - (int) ((Tools.fromDpToPx(15) / 2) - (rect.bottom - rect.top)
                / 2);
        mHorBarTooltip.setLayoutParams(layoutParams);
        // The fade-and-slide entrance uses the view animation API from API 12 on. Older devices
        // just show the tooltip in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mHorBarTooltip.setAlpha(0);
            mHorBarTooltip.animate().setDuration(200).alpha(1).translationX(10);
        }
        chart.addView(mHorBarTooltip);
    }


    /**
     * Removes the current tooltip and, unless entryIndex is -1, shows one for the tapped entry. On
     * API 16 and later, removal waits for a 100 ms fade through withEndAction, so mHorBarTooltip
     * stays non-null until the animation ends.
     */
    private void dismissHorBarTooltip(final int setIndex, final int entryIndex, final Rect rect, final HorizontalBarChartView chart, final boolean percentual) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mHorBarTooltip.animate()
                    .setDuration(100)
                    .alpha(0)
                    .translationX(-10)
                    .withEndAction(new Runnable() {

                        @Override
                        public void run() {
                            // Clearing the field after removal is what sends the next tap down the
                            // show branch.
                            chart.removeView(mHorBarTooltip);
                            mHorBarTooltip = null;
                            if (entryIndex != -1)
                                showHorBarTooltip(setIndex, entryIndex,
                                        rect, chart, percentual);
                        }
                    });
        } else {
            chart.removeView(mHorBarTooltip);
            mHorBarTooltip = null;
            if (entryIndex != -1)
                showHorBarTooltip(setIndex, entryIndex, rect, chart, percentual);
        }
    }


    class BuscaResumo extends AsyncTask<Void, Void, List<ResumoArquivos>> {
        @Override
        protected List<ResumoArquivos> doInBackground(Void... params) {
            // The list is fetched only once per fragment instance, and later runs return the
            // cached list.
            if (resumoArquivos == null) {
                ArquivoWebService arquivoWebService = new ArquivoWebService();
                // Runs on the worker thread, using the code of the client currently selected in
                // Autenticacao.
                resumoArquivos = arquivoWebService.listarResumoDeArquivos(
                        Autenticacao.getClienteSelecionado(context).getCodigo());
            }
            return resumoArquivos;
        }

        @Override
        protected void onPostExecute(List<ResumoArquivos> value) {
            super.onPostExecute(value);

            // A null list and an empty list both end in the error toast, and the spinners then
            // stay visible.
            if (value != null && !value.isEmpty()) {
                BarSet barSet = new BarSet();
                BarSet barSetQtd = new BarSet();

                int corPar = context.getResources().getColor(R.color.azul_escuro);
                int corImpar = context.getResources().getColor(R.color.azul_escuro2);

                // Both sets get one bar per entry in list order, so bar i in either chart maps
                // back to value.get(i). The tooltip's index lookup relies on this.
                for (int i=0; i<value.size(); i++) {
                    ResumoArquivos r = value.get(i);
                    Bar bar = new Bar(r.getTipoArquivo(), r.getPercentual());
                    Bar barQtd = new Bar(r.getTipoArquivo(), r.getQuantidade());
                    // Colours alternate by index: 0, 2, 4 get azul_escuro and 1, 3, 5 get
                    // azul_escuro2, the same in both charts.
                    if (i%2 == 0) {
                        bar.setColor(corPar);
                        barQtd.setColor(corPar);
                    } else {
                        bar.setColor(corImpar);
                        barQtd.setColor(corImpar);
                    }
                    barSet.addBar(bar);
                    barSetQtd.addBar(barQtd);
                }

                barChartView.addData(barSet);
                barChartView.show();

                barChartViewMb.addData(barSetQtd);
                barChartViewMb.show();

                progressBar1.setVisibility(View.GONE);
                progressBar2.setVisibility(View.GONE);

            } else {
                Toast.makeText(context, "Houve algum erro. Tente novamente.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
