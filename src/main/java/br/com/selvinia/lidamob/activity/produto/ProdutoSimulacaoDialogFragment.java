/*
 * A dialog for trying out a single product's price: the user changes quantity, price table and
 * discount and sees unit price, total, IPI, ST, profit and markup, while the add, details,
 * statistics and stock actions are hidden. onCreateView restores the product and binds the views,
 * and onResume then runs init, which loads the selected table's price, attaches text watchers and
 * builds the price-table list. The discount and discounted-price fields drive each other through
 * watchers guarded by two flags. Every change ends in updateValorTotalItem, which reads the base
 * price from the Double tag on mPreco and recomputes taxes, totals, profit and markup.
 */
package br.com.selvinia.lidamob.activity.produto;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.pedido.DialogTodosVolumes;
import br.com.selvinia.lidamob.activity.pedido.PedidoFiltrosDialogFragment;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoCaller;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.FiltrosProdutosBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, as the price-table adapter's callback (onClickTabelaPreco) and
 * as the receiver of message and yes/no answers.
 */
public class ProdutoSimulacaoDialogFragment extends DialogFragment implements View.OnClickListener, TabelaPrecoCaller, IShowMessageCaller, IShowQuestionYesNoCaller {

    private TextView mDescricao;
    private EditText mQuantidade;
    private ImageButton mQuantidadeMais;
    private ImageButton mQuantidadeMenos;
    private EditText mPrecoVenda;
    private EditText mPreco;
    private EditText mDesconto;
    private EditText mValorTotal;
    private EditText mValorSubTrib;
    private EditText mValorIpi;
    private EditText mPrecoDesconto;
    private EditText mCusto;
    private EditText mLucro;
    private EditText mPercLucro;
    private EditText mMarkup;
    private EditText mUnidadePorCaixa;
    private LinearLayout mContainerUnidMedida;
    private EditText mTabelaPreco;
    private TabelaPrecoAdapter mAdapterTabelaPreco;
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    private FiltrosProdutosBusiness mFiltroBusiness;
    private ImageButton mCancelar;

    /**
     * Request code passed to ShowMessage when a discount of 100% or more is typed; onShowMessage
     * takes no action on it.
     */
    private static final int TAG_DESCONTO_100 = 0;
    /**
     * Request code checked in onShowQuestionYes; a yes answer marks the quantity field's tag as
     * true.
     */
    private static final int TAG_ESTOQUE_AVISA_PERMITE_VENDA = 2;
    private TextView mClassificacao;

    /**
     * Code of the price table whose prices are shown. init reads it to pick the starting price and
     * the table label, and onClickTabelaPreco replaces it.
     */
    public long mCodTabPreco;
    public boolean mProdutoEditar;
    /**
     * Product being simulated. It must be set before the dialog is created, because fillLayout
     * reads its fields directly. It is also saved and restored under the "produto" key.
     */
    public ProdutosBusiness.ProdutosDados mProduto;
    /**
     * When true, the next text change on that field is processed. Code that sets the other field's
     * text programmatically sets the flag to false first, and the watcher sets it back to true, so
     * one edit does not bounce between discount and discounted price.
     */
    public boolean mIgnoreEventPrecoVenda;
    public boolean mIgnoreEventDesconto;

    private Bundle mSavedInstanceState;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the product under the same key that onCreateView and onResume read back.
        outState.putSerializable("produto", mProduto);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title bar; the layout provides its own header.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.fragment_adiciona_pedido, container, false);

        // Both flags start true so the first user edit of discount or discounted price is handled.
        mIgnoreEventPrecoVenda = true;
        mIgnoreEventDesconto = true;

        // Kept for onResume. The product is also restored here because fillLayout runs before
        // onResume and needs it.
        mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            mProduto = (ProdutosBusiness.ProdutosDados) savedInstanceState.getSerializable("produto");
        }

        mFiltroBusiness = FiltrosProdutosBusiness.getInstance(getActivity());

        // Binds views and hides the order-only controls; values are filled later in init, from
        // onResume.
        fillLayout(view);
        KeyboardHelper.showKeyboard(getActivity(), mQuantidade);
        return view;
    }

    @Override
    public void onResume() {


        // Restores the product again on resume from the bundle kept in onCreateView, then fills
        // every field.
        if (mSavedInstanceState != null) {
            mProduto = (ProdutosBusiness.ProdutosDados) mSavedInstanceState.getSerializable("produto");
        }

        init();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Dismisses the dialog whenever the fragment pauses, so it does not stay open after the
        // user leaves the screen.
        close();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds every field, wires the click listeners and sets up visibility. The add, details,
     * statistics and stock buttons and their separators are hidden, leaving only cancel, volume
     * and the quantity controls.
     */
    private View fillLayout(View view) {

        mDescricao = (TextView) view.findViewById(R.id.descricao_produto);
        mClassificacao = (TextView) view.findViewById(R.id.classificacao_produto);
        mQuantidade = (EditText) view.findViewById(R.id.edit_quantidade);

        mQuantidadeMais = (ImageButton) view.findViewById(R.id.button_quantidade_mais);
        mQuantidadeMais.setOnClickListener(this);
        mQuantidadeMais.requestFocus();
        mQuantidadeMenos = (ImageButton) view.findViewById(R.id.button_quantidade_menos);
        mQuantidadeMenos.setOnClickListener(this);
        mContainerUnidMedida = (LinearLayout) view.findViewById(R.id.container_peso);
        mPrecoVenda = (EditText) view.findViewById(R.id.edit_preco_venda);
        mPreco = (EditText) view.findViewById(R.id.edit_preco);
        mPrecoDesconto = (EditText) view.findViewById(R.id.edit_preco_desconto);
        mDesconto = (EditText) view.findViewById(R.id.edit_desconto);
        mValorTotal = (EditText) view.findViewById(R.id.edit_valor_total);
        mCusto = (EditText) view.findViewById(R.id.edit_custo);
        mLucro = (EditText) view.findViewById(R.id.edit_lucro);
        mPercLucro = (EditText) view.findViewById(R.id.edit_percentual_lucro);
        mMarkup = (EditText) view.findViewById(R.id.edit_markup);
        mUnidadePorCaixa = (EditText) view.findViewById(R.id.edit_unidade_por_caixa);
        // Units per box is shown as a clickable field; tapping it copies its value into the
        // quantity (see onClick).
        mUnidadePorCaixa.setText(PedidoUtil.formataNumero(mProduto.unidadePorCaixa, false));
        mUnidadePorCaixa.setOnClickListener(this);

        // With a zero cost, the cost, profit, profit percentage and markup rows are hidden, since
        // those figures are computed relative to cost.
        if (mProduto != null && mProduto.custo == 0) {
            LinearLayout linearMarkup = (LinearLayout) view.findViewById(R.id.container_markup);
            linearMarkup.setVisibility(View.GONE);

            LinearLayout linearCusto = (LinearLayout) view.findViewById(R.id.container_custo_produto);
            linearCusto.setVisibility(View.GONE);

            LinearLayout linearLucro = (LinearLayout) view.findViewById(R.id.container_lucro);
            linearLucro.setVisibility(View.GONE);

            LinearLayout linearPerc = (LinearLayout) view.findViewById(R.id.container_percentual_lucro);
            linearPerc.setVisibility(View.GONE);
        }

        mValorIpi = (EditText) view.findViewById(R.id.edit_ipi);
        mValorSubTrib = (EditText) view.findViewById(R.id.edit_st);
        mTabelaPreco = (EditText) view.findViewById(R.id.edit_tabela_preco);

        ImageButton button = (ImageButton) view.findViewById(R.id.button_cancelar);
        button.setOnClickListener(this);
        View viewCancelar = view.findViewById(R.id.view_cancelar);
        // The cancel separator and the volume button appear only when the product has a non-empty
        // volume.
        viewCancelar.setVisibility(!TextUtils.isEmpty(mProduto.volume) ? View.VISIBLE : View.GONE);

        button = (ImageButton) view.findViewById(R.id.button_volume);
        button.setOnClickListener(this);
        button.setVisibility(!TextUtils.isEmpty(mProduto.volume) ? View.VISIBLE : View.GONE);

        View viewVolume = view.findViewById(R.id.view_volume);
        viewVolume.setVisibility(View.GONE);

        button = (ImageButton) view.findViewById(R.id.button_adicionar);
        button.setVisibility(View.GONE);

        button = (ImageButton) view.findViewById(R.id.button_detalhes);
        button.setVisibility(View.GONE);

        View viewDetalhes = view.findViewById(R.id.view_detalhes);
        viewDetalhes.setVisibility(View.GONE);

        button = (ImageButton) view.findViewById(R.id.button_estatisticas);
        button.setVisibility(View.GONE);

        View viewEstatisticas = view.findViewById(R.id.view_estatisticas);
        viewEstatisticas.setVisibility(View.GONE);

        button = (ImageButton) view.findViewById(R.id.button_estoque);
        button.setVisibility(View.GONE);

        View viewEstoque = view.findViewById(R.id.view_estoque);
        viewEstoque.setVisibility(View.GONE);

        return view;
    }

    /**
     * Toggles click, cursor and both focus modes together, so a field is either fully editable or
     * fully read-only; a null view is ignored.
     */
    protected void setEditable(EditText view, boolean editable){
        if(view != null)
        {
            view.setClickable(editable);
            view.setCursorVisible(editable);
            view.setFocusable(editable);
            view.setFocusableInTouchMode(editable);
        }
    }

    private void init() {


        if (mProduto != null) {

            mDescricao.setText(mProduto.descricao);
            mClassificacao.setText(mProduto.classificacao);
            // Typing a quantity recomputes the totals. Empty text is skipped, so clearing the
            // field leaves the previous totals in place.
            mQuantidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s)) {
                        updateValorTotalItem();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The weight container is shown only for products sold by weight.
            mContainerUnidMedida.setVisibility(PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso) ? View.VISIBLE : View.GONE);

            // Starting base price comes from the product's price list for the selected table, with
            // neutral adjustment arguments; it fills both the price and the discounted-price
            // fields.
            double novoPreco = PedidoUtil.retornaPreco(mProduto.todosPrecosTabela, mCodTabPreco, false, 0, mProduto.vendidoPorPeso, mProduto.pesoLiquido, 0, 0, mProduto.aplicaFatorAjuste, 1.0, 0);
            mPreco.setText(PedidoUtil.formatValor(novoPreco, true));
            // The numeric price is kept as a Double tag because updateValorTotalItem reads the tag
            // instead of parsing the formatted text.
            mPreco.setTag(novoPreco);
            mPrecoDesconto.setText(PedidoUtil.formatValor(novoPreco, true));
            // Quantity starts at the sales lot; this setText also fires the quantity watcher.
            mQuantidade.setText(PedidoUtil.formataNumero(mProduto.loteVenda, false));

            // Tax breakdown for one unit. Slot 0 is the price with taxes, slot 1 the IPI and slot
            // 2 the ST. Only a three-element result is applied.
            String[] valores = PedidoUtil.retornaImpostosPreco(novoPreco, "RS", 1, mProduto.ipi, 1, mProduto.subTrib, getRateioFrete());

            if (valores != null && valores.length == 3) {
                double precoVenda = PedidoUtil.desformataNumero(valores[0]);
                mPrecoVenda.setText(PedidoUtil.formatValor(precoVenda, true));
                mValorIpi.setText(valores[1]);
                mValorSubTrib.setText(valores[2]);
            }


            setEditable(mPrecoDesconto, true);


            // Editing the discounted price derives the discount percentage, unless calculaDesconto
            // itself has just written this field.
            mPrecoDesconto.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mIgnoreEventPrecoVenda) {
                        if (!TextUtils.isEmpty(s)) {
                            calculaDescontoPeloPreco(s.toString());
                        }
                    }
                    // Re-arms the flag after each change, so only the single programmatic write
                    // after calculaDesconto is skipped.
                    mIgnoreEventPrecoVenda = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            mDesconto.setText(PedidoUtil.formatValor(0, true));
            // Discount starts at zero and is editable only for products not sold by weight.
            setEditable(mDesconto, !PedidoUtil.vendidoPorPeso( mProduto.vendidoPorPeso));

            mDesconto.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Recomputes the discounted price from the typed percentage unless
                    // calculaDescontoPeloPreco just wrote it.
                    if (mIgnoreEventDesconto) {
                        calculaDesconto(s.toString());
                    }

                    mIgnoreEventDesconto = true;

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });



            // Initial totals with the starting quantity, price and zero discount.
            updateValorTotalItem();
        }

        // Builds one price entry per available table, using the same product price data, so the
        // table picker can show each table's price.
        List<ProdutoTabelaPreco> tabelas = mFiltroBusiness.getListTabelaPreco();

        List<TabelaPrecoAdapter.PrecoAdapterHolder> precos = new ArrayList<>();

        for (ProdutoTabelaPreco tabela : tabelas) {

            double preco = 0;



            preco = PedidoUtil.consultaNovoPreco(mProduto.todosPrecosTabela, tabela.getCodigo(), false,
                    0, mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                    0, 0, mProduto.aplicaFatorAjuste, 1, 0);

            // Price label uses the device's default locale currency format.
            String codigoPreco = NumberFormat.getCurrencyInstance().format(preco);
            precos.add(new TabelaPrecoAdapter.PrecoAdapterHolder(codigoPreco, preco));
        }

        // The adapter calls back onClickTabelaPreco on this fragment when a table is picked.
        mAdapterTabelaPreco = new TabelaPrecoAdapter(getActivity(), tabelas, precos, this);

        mTabelaPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openDialogFiltroFragment(mAdapterTabelaPreco, getString(R.string.tabela_de_preco_));
            }
        });


        // Shows the current table as "code - description" and stores its code as the tag that
        // onclickVolume reads. Nothing is set if the adapter has no table with mCodTabPreco.
        ProdutoTabelaPreco terminal = mAdapterTabelaPreco.getItem(mCodTabPreco);

        if (terminal != null) {
            mTabelaPreco.setText(terminal.getCodigo() + " - " + terminal.getDescricao());
            mTabelaPreco.setTag(terminal.getCodigo());
        }

        // Cost is fixed per product; profit and markup are computed from it and the discounted
        // price.
        mCusto.setText(PedidoUtil.formatValor(mProduto.custo, true));
        calculaLucro();
        calculaMarkup();

    }

    /**
     * Total for the line. The unit price from the mPreco tag gets the discount percentage, is
     * multiplied by quantity, and goes through the tax calculation. Example: price 50, discount
     * 10, quantity 3 gives 45 × 3 = 135 before taxes.
     */
    private void updateValorTotalItem() {

        // Guards calls made before fillLayout has bound the views.
        if (mValorTotal == null) {
            return;
        }

        double quantidade = PedidoUtil.desformataNumero(mQuantidade.getText().toString());
        // Requires the tag to hold a Double, set in init and in onClickTabelaPreco.
        double preco = (Double) mPreco.getTag();
        double desconto = PedidoUtil.desformataNumero(mDesconto.getText().toString());

        double precoComDesconto = calculaDescontoProduto(preco, desconto);
        double precoTotalProduto = precoComDesconto * quantidade;

        double rateioFrete = getRateioFrete();
        // Taxes are calculated on the whole line value, not per unit, with the freight share from
        // getRateioFrete.
        String[] valores = PedidoUtil.retornaImpostosPreco(precoTotalProduto, "RS", 1, mProduto.ipi, 1, mProduto.subTrib, rateioFrete);

        if (valores != null && valores.length == 3) {

            double valorTotal = PedidoUtil.desformataNumero(valores[0]);
            // Unit price with taxes is the taxed total spread over the quantity; a zero quantity
            // shows 0 instead of dividing.
            double valorUnitario = quantidade != 0 ? valorTotal / quantidade : 0;

            mPrecoVenda.setText(PedidoUtil.formatValor(valorUnitario, true));
            mValorTotal.setText(PedidoUtil.formatValor(valorTotal, true));
            mValorIpi.setText(valores[1]);
            mValorSubTrib.setText(valores[2]);
            calculaLucro();
            calculaMarkup();
        }
    }

    /**
     * Opens the generic filter dialog with the given adapter and title; the reference is kept so
     * onClickTabelaPreco can dismiss it after a choice.
     */
    private void openDialogFiltroFragment(AbstractFiltroAdapter adapter, String titulo) {
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();
        mDialogFiltroFragment.mAdapter = adapter;
        mDialogFiltroFragment.mPedidoFiltroNome = titulo;

        mDialogFiltroFragment.show(getActivity().getSupportFragmentManager(), "PedidoFiltrosFragment");
    }

    private void close() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancelar:
                close();
                break;
            case R.id.button_volume:
                onclickVolume();
                break;

            case R.id.button_quantidade_mais:
                onClickQuantidadeMais();
                break;

            case R.id.button_quantidade_menos:
                onClickQuantidadeMenos();
                break;
            // Copying units per box into the quantity fires the quantity watcher, which updates
            // the totals.
            case R.id.edit_unidade_por_caixa:
                mQuantidade.setText(mUnidadePorCaixa.getText());
                break;
            default:
                break;
        }
    }

    /**
     * Copies the adapter's tables and prices into a new holder and opens the volumes dialog as a
     * child fragment. It passes the product's volume, the company code, the product and the
     * selected table code taken from mTabelaPreco's tag.
     */
    private void onclickVolume() {

        DialogTodosVolumes.ListaTabelaPreco listaTabelaPreco = new DialogTodosVolumes.ListaTabelaPreco();
        listaTabelaPreco.listTabelaPreco = new ArrayList<>(mAdapterTabelaPreco.getData());
        listaTabelaPreco.listPrecos = new ArrayList<>(mAdapterTabelaPreco.getPrecos());

        DialogTodosVolumes dialogTodosVolumes = DialogTodosVolumes.newInstance(new DialogTodosVolumes.IDialogTodosVolumesCaller() {
            @Override
            public void onClickOK(String itemRetornar) {

            }
        }, mProduto.volume, mFiltroBusiness.getCodigoEmpresa(), mProduto, (Long) mTabelaPreco.getTag(), listaTabelaPreco);

        dialogTodosVolumes.show(getChildFragmentManager(), "PedidoFiltrosFragment");
    }

    /**
     * Adds one sales lot to the current quantity. Example: quantity 10 with lot 5 becomes 15.
     */
    private void onClickQuantidadeMais() {

        double quantidade = PedidoUtil.desformataNumero(mQuantidade.getText().toString());
        quantidade = quantidade + mProduto.loteVenda;

        mQuantidade.setText(PedidoUtil.formataNumero(quantidade, false));
        updateValorTotalItem();

    }

    /**
     * Subtracts one sales lot, clamped at zero. Example: quantity 3 with lot 5 gives -2, so 0 is
     * shown.
     */
    private void onClickQuantidadeMenos() {

        double quantidade = PedidoUtil.desformataNumero(mQuantidade.getText().toString());
        quantidade = quantidade - mProduto.loteVenda;

        if (quantidade >= 0) {
            mQuantidade.setText(PedidoUtil.formataNumero(quantidade, false));
        } else {
            mQuantidade.setText(PedidoUtil.formataNumero(0, false));
        }
        updateValorTotalItem();

    }

    /**
     * Applies a discount percentage to the base price shown in mPreco and writes the result to the
     * discounted-price field. For products sold by weight, or with empty text, the full price is
     * written instead.
     */
    private void calculaDesconto(String descPerc) {

        double preco = PedidoUtil.desformataNumero(mPreco.getText().toString());

        if (!PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso) && !TextUtils.isEmpty(descPerc)) {

            double perc = PedidoUtil.desformataNumero(descPerc);
            // A discount of 100% or more shows a message and returns, leaving the discounted price
            // and totals as they were.
            if (perc >= 100.0) {

                new ShowMessage(getActivity(), getString(R.string.desconto_tem_que_ser_menor_que_100), TAG_DESCONTO_100, true, this);
                return;
            }

            preco = calculaDescontoProduto(preco, perc);
        }

        // Stops the discounted-price watcher from turning this programmatic write back into a
        // discount.
        mIgnoreEventPrecoVenda = false;

        mPrecoDesconto.setText(PedidoUtil.formatValor(preco, true));
        updateValorTotalItem();

    }

    /**
     * Called by the price-table adapter when a table is picked. It switches the selected table,
     * updates the label and tag and closes the picker, then reloads the base price for that table.
     */
    @Override
    public void onClickTabelaPreco(ProdutoTabelaPreco tabelaPreco) {

        if (tabelaPreco != null) {

            mCodTabPreco = tabelaPreco.getCodigo();
            mTabelaPreco.setText(tabelaPreco.getCodigo() + " - " + tabelaPreco.getDescricao());
            mTabelaPreco.setTag(tabelaPreco.getCodigo());
            // Relies on the picker opened by openDialogFiltroFragment still being referenced.
            mDialogFiltroFragment.dismiss();

            String preco = PedidoUtil.retornaPrecoFormatado(mProduto.todosPrecosTabela, mCodTabPreco, false,
                    0, mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                    0, 0, mProduto.aplicaFatorAjuste, 1, 0);

            // The tag takes the new price too, since updateValorTotalItem reads it. Re-running
            // calculaDesconto with the current discount refreshes the discounted price and the totals.
            mPreco.setText(preco);
            mPreco.setTag(PedidoUtil.desformataNumero(preco));
            calculaDesconto(mDesconto.getText().toString());
        }
    }

    @Override
    public Context getContext() {
        // Returns the host context the fragment is attached to.
        return super.getContext();
    }

    @Override
    public void onShowMessage(int requestCode, Object result) {

    }

    /**
     * A yes answer to the stock question marks the quantity as allowed via its tag.
     */
    @Override
    public void onShowQuestionYes(int requestCode, Object result) {

        if (TAG_ESTOQUE_AVISA_PERMITE_VENDA == requestCode) {
            mQuantidade.setTag(true);
        }
    }

    @Override
    public void onShowQuestionNo(int requestCode, Object result) {

    }

    /**
     * Derives the discount percentage from a typed discounted price. Example: base 50 and new
     * price 45 give 45 / 50 = 0.9, so the discount is 100 - 90 = 10.
     */
    private void calculaDescontoPeloPreco(String text) {

        double preco = PedidoUtil.desformataNumero(mPreco.getText().toString());
        double desconto = 0;

        if (!TextUtils.isEmpty(text)) {

            double pNovo = PedidoUtil.desformataNumero(text);

            double rs = (pNovo / preco);
            desconto = 100 - (rs * 100);
        }

        // Stops the discount watcher from recomputing the discounted price from this write.
        mIgnoreEventDesconto = false;

        mDesconto.setText(PedidoUtil.formatValor(desconto, true));
        updateValorTotalItem();
    }


    /**
     * Profit is the discounted price minus cost, and the percentage is relative to cost. Example:
     * price 50, discount 10 and cost 30 give 45 - 30 = 15 profit, which is 50%.
     */
    public void calculaLucro() {

        double preco = PedidoUtil.desformataNumero(mPreco.getText().toString());
        double desconto = PedidoUtil.desformataNumero(mDesconto.getText().toString());
        double custo = mProduto.custo;

        double precoFinal = calculaDescontoProduto(preco, desconto);

        double lucro = precoFinal - custo;
        double percentual = lucro / custo * 100;

        mLucro.setText(PedidoUtil.formatValor(lucro, true));
        mPercLucro.setText(PedidoUtil.formatValor(percentual, true));
    }

    /**
     * Markup is the discounted price divided by cost. Example: 45 / 30 = 1.5.
     */
    public void calculaMarkup() {

        double mark = 0;

        double preco = PedidoUtil.desformataNumero(mPreco.getText().toString());
        double desconto = PedidoUtil.desformataNumero(mDesconto.getText().toString());
        double custo = mProduto.custo;
        double precoFinal = calculaDescontoProduto(preco, desconto);

        mark = precoFinal / custo;

        mMarkup.setText(PedidoUtil.formatValor(mark, true));
    }

    /**
     * Takes the discount in percent. Example: preco 50 and desconto 10 become 0.10, so the result
     * is 50 - 5 = 45.
     */
    private double calculaDescontoProduto(double preco, double desconto) {
        desconto /= 100;
        return preco - preco * desconto;
    }

    /**
     * Freight share passed to both tax calculations; here it is always zero.
     */
    public double getRateioFrete() {
        return 0;
    }

}
