/*
 * Lets the user set quantity, price table, discount and discounted price for one product, shows
 * the taxes, freight share, profit and markup that follow from them, and then adds the product as
 * an item to the order held by the shared PedidoMainBusiness. The opener must assign mProduto,
 * mItemTmp and mPosition, and register the static caller, before the view is created. fillLayout
 * binds the views in onCreateView, and init fills them and attaches the text watchers in onResume.
 * Edits to quantity, discount or discounted price feed back through updateValorTotalItem, and the
 * two mIgnoreEvent flags keep the discount and discounted-price fields from recomputing each other
 * endlessly. Adicionar runs the validations in a fixed order, writes mItemTmp into the order,
 * totals it, closes and notifies the caller.
 */
package br.com.selvinia.lidamob.activity.pedido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.activity.produto.ProdutoDetalhesViewPagerActivity;
import br.com.selvinia.lidamob.activity.util.IShowMessageCaller;
import br.com.selvinia.lidamob.activity.util.IShowQuestionYesNoCaller;
import br.com.selvinia.lidamob.activity.util.ShowMessage;
import br.com.selvinia.lidamob.activity.util.ShowQuestionYesNo;
import br.com.selvinia.lidamob.adapter.pedido.AbstractFiltroAdapter;
import br.com.selvinia.lidamob.adapter.pedido.IUpdateListCaller;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoAdapter;
import br.com.selvinia.lidamob.adapter.pedido.TabelaPrecoCaller;
import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoMainBusiness;
import br.com.selvinia.lidamob.business.pedido.PedidoUtil;
import br.com.selvinia.lidamob.business.produto.ProdutoDetalhesBusiness;
import br.com.selvinia.lidamob.business.produto.ProdutosBusiness;
import br.com.selvinia.lidamob.helpers.KeyboardHelper;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog is its own listener: OnClickListener for the app bar and quantity buttons,
 * TabelaPrecoCaller for the price table chosen in the filter dialog, and the
 * ShowMessage/ShowQuestionYesNo callbacks, told apart by the TAG_ constants below.
 */
public class PedidoAdicionarProdutoDialogFragment extends DialogFragment implements View.OnClickListener, TabelaPrecoCaller, IShowMessageCaller, IShowQuestionYesNoCaller {

    /**
     * Static, so it is shared by every instance and must be registered through updateCaller before
     * the user can press Adicionar; onClickAdicionar calls updateList on it after closing.
     */
    private static IUpdateListCaller mCaller;
    /**
     * Kept so that onClickTabelaPreco can dismiss the filter dialog once a table has been picked.
     */
    private PedidoFiltrosDialogFragment mDialogFiltroFragment;

    /**
     * Item being built or edited. init reads codigoTabelaPreco from it without a null check, so
     * the opener must supply it; onClickAdicionar fills the rest of its fields.
     */
    public PedidoItem mItemTmp;
    public ProdutosBusiness.ProdutosDados mProduto;
    /**
     * Passed back unchanged to the caller's updateList together with mProdutoEditar.
     */
    public int mPosition;

    //appBar
    private ImageButton mDetalhes;
    private ImageButton mEstatisticas;
    private ImageButton mLoteEstoque;
    private ImageButton mCancelar;
    private ImageButton mAdicionar;
    private long mTempoInicial = 0;

    private PedidoMainBusiness mPedidoMainBusiness;
    private TextView mDescricao;
    private TextView mClassificacao;
    private EditText mQuantidade;
    private ImageButton mQuantidadeMais;
    private ImageButton mQuantidadeMenos;
    private LinearLayout mContainerUnidMedida;
    private EditText mPeso;
    private EditText mPrecoVenda;
    private EditText mPreco;
    private LinearLayout mContainerPrecoPorKg;
    private TextView mTvPrecoPorKg;
    private EditText mPrecoPorKg;
    private LinearLayout mContainerPrecoDescPorQtde;
    private EditText mPrecoDescPorQtde;
    private EditText mPrecoDesconto;
    private EditText mDesconto;
    private EditText mValorTotal;
    private EditText mCusto;
    private EditText mUnidadePorCaixa;
    private EditText mLucro;
    private EditText mPercLucro;
    private EditText mMarkup;
    private EditText mValorIpi;
    private EditText mValorSubTrib;
    private EditText mTabelaPreco;
    private EditText mUltimaPrecoVenda;
    private View mViewVolume;
    private ImageButton mVolume;
    /**
     * Bundle from onCreateView, kept so that onResume can restore position, product and item from
     * it.
     */
    private Bundle savedInstanceState;
    private PedidoConsultaBusiness mPedidoConsultaBusiness;
    private TabelaPrecoAdapter mAdapterTabelaPreco;
    /**
     * Exchange orders skip the sales-lot check in validaLoteVenda.
     */
    public boolean mPedidoTipoTroca;
    /**
     * While true, a change in mPrecoDesconto is treated as a user edit and recomputes the
     * discount. Code that writes the field sets it false first, and the watcher sets it back to
     * true after every event, so exactly one change is skipped.
     */
    public boolean mIgnoreEventPrecoVenda;
    /**
     * Same scheme as mIgnoreEventPrecoVenda, but for the discount field watcher and
     * calculaDescontoPeloPreco.
     */
    public boolean mIgnoreEventDesconto;
    public boolean mProdutoEditar;

    /**
     * Tags passed to ShowMessage/ShowQuestionYesNo so the callbacks know which prompt answered;
     * only TAG_ESTOQUE_AVISA_PERMITE_VENDA gets a reaction, in onShowQuestionYes.
     */
    private static final int TAG_DESCONTO_100 = 0;
    private static final int TAG_ESTOQUE_BLOQUEADO = 1;
    private static final int TAG_ESTOQUE_AVISA_PERMITE_VENDA = 2;
    private static final int TAG_QUANTIDADE_MAIOR_ZERO = 3;
    private static final int TAG_PRECO_MAIOR_ZERO = 4;
    private static final int TAG_LIMITE_CREDITO_BLOQUEADO = 5;
    private static final int TAG_LOTE_VENDA= 6;
    private static final int TAG_DESCONTO_ITEM_BLOQUEADO= 7;

    /**
     * Called from outside before the dialog is used; the value survives across instances because
     * the field is static.
     */
    public static void updateCaller(IUpdateListCaller fragment) {

        mCaller = fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three keys are the ones onResume reads back, so a new saved field needs a matching
        // get there.
        outState.putInt("position", mPosition);
        outState.putSerializable("produto", mProduto);
        outState.putSerializable("item", mItemTmp);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//remove titulo da tela
        View view = inflater.inflate(R.layout.fragment_adiciona_pedido, container, false);
        // Both flags start true, so the watchers added later in init react to user typing.
        mIgnoreEventPrecoVenda = true;
        mIgnoreEventDesconto = true;
        this.savedInstanceState = savedInstanceState;

        // Singleton business objects shared with the rest of the order screens; mPedido, mCliente
        // and mParametros read below live in them.
        mPedidoMainBusiness = PedidoMainBusiness.getInstance(getActivity());
        mPedidoConsultaBusiness = PedidoConsultaBusiness.getInstance(getActivity());

        mPedidoTipoTroca = PedidoUtil.isTipoPedidoTroca(getActivity(), mPedidoMainBusiness.mPedido.codigoTipoPedido);

        // Only a message is shown here; later steps still read mCliente (UF, discounts), so
        // onResume closes the dialog instead of running init() when the client is missing.
        if (mPedidoMainBusiness.mCliente == null) {
            new ShowMessage(getActivity(), getString(R.string.clientes_nao_encontrado), 0, null, null);
        }


        // fillLayout reads mProduto.unidadePorCaixa, so mProduto must already be assigned when the
        // view is created.
        fillLayout(view);

        // mQuantidade is bound in fillLayout, so the keyboard can only be requested after that
        // call.
        KeyboardHelper.showKeyboard(getActivity(), mQuantidade);

        return view;
    }

    @Override
    public void onResume() {
        // Saved values replace whatever the opener assigned, and init, which runs right after,
        // uses them.
        if (savedInstanceState != null){
            mPosition = savedInstanceState.getInt("position", 0);
            mProduto = (ProdutosBusiness.ProdutosDados) savedInstanceState.getSerializable("produto");
            mItemTmp = (PedidoItem) savedInstanceState.getSerializable("item");
        }
        // Without a client init cannot run, because it reads the UF, tax flags and discounts from
        // mCliente.
        if (mPedidoMainBusiness.mCliente == null) {
            close();
        } else {
            init();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("PEDIDO_LOG", "PedidoAdicionarProdutoDialogFragment.onStart");
        super.onStart();
    }

    @Override
    public void onPause() {
        Log.i("PEDIDO_LOG", "PedidoAdicionarProdutoDialogFragment.onPause");
        Log.i("PEDIDO_LOG", "PedidoAdicionarProdutoDialogFragment.onPause.close");
        // Any pause closes the dialog, including starting the statistics, stock or detail
        // activities; those handlers call salvaValoresTemporarios first so the edits stay in
        // mItemTmp.
        close();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i("PEDIDO_LOG", "PedidoAdicionarProdutoDialogFragment.onDestroy");
        super.onDestroy();
    }

    /**
     * Binds every view, wires the click listeners and hides the rows that have nothing to show:
     * markup, cost and profit when cost is zero, IPI when it is zero, and ST when empty. Values
     * that depend on price are filled later by init.
     */
    private View fillLayout(View v) {
        mDescricao = v.findViewById(R.id.descricao_produto);
        mClassificacao = v.findViewById(R.id.classificacao_produto);

        //Quantidade Final
        mQuantidade = v.findViewById(R.id.edit_quantidade);
        mQuantidade.setFocusableInTouchMode(true);
        mQuantidade.setFocusable(true);
        mQuantidade.requestFocus();
        mQuantidadeMais = v.findViewById(R.id.button_quantidade_mais);
        mQuantidadeMais.setOnClickListener(this);
        mQuantidadeMais.requestFocus();
        mQuantidadeMenos = v.findViewById(R.id.button_quantidade_menos);
        mQuantidadeMenos.setOnClickListener(this);

        //Peso Bruto + peso líquido
        mContainerUnidMedida = v.findViewById(R.id.container_peso);
        mPeso = v.findViewById(R.id.edit_peso);

        //Valor preço venda = preço - desconto
        mPrecoVenda = v.findViewById(R.id.edit_preco_venda);

        //Preco
        mPreco = v.findViewById(R.id.edit_preco);

        //P/Kg
        mContainerPrecoPorKg = v.findViewById(R.id.container_preco_por_kg);
        mTvPrecoPorKg = v.findViewById(R.id.tv_preco_por_kg);
        mPrecoPorKg = v.findViewById(R.id.edit_preco_por_kg);

        //Desconto P/Quantidade
        mContainerPrecoDescPorQtde = v.findViewById(R.id.container_preco_desc_por_quantidade);
        mPrecoDescPorQtde = v.findViewById(R.id.edit_preco_desc_por_quantidade);

        //Preço Final = Preço - (Preço * Desconto)
        mPrecoDesconto = v.findViewById(R.id.edit_preco_desconto);

        //Desconto
        mDesconto = v.findViewById(R.id.edit_desconto);

        //Total
        mValorTotal = v.findViewById(R.id.edit_valor_total);

        //Custo
        mCusto = v.findViewById(R.id.edit_custo);

        //Lucro
        mLucro = v.findViewById(R.id.edit_lucro);

        //% Lucro
        mPercLucro = v.findViewById(R.id.edit_percentual_lucro);

        //Markup
        mMarkup = v.findViewById(R.id.edit_markup);

        //Unidade
        mUnidadePorCaixa = v.findViewById(R.id.edit_unidade_por_caixa);
        // Tapping this field copies its value into the quantity (see the edit_unidade_por_caixa
        // case in onClick).
        mUnidadePorCaixa.setText(mPedidoMainBusiness.formataNumero(mProduto.unidadePorCaixa, false));
        mUnidadePorCaixa.setOnClickListener(this);

        //Ultimo Preço Vendido
        mUltimaPrecoVenda = v.findViewById(R.id.edit_ultimo_preco_vendido);
        // The last sold price row is shown only when parameter alt_tabela_preco_produto is 1 and
        // the product is not sold by weight; the field becomes tappable only when that price is
        // above zero.
        if (mPedidoMainBusiness.mParametros.alt_tabela_preco_produto != 1 || PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)) {
            (v.findViewById(R.id.container_ultimo_preco_vendido)).setVisibility(View.GONE);
        } else {
            (v.findViewById(R.id.container_ultimo_preco_vendido)).setVisibility(View.VISIBLE);
            double ultimoPrecoVendido = mPedidoMainBusiness.getUltimoPrecoVendido(getActivity(), mProduto.codigo, mProduto.codigoGrupo, mProduto.codigoSubGrupo);
            mUltimaPrecoVenda.setText(mPedidoMainBusiness.formatValor(ultimoPrecoVendido, true));
            if (ultimoPrecoVendido > 0) {
                mUltimaPrecoVenda.setOnClickListener(this);
            }
        }

        //Custo zerado apagar
        if (mProduto != null && mProduto.custo == 0) {
            (v.findViewById(R.id.container_markup)).setVisibility(View.GONE);
            (v.findViewById(R.id.container_custo_produto)).setVisibility(View.GONE);
            (v.findViewById(R.id.container_lucro)).setVisibility(View.GONE);
            (v.findViewById(R.id.container_percentual_lucro)).setVisibility(View.GONE);
        }

        //IPI
        mValorIpi = v.findViewById(R.id.edit_ipi);
        if (mProduto != null && mProduto.ipi == 0) {
            (v.findViewById(R.id.container_ipi)).setVisibility(View.GONE);
        }

        //ST
        mValorSubTrib = v.findViewById(R.id.edit_st);
        // ST is hidden only for an empty string or the exact texts "0.0" and "0.00"; any other
        // spelling of zero leaves the row visible.
        if (mProduto != null && (TextUtils.isEmpty(mProduto.subTrib) || mProduto.subTrib.equals("0.0") || mProduto.subTrib.equals("0.00"))) {
            (v.findViewById(R.id.container_st)).setVisibility(View.GONE);
        }

        //Tabela de preço
        mTabelaPreco = v.findViewById(R.id.edit_tabela_preco);

        //volumes
        mViewVolume = v.findViewById(R.id.view_volume);
        mVolume = v.findViewById(R.id.button_volume);
        mVolume.setOnClickListener(this);

        //appbar
        mCancelar = v.findViewById(R.id.button_cancelar);
        mCancelar.setOnClickListener(this);

        mAdicionar = v.findViewById(R.id.button_adicionar);
        mAdicionar.setOnClickListener(this);

        mDetalhes = v.findViewById(R.id.button_detalhes);
        mDetalhes.setOnClickListener(this);

        mEstatisticas = v.findViewById(R.id.button_estatisticas);
        mEstatisticas.setOnClickListener(this);

        mLoteEstoque = v.findViewById(R.id.button_estoque);
        mLoteEstoque.setOnClickListener(this);

        return v;
    }

    /**
     * Toggles clicking, cursor and focus only; the enabled state is left alone. A null field is
     * ignored.
     */
    protected void setEditable(EditText editText, boolean editable) {
        if (editText != null) {
            editText.setClickable(editable);
            editText.setCursorVisible(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);

        }
    }

    /**
     * Fills the form from mProduto and mItemTmp. It takes the base price from the selected table,
     * sets the default quantity, computes taxes and price per kg, and applies the editing rules
     * from mParametros. It restores the values of an item already in the order, builds the price
     * table adapter and computes profit, markup and the quantity-discount price. The listeners are
     * attached partway through, so some setText calls fire watchers and others do not.
     */
    private void init() {
        if (mProduto != null) {
            mDescricao.setText(mProduto.descricao);
            mClassificacao.setText(mProduto.classificacao);

            // Recomputes totals on every quantity edit; empty text is skipped so clearing the
            // field before typing does not compute with no quantity.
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
            mContainerUnidMedida.setVisibility(PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso) ? View.VISIBLE : View.GONE);
            //Peso Bruto + peso líquido
            mPeso.setText(mPedidoMainBusiness.formataNumero(mProduto.pesoLiquido, true));


            // Base unit price of the item's table, with the order's cash and default discounts and
            // adjustment factors applied. The unrounded value goes into the view tag, which
            // updateValorTotalItem and getPrecoSemArredondamento read in place of the formatted
            // text.
            double preco = PedidoUtil.retornaPreco(mProduto.todosPrecosTabela, mItemTmp.codigoTabelaPreco, false, 0,
                    mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                    mPedidoMainBusiness.mPedido.descontoAVista, mPedidoMainBusiness.mPedido.descontoPadraoPedido,
                    mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste),
                    mPedidoMainBusiness.mPedido.fatorAjustePreco, mPedidoMainBusiness.mPedido.fatorAjusteCliente);
            mPreco.setText(mPedidoMainBusiness.formatValor(preco, true));
            mPreco.setTag(preco);

            mPrecoDesconto.setText(mPedidoMainBusiness.formatValor(preco, true));

            // A weight-sold product with both weights at zero gets the table price copied into its
            // weights, on both the product and the item.
            if (PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)
                    && mProduto.pesoBruto == 0
                    && mProduto.pesoLiquido == 0) {
                mProduto.pesoBruto = preco; //preco do produto tabela pedida
                mProduto.pesoLiquido = preco;
                mItemTmp.pesoBruto = preco;
                mItemTmp.pesoLiquido = preco;

                mPeso.setText(mPedidoMainBusiness.formataNumero(mProduto.pesoLiquido, true));
            }

            // Default quantity is one sales lot, replaced by the last quantity sold rounded down
            // to a whole number of lots but never below one lot. With loteVenda 6: last 20 gives
            // 20 % 6 = 2, so 3 lots = 18; last 4 gives 6; last 12 stays 12.
            mQuantidade.setText(mPedidoMainBusiness.formataNumero(mProduto.loteVenda, false));
            double quantidadeVendida = mPedidoMainBusiness.getUltimaQuantidadeVendida();

            if (quantidadeVendida > 0) {
                if (quantidadeVendida < mProduto.loteVenda) {
                    mQuantidade.setText(mPedidoMainBusiness.formataNumero(mProduto.loteVenda, false));
                } else {
                    if ((quantidadeVendida % mProduto.loteVenda) != 0) {
                        int lotes = (int) (quantidadeVendida / mProduto.loteVenda);
                        mQuantidade.setText(mPedidoMainBusiness.formataNumero(lotes * mProduto.loteVenda, false));
                    } else {
                        mQuantidade.setText(mPedidoMainBusiness.formataNumero(quantidadeVendida, false));
                    }
                }
            }

            // Grid products (colors and grade parameter) get a quantity that cannot be typed or
            // stepped here.
            if (isVendidoGrade()) {
                setEditable(mQuantidade, false);
                mQuantidadeMais.setEnabled(false);
                mQuantidadeMenos.setEnabled(false);
            }


            double mPrecoVal = 0;
            // The helper returns three strings: the price with taxes, the IPI value and the ST
            // value. Any other result leaves those fields and mPrecoVal untouched, so price per kg
            // is computed from 0.
            String[] lista = PedidoUtil.retornaImpostosPreco(preco, mPedidoMainBusiness.mCliente.getUf(), mPedidoMainBusiness.mCliente.getDestacaIpi(),
                    mProduto.ipi, mPedidoMainBusiness.mCliente.getDestacaSituacaoTributaria(), mProduto.subTrib, getRateioFrete());
            if (lista != null && lista.length == 3) {
                mPrecoVal = mPedidoMainBusiness.desformataNumero(lista[0]);
                mPrecoVenda.setText(mPedidoMainBusiness.formatValor(mPrecoVal, true));
                mValorIpi.setText(lista[1]);
                mValorSubTrib.setText(lista[2]);
            }

            //Preco por kg
            calculaPrecoPorKg(mPrecoVal);

            //Desconto
            setEditable(mPrecoDesconto, mPedidoMainBusiness.mParametros.alt_valor == 1);

            // A user edit of the discounted price derives the discount percentage; programmatic
            // writes set the flag false beforehand to avoid the loop back into calculaDesconto.
            mPrecoDesconto.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mIgnoreEventPrecoVenda) {
                        if (!TextUtils.isEmpty(s))
                            calculaDescontoPeloPreco(s.toString());
                    }
                    mIgnoreEventPrecoVenda = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Written before the discount watcher is attached, so this initial 0 does not trigger
            // calculaDesconto.
            mDesconto.setText(mPedidoMainBusiness.formatValor(0, true));
            // Discount is editable only when alt_desconto_item is above zero and the product is
            // not sold by weight; weight products also have any stored discount on the item
            // zeroed.
            if (mPedidoMainBusiness.mParametros.alt_desconto_item > 0) {
                if (PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)) {
                    setEditable(mDesconto, false);
                    mItemTmp.descontoAcrescimo = 0;
                } else {
                    setEditable(mDesconto, true);
                }
            } else {
                setEditable(mDesconto, false);
            }
            // Unlike the price watcher, empty text still reaches calculaDesconto, which then keeps
            // the list price.
            mDesconto.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (mIgnoreEventDesconto) {
                        calculaDesconto(s.toString());
                    }
                    mIgnoreEventDesconto = true;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The order key is code^group^subgroup. An item already in the order gets its
            // quantity, unit price and discount back; otherwise only a grid item's quantity and
            // the discount are restored. Setting mDesconto fires its watcher, and the price write
            // is preceded by a false flag so the price watcher does not recompute the discount.
            if (mItemTmp != null) {
                boolean produtoVendidoPromocao = mPedidoMainBusiness.isProdutoVendido(String.format("%d^%d^%d", mItemTmp.codigoProduto,
                        mItemTmp.codigoGrupo, mItemTmp.codigoSubGrupo));

                if (produtoVendidoPromocao) {
                    mQuantidade.setText(mPedidoMainBusiness.formataNumero(mItemTmp.quantidadePedida, false));
                    mPrecoVenda.setText(mPedidoMainBusiness.formatValor(mItemTmp.valorUnitarioPedida, true));
                    if (!PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)) {
                        mDesconto.setText(mPedidoMainBusiness.formatValor(mItemTmp.descontoAcrescimo, true));
                    }
                    mIgnoreEventPrecoVenda = false;
                    mPrecoDesconto.setText(mPedidoMainBusiness.formatValor(calculaDescontoProduto(preco, mItemTmp.descontoAcrescimo), true));
                } else {
                    if (mItemTmp.quantidadePedida > 0 && isVendidoGrade()) {
                        mQuantidade.setText(mPedidoMainBusiness.formataNumero(mItemTmp.quantidadePedida, false));
                    }
                    if (!PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)) {
                        mDesconto.setText(mPedidoMainBusiness.formatValor(mItemTmp.descontoAcrescimo, true));
                    }
                    mIgnoreEventPrecoVenda = false;
                    mPrecoDesconto.setText(mPedidoMainBusiness.formatValor(calculaDescontoProduto(preco, mItemTmp.descontoAcrescimo), true));
                }
            }

            // Final pass so total, taxes, profit and markup match whatever the restore steps left
            // in the fields.
            updateValorTotalItem();

            //Volumes
            mVolume.setVisibility(!TextUtils.isEmpty(mProduto.volume) ? View.VISIBLE : View.GONE);
            mViewVolume.setVisibility(!TextUtils.isEmpty(mProduto.volume) ? View.VISIBLE : View.GONE);

        }
        // One entry per price table, with the price this product would have in it, formatted as
        // currency for the device locale, for the adapter shown in the filter dialog.
        List<ProdutoTabelaPreco> tabelas = mPedidoConsultaBusiness.getTabelasPreco();
        List<TabelaPrecoAdapter.PrecoAdapterHolder> precos = new ArrayList<>();
        for (ProdutoTabelaPreco tabela : tabelas) {
            double precoal = PedidoUtil.consultaNovoPreco(mProduto.todosPrecosTabela, tabela.getCodigo(), false, 0,
                    mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                    mPedidoMainBusiness.mPedido.descontoAVista, mPedidoMainBusiness.mPedido.descontoPadraoPedido,
                    mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste),
                    mPedidoMainBusiness.mPedido.fatorAjustePreco, mPedidoMainBusiness.mPedido.fatorAjusteCliente);
            String precoFormatado = NumberFormat.getCurrencyInstance().format(precoal);
            precos.add(new TabelaPrecoAdapter.PrecoAdapterHolder(precoFormatado, precoal));
        }
        mAdapterTabelaPreco = new TabelaPrecoAdapter(getActivity(), tabelas, precos, this);
        // The table field opens the filter dialog only when alt_tabela_preco_produto is not 0;
        // otherwise the table stays fixed.
        mTabelaPreco.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mPedidoMainBusiness.mParametros.alt_tabela_preco_produto != 0)
                    openDialogFiltroFragment(mAdapterTabelaPreco, getString(R.string.tabela_de_preco_));
            }
        });

        // Labels the item's current table from the adapter. If the adapter lacks it and the
        // client's volume discount type is 3 or 4, it is looked up directly in the consultation
        // business.
        ProdutoTabelaPreco tabelaPreco = mAdapterTabelaPreco.getItem(mItemTmp.codigoTabelaPreco);
        if (tabelaPreco != null) {
            mTabelaPreco.setText(tabelaPreco.getCodigo() + " - " + tabelaPreco.getDescricao());
            mTabelaPreco.setTag(tabelaPreco.getCodigo());
        } else if (mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 3 || mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 4) {
            tabelaPreco = mPedidoConsultaBusiness.getTabelaPreco(mItemTmp.codigoTabelaPreco);
            if (tabelaPreco != null) {
                mTabelaPreco.setText(tabelaPreco.getCodigo() + " - " + tabelaPreco.getDescricao());
                mTabelaPreco.setTag(tabelaPreco.getCodigo());
            }
        }

        //Custo
        mCusto.setText(mPedidoMainBusiness.formatValor(mProduto.custo, true));
        //Lucro e percentual de lucro
        calculaLucro();

        //Markup
        calculaMarkup();

        // Selecting all makes the first keystroke replace the default quantity.
        mQuantidade.setSelectAllOnFocus(true);
        mQuantidade.selectAll();

        // The quantity-discount price shows only when the product has volume data, the order has
        // aplicarQuantidade 1 and the client's volume discount type is 1 or 4. It starts from the
        // unrounded tag price.
        if (!TextUtils.isEmpty(mProduto.volume)
                && mPedidoMainBusiness.mPedido.aplicarQuantidade == 1
                && (mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 1
                || mPedidoMainBusiness.mCliente.getTipoDescontoVolume() == 4)) {
            double preco = getPrecoSemArredondamento(mPreco);

            mContainerPrecoDescPorQtde.setVisibility(View.VISIBLE);
            double precoVolume = mPedidoMainBusiness.getDescontoQuantidadeMinima(mProduto.volume, preco);
            mPrecoDescPorQtde.setText(mPedidoMainBusiness.formatValor(precoVolume, true));
        } else {
            mContainerPrecoDescPorQtde.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the line total as discounted price × quantity and runs it through the tax helper. It
     * divides the result back into a rounded unit price and sets the total to that rounded unit
     * times quantity, so unit and total agree. Example: price 10, discount 10%, quantity 3 gives
     * 27; with no tax the unit is 9.00 and the total 27.00.
     */
    private void updateValorTotalItem() {
        double resultadoIpi;
        if (mValorTotal != null) {
            double quantidade = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());
            // Casts the tag of mPreco, so the tag must have been set (init or onClickTabelaPreco)
            // before any watcher fires.
            resultadoIpi = calculaDescontoProduto((double) mPreco.getTag(), mPedidoMainBusiness.desformataNumero(mDesconto.getText().toString())) * quantidade;

            // Freight share for this line, passed to the tax helper with the line value.
            double rateioFrete = getRateioFrete();
            String[] lista = PedidoUtil.retornaImpostosPreco(resultadoIpi, mPedidoMainBusiness.mCliente.getUf(), mPedidoMainBusiness.mCliente.getDestacaIpi(),
                    mProduto.ipi, mPedidoMainBusiness.mCliente.getDestacaSituacaoTributaria(), mProduto.subTrib, rateioFrete);
            if (lista != null && lista.length == 3) {
                double preco = mPedidoMainBusiness.desformataNumero(lista[0]);
                double precoVal = PedidoUtil.arredondaValorDouble(preco / quantidade);
                mPrecoVenda.setText(mPedidoMainBusiness.formatValor(precoVal, true));
                mValorTotal.setText(mPedidoMainBusiness.formatValor(precoVal * quantidade, true));
                mValorIpi.setText(lista[1]);
                mValorSubTrib.setText(lista[2]);

                calculaLucro();

                calculaMarkup();
            }
        }

        //Preco por Kg
        calculaPrecoPorKg(mPedidoMainBusiness.desformataNumero(mPrecoVenda.getText().toString()));
    }

    /**
     * The adapter and title are handed over by field assignment before show; the fragment is kept
     * so onClickTabelaPreco can dismiss it.
     */
    private void openDialogFiltroFragment(AbstractFiltroAdapter adapter, String nome) {
        mDialogFiltroFragment = new PedidoFiltrosDialogFragment();

        mDialogFiltroFragment.mAdapter = adapter;
        mDialogFiltroFragment.mPedidoFiltroNome = nome;

        mDialogFiltroFragment.show(getActivity().getSupportFragmentManager(), "PedidoFiltrosFragment");
    }

    private void close() {
        this.dismiss();

    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the last-price and units-per-box fields reach here only when
        // fillLayout registered this listener on them.
        switch (view.getId()) {
            case R.id.button_quantidade_mais:
                onClickQuantidadeMais();
                break;
            case R.id.button_quantidade_menos:
                onClickQuantidadeMenos();
                break;
            case R.id.button_cancelar:
                close();
                break;
            case R.id.button_adicionar:
                onClickAdicionar();
                break;
            case R.id.button_detalhes:
                onClickDetalhes();
                break;
            case R.id.button_estatisticas:
                onClickEstatisticas();
                break;
            case R.id.button_estoque:
                onClickLoteEstoque();
                break;
            case R.id.button_volume:
                onClickVolume();
                break;
            case R.id.edit_ultimo_preco_vendido:
                setUltimoPrecoVendido();
                break;
            case R.id.edit_unidade_por_caixa:
                // Setting the text fires the quantity watcher, which recomputes the totals.
                mQuantidade.setText(mUnidadePorCaixa.getText());
                break;
        }
    }

    /**
     * Opens the volume list with copies of the adapter's tables and prices. The value chosen there
     * becomes the quantity, which fires the quantity watcher.
     */
    private void onClickVolume() {
        DialogTodosVolumes.ListaTabelaPreco listaTabelaPreco = new DialogTodosVolumes.ListaTabelaPreco();
        listaTabelaPreco.listTabelaPreco = new ArrayList<>(mAdapterTabelaPreco.getData());
        listaTabelaPreco.listPrecos = new ArrayList<>(mAdapterTabelaPreco.getPrecos());

        DialogTodosVolumes dialog = DialogTodosVolumes.newInstance(new DialogTodosVolumes.IDialogTodosVolumesCaller() {

            @Override
            public void onClickOK(String valor) {
                mQuantidade.setText(valor);
            }
        }, mProduto.volume, mPedidoMainBusiness.mPedido.codigoEmpresa,
                mProduto, mItemTmp.codigoTabelaPreco, listaTabelaPreco);

        dialog.show(getChildFragmentManager(), "PedidoFiltrosFragment");
    }

    /**
     * The last sold price is applied only when item discounts are allowed and the product is not
     * sold by weight. It goes into the discounted price field with the flag true, so the watcher
     * derives the matching discount.
     */
    private void setUltimoPrecoVendido() {
        if (mPedidoMainBusiness.mParametros.alt_desconto_item <= 0 || PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)) {
            return;
        }

        mPrecoDesconto.setText(mUltimaPrecoVenda.getText());
    }

    /**
     * Values are copied into mItemTmp first, since the onPause caused by the new activity closes
     * this dialog.
     */
    private void onClickEstatisticas() {
        salvaValoresTemporarios();

        Intent intent = new Intent(getActivity(), PedidoEstatisticasVendasActivity.class);
        intent.putExtra("codProduto", mProduto.codigo);
        intent.putExtra("codGrupo", mProduto.codigoGrupo);
        intent.putExtra("codSubGrupo", mProduto.codigoSubGrupo);
        intent.putExtra("descricao", mProduto.descricao);
        intent.putExtra("estoque", mProduto.estoque);
        startActivity(intent);

    }

    private void onClickLoteEstoque() {
        salvaValoresTemporarios();

        Intent intent = new Intent(getActivity(), PedidoLoteEstoqueActivity.class);
        intent.putExtra("codProduto", mProduto.codigo);
        intent.putExtra("codGrupo", mProduto.codigoGrupo);
        intent.putExtra("codSubGrupo", mProduto.codigoSubGrupo);
        intent.putExtra("descricao", mProduto.descricao);
        intent.putExtra("estoque", mProduto.estoque);
        startActivity(intent);

    }

    /**
     * The detail activity gets no extras; it reads the product keys set here on the shared
     * ProdutoDetalhesBusiness singleton.
     */
    private void onClickDetalhes() {
        salvaValoresTemporarios();

        ProdutoDetalhesBusiness produtoBusiness = ProdutoDetalhesBusiness.getInstance(getContext());
        produtoBusiness.codigoEmpresa = mPedidoMainBusiness.mPedido.codigoEmpresa;
        produtoBusiness.codigoProduto = mProduto.codigo;
        produtoBusiness.codigoGrupo = mProduto.codigoGrupo;
        produtoBusiness.codigoSubGrupo = mProduto.codigoSubGrupo;
        produtoBusiness.setProduto(produtoBusiness.codigoEmpresa, produtoBusiness.codigoProduto, produtoBusiness.codigoGrupo, produtoBusiness.codigoSubGrupo);

        Intent intent = new Intent(getActivity(), ProdutoDetalhesViewPagerActivity.class);
        startActivity(intent);
    }

    /**
     * Available stock counts the product's stock plus quantidadeEdicao from the item, so re-adding
     * an item being edited does not count its own quantity against it. Example: stock 5, edit
     * quantity 3 allows up to 8.
     */
    private double getEstoqueProduto() {
        double estoqueItem = 0;
        if (mProduto != null) {
            estoqueItem = mProduto.estoque;
        }

        if (mItemTmp != null) {
            estoqueItem += mItemTmp.quantidadeEdicao;
        }

        return estoqueItem;
    }

    /**
     * Parameter ESTOQUE: 0 means no control, 1 blocks with a message, and any other value asks
     * yes/no; a Yes marks the quantity tag true and retries, and that tag bypasses this check.
     */
    private boolean validaEstoque() {
        Boolean forcarEntrada = (Boolean) mQuantidade.getTag();
        if (forcarEntrada != null && forcarEntrada == true) {
            return true;
        }

        double quantidadeInformada = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());
        double quantidadeEstoque = getEstoqueProduto();

        ParametrosBusiness parametrosBusiness = ParametrosBusiness.getInstance(getActivity());
        int controleEstoque = parametrosBusiness.retornaValorInt("ESTOQUE");
        if (controleEstoque == 0) {
            return true;
        } else if (quantidadeInformada > quantidadeEstoque) {
            if (controleEstoque == 1) {
                new ShowMessage(getActivity(), getString(R.string.quantidade_de_estoque_utrapassada), TAG_ESTOQUE_BLOQUEADO, false, this);
            } else {
                new ShowQuestionYesNo(getActivity(), getString(R.string.quantidade_de_estoque_utrapassada_deseja_incluir), TAG_ESTOQUE_AVISA_PERMITE_VENDA, null, this);
            }
            return false;
        }

        return true;
    }

    /**
     * Order total minus this product's current line when it is already in the order, so the credit
     * check does not count it twice. Example: total 100 with the item at 2 × 15 gives 70.
     */
    private double getValorTotalPedido() {
        double valorTotalPedido = 0;
        if (mPedidoMainBusiness.mPedido != null) {
            valorTotalPedido = mPedidoMainBusiness.mPedido.valorTotalPedido;
        }

        if (mItemTmp != null) {
            //Desconsiderar dados do item atual, como o pedido o totalizou
            PedidoItem vendido = mPedidoMainBusiness.getProdutoVendido(String.format("%d^%d^%d", mItemTmp.codigoProduto, mItemTmp.codigoGrupo, mItemTmp.codigoSubGrupo));
            if (vendido != null)
                valorTotalPedido = valorTotalPedido - (vendido.valorUnitarioPedida * vendido.quantidadePedida);
        }

        return valorTotalPedido;
    }

    /**
     * Runs only when parameter LIMCRED is 1. The new total is the order without this line plus
     * sale price × quantity. Example: 70 + 3 × 12 = 106, which is above a limit of 100, so it
     * blocks.
     */
    private boolean validaLimiteCredito() {
        ParametrosBusiness parametrosBusiness = ParametrosBusiness.getInstance(getActivity());
        int limiteCredito = parametrosBusiness.retornaValorInt("LIMCRED");
        if (limiteCredito != 1) {
            return true;
        }

        double quantidadeInformada = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());
        double precoVendaInformado = mPedidoMainBusiness.desformataNumero(mPrecoVenda.getText().toString());

        double valorTotalPedido = getValorTotalPedido();
        if (valorTotalPedido + (precoVendaInformado * quantidadeInformada) > mPedidoMainBusiness.getLimiteCreditoAtual()) {
            new ShowMessage(getActivity(), getString(R.string.limite_de_credito_ultrapassado_o_produto_nao_foi_adicionado_no_pedido), TAG_LIMITE_CREDITO_BLOQUEADO, false, this);
            return false;
        }

        return true;
    }

    /**
     * Rejects empty text and any value not above zero, showing the message.
     */
    private boolean validaQuantidade(String quantidade) {
        if (!TextUtils.isEmpty(quantidade)
                && mPedidoMainBusiness.desformataNumero(quantidade) > 0) {
            return true;
        }
        new ShowMessage(getActivity(), getString(R.string.quantidade_deve_ser_maior_zero), TAG_QUANTIDADE_MAIOR_ZERO, null, this);
        return false;
    }

    /**
     * Exchange orders and empty text pass. The check applies only when loteVenda is above 1, and
     * the quantity must then be a whole multiple of the lot. Example: lot 6 and quantity 14 leave
     * 2, so the message shows "6".
     */
    private boolean validaLoteVenda(String quantidade) {

        if (mPedidoTipoTroca || TextUtils.isEmpty(quantidade)) return true;
        double quantidadeInformada = mPedidoMainBusiness.desformataNumero(quantidade);
        if (quantidadeInformada > 0 && mProduto.loteVenda > 1) {
            double restoDivisao = quantidadeInformada % mProduto.loteVenda;
            if (restoDivisao != 0) {
                String lote = mPedidoMainBusiness.formataNumero(mProduto.loteVenda, false);
                new ShowMessage(getActivity(), String.format(getString(R.string.lote_venda_invalido), lote), TAG_LOTE_VENDA, null, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Called with the sale price, meaning the price after discount and taxes, not the list price.
     */
    private boolean validaPreco(String preco) {
        if (!TextUtils.isEmpty(preco)
                && mPedidoMainBusiness.desformataNumero(preco) > 0) {
            return true;
        }
        new ShowMessage(getActivity(), getString(R.string.preco_deve_ser_maior_zero), TAG_PRECO_MAIOR_ZERO, null, this);
        return false;
    }

    /**
     * Checks quantity, lot, price, credit limit, then stock. Stock comes last because its Yes
     * answer re-enters this method, which repeats every earlier check before saving.
     */
    private void onClickAdicionar() {

        String quantidade = mQuantidade.getText().toString();
        String preco = mPreco.getText().toString();
        String precoVenda = mPrecoVenda.getText().toString();
        String desconto = mDesconto.getText().toString();

        if (!validaQuantidade(quantidade)) {
            return;
        }

        if (!validaLoteVenda(quantidade)) {
            return;
        }

        if (!validaPreco(precoVenda)) {
            return;
        }

        if (!validaLimiteCredito()) {
            return;
        }

        if (!validaEstoque()) {
            return;
        }

        if (mItemTmp == null) {
            mItemTmp = new PedidoItem();
        }

        // Remembered so init can offer it as the default quantity next time.
        mPedidoMainBusiness.setUltimaQuantidadeVendida(mPedidoMainBusiness.desformataNumero(quantidade));

        mItemTmp.numeroPedido = 0;
        mItemTmp.codigoProduto = mProduto.codigo;
        mItemTmp.quantidadePedida = mPedidoMainBusiness.desformataNumero(quantidade);
        mItemTmp.quantidadeTroca = 0;
        mItemTmp.valorUnitarioBruto = mPedidoMainBusiness.desformataNumero(preco);
        mItemTmp.valorUnitarioPedida = mPedidoMainBusiness.desformataNumero(precoVenda);
        mItemTmp.valorUnitarioTroca = 0;
        mItemTmp.descontoAcrescimo = (TextUtils.isEmpty(desconto) ? 0 : mPedidoMainBusiness.desformataNumero(desconto));
        mItemTmp.margemContribuicao = 0;
        mItemTmp.codigoTabelaPreco = mItemTmp.codigoTabelaPreco;
        mItemTmp.codigoGrupo = mProduto.codigoGrupo;
        mItemTmp.codigoSubGrupo = mProduto.codigoSubGrupo;
        mItemTmp.descricao = mProduto.descricao;
        mItemTmp.unidadeMedida = mProduto.unidadeMedida;
        mItemTmp.vendaPorPeso = mProduto.vendidoPorPeso;
        mItemTmp.aplicaFatorAjuste = mProduto.aplicaFatorAjuste;
        mItemTmp.todosPrecosTabela = mProduto.todosPrecosTabela;
        mItemTmp.ipi = mProduto.ipi;
        mItemTmp.todosSubTributaria = mProduto.subTrib;
        mItemTmp.todosVolume = mProduto.volume;
        mItemTmp.todasCores = mProduto.todasCores;
        mItemTmp.todosTamanhos = mProduto.todosTamanhos;
        mItemTmp.subTributaria = PedidoUtil.getPercentualSubstTributaria(mProduto.subTrib, mPedidoMainBusiness.mCliente.getUf());
        // Reference table price computed with 0 for the cash and order discounts and both
        // adjustment factors.
        String precoTabela = PedidoUtil.retornaPrecoFormatado(mProduto.todosPrecosTabela, mItemTmp.codigoTabelaPreco, false, 0,
                mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                0, 0, mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste), 0, 0);
        mItemTmp.precoTabela = mPedidoMainBusiness.desformataNumero(precoTabela);
        // The maximum product discount is copied only here; salvaValoresTemporarios leaves it out.
        mItemTmp.descMaximoProduto = mProduto.descontoMaximo;

        // The item is inserted and the order totaled before closing, so the caller's updateList
        // sees the new totals.
        mPedidoMainBusiness.insertProdutoVendido(mItemTmp);

        Log.v("TempoParaIncluir", "************************");
        Log.v("TempoParaIncluir", "totalizaPedido");
        mPedidoMainBusiness.totalizaPedido();
        Log.v("TempoParaIncluir", "************************");

        close();
        mCaller.updateList(mPosition, mProdutoEditar);
    }

    /**
     * Steps by one sales lot; the text change also fires the quantity watcher, so the totals are
     * computed twice.
     */
    private void onClickQuantidadeMais() {
        double quantidade = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());
        quantidade += mProduto.loteVenda;
        mQuantidade.setText(mPedidoMainBusiness.formataNumero(quantidade, false));
        updateValorTotalItem();
    }

    /**
     * Subtracts one lot but clamps at 0; validaQuantidade rejects 0 on add.
     */
    private void onClickQuantidadeMenos() {

        double quantidade = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());
        quantidade -= mProduto.loteVenda;
        if (quantidade >= 0) {
            mQuantidade.setText(mPedidoMainBusiness.formataNumero(quantidade, false));
        } else {
            mQuantidade.setText(mPedidoMainBusiness.formataNumero(0, false));
        }
        updateValorTotalItem();
    }

    /**
     * Any percentage of 100 or more is rejected outright. Otherwise the allowed maximum is
     * delegated to PedidoUtil.validaDescontoItem. The maximum computed here (largest of client
     * default, product max and parameter max) only feeds the message: client 5, product 8,
     * parameter 10 shows "10%". On failure the message always appears, but false is returned only
     * when alt_desconto_item is 1; other values warn and accept.
     */
    private boolean validaDesconto(double percentualDesconto) {
        if (percentualDesconto >= 100) {
            new ShowMessage(getActivity(), getString(R.string.desconto_tem_que_ser_menor_que_100), TAG_DESCONTO_100, true, this);
            return false;
        }

        double descontoDadosCliente = mPedidoMainBusiness.mCliente.getDescontoPadraoItem();
        double descontoDadosProduto = mProduto.descontoMaximo;
        double descontoMaximo = descontoDadosCliente > descontoDadosProduto ? descontoDadosCliente : descontoDadosProduto;
        descontoMaximo = descontoMaximo > mPedidoMainBusiness.mParametros.desconto_produto_maximo ?
                descontoMaximo : mPedidoMainBusiness.mParametros.desconto_produto_maximo;

        boolean isValido = PedidoUtil.validaDescontoItem(
                mPedidoMainBusiness.mParametros.alt_desconto_item,
                descontoDadosCliente,
                descontoDadosProduto,
                mPedidoMainBusiness.mParametros.desconto_produto_maximo,
                percentualDesconto);
        if (!isValido) {
            String mensagem = mPedidoMainBusiness.formataNumero(descontoMaximo, true) + getString(R.string.persentual);
            mensagem = String.format(getString(R.string.desconto_item_foi_utrapassado), mensagem);
            new ShowMessage(getActivity(), mensagem, TAG_DESCONTO_ITEM_BLOQUEADO, false, this);

            if (mPedidoMainBusiness.mParametros.alt_desconto_item == 1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Starts from the rounded list price text. For non-weight products with a discount it applies
     * the percentage, for example 20.00 with 10 gives 18.00. Empty text or weight products keep
     * the list price.
     */
    private void calculaDesconto(String percentualDesconto) {
        double preco = mPedidoMainBusiness.desformataNumero(mPreco.getText().toString());
        if (!PedidoUtil.vendidoPorPeso(mProduto.vendidoPorPeso)
                && !TextUtils.isEmpty(percentualDesconto)) {
            double desconto = mPedidoMainBusiness.desformataNumero(percentualDesconto);
            // On rejection the field is reset to the larger of client and product maximum, leaving
            // out the parameter maximum. That write fires the discount watcher again and re-runs
            // this method with the reset value, and this call stops without touching the price.
            if (!validaDesconto(desconto)) {
                double descontoMaximo = mPedidoMainBusiness.mCliente.getDescontoPadraoItem() > mProduto.descontoMaximo
                        ? mPedidoMainBusiness.mCliente.getDescontoPadraoItem() :
                        mProduto.descontoMaximo;
                mDesconto.setText(mPedidoMainBusiness.formatValor(descontoMaximo, true));
                return;
            }

            preco = calculaDescontoProduto(preco, desconto);
        }
        // Flag false so writing the discounted price does not compute a discount back from it.
        mIgnoreEventPrecoVenda = false;
        mPrecoDesconto.setText(mPedidoMainBusiness.formatValor(preco, true));
        updateValorTotalItem();
    }

    /**
     * Switches the item to the picked table and dismisses the filter. It recomputes the base price
     * with the same inputs as init, updates the text and the unrounded tag, then reapplies the
     * current discount so every dependent field follows.
     */
    @Override
    public void onClickTabelaPreco(ProdutoTabelaPreco tabelaPreco) {
        if (tabelaPreco != null) {
            mItemTmp.codigoTabelaPreco = tabelaPreco.getCodigo();
            mTabelaPreco.setText(tabelaPreco.getCodigo() + " - " + tabelaPreco.getDescricao());
            mDialogFiltroFragment.dismiss();

            double preco = PedidoUtil.retornaPreco(mProduto.todosPrecosTabela, mItemTmp.codigoTabelaPreco, false, 0,
                    mProduto.vendidoPorPeso, mProduto.pesoLiquido, mPedidoMainBusiness.mPedido.descontoAVista,
                    mPedidoMainBusiness.mPedido.descontoPadraoPedido,
                    mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste),
                    mPedidoMainBusiness.mPedido.fatorAjustePreco, mPedidoMainBusiness.mPedido.fatorAjusteCliente);
            mPreco.setText(mPedidoMainBusiness.formatValor(preco, true));
            mPreco.setTag(preco);

            calculaDesconto(mDesconto.getText().toString());
            //Preco por Kg
            calculaPrecoPorKg(mPedidoMainBusiness.desformataNumero(mPrecoVenda.getText().toString()));
        }
    }

    /**
     * Mode '1' divides the sale price by pesoLiquido and labels it per kg; mode '2' divides by
     * unidadePorCaixa and labels it per unit; any other mode hides the row. Example: 30.00 with
     * pesoLiquido 2.5 shows 12.00.
     */
    private void calculaPrecoPorKg(double preco) {
        if (mProduto.formulacaoPrecoPorPeso == '1') {
            mContainerPrecoPorKg.setVisibility(View.VISIBLE);
            mTvPrecoPorKg.setText(getString(R.string.preco_por_kg));
            mPrecoPorKg.setText(mPedidoMainBusiness.formatValor(preco / mProduto.pesoLiquido, true));
        } else if (mProduto.formulacaoPrecoPorPeso == '2') {
            mContainerPrecoPorKg.setVisibility(View.VISIBLE);
            mTvPrecoPorKg.setText(getString(R.string.preco_por_um));
            mPrecoPorKg.setText(mPedidoMainBusiness.formatValor(preco / mProduto.unidadePorCaixa, true));
        } else {
            mContainerPrecoPorKg.setVisibility(View.GONE);
        }

    }

    /**
     * Derives the percentage from a typed price: 100 − price / list × 100, so list 20 and typed 18
     * give 10%. A rejected value returns without touching the discount field, and empty text sets
     * discount 0.
     */
    private void calculaDescontoPeloPreco(String preco) {
        double precoLista
                = mPedidoMainBusiness.desformataNumero(mPreco.getText().toString());
        double desconto = 0;
        if (!TextUtils.isEmpty(preco)) {
            desconto = 100 - (mPedidoMainBusiness.desformataNumero(preco) / precoLista) * 100;
            if (!validaDesconto(desconto)) {
                double descontoMaximo = mPedidoMainBusiness.mCliente.getDescontoPadraoItem() > mProduto.descontoMaximo
                        ? mPedidoMainBusiness.mCliente.getDescontoPadraoItem() :
                        mProduto.descontoMaximo;
                return;
            }
        }

        // Flag false so the discount write does not recompute the price back through
        // calculaDesconto.
        mIgnoreEventDesconto = false;
        mDesconto.setText(mPedidoMainBusiness.formatValor(desconto, true));
        updateValorTotalItem();
    }


    @Override
    public Context getContext() {
        // Callers that use getContext on this dialog get the hosting activity.
        return getActivity();
    }

    @Override
    public void onShowMessage(int tag, Object caller) {

    }

    @Override
    public void onShowQuestionYes(int tag, Object caller) {
        // Only the stock warning has a Yes action: the quantity tag marks the entry as forced and
        // the add is retried.
        switch (tag) {
            case TAG_ESTOQUE_AVISA_PERMITE_VENDA:
                mQuantidade.setTag(true);
                onClickAdicionar();
                break;
        }
    }

    @Override
    public void onShowQuestionNo(int tag, Object caller) {

    }

    /**
     * Copies the form into mItemTmp with the same fields as onClickAdicionar, creating it if
     * needed, but without validation or insertion into the order.
     */
    private void salvaValoresTemporarios() {

        String quantidade = mQuantidade.getText().toString();
        String preco = mPreco.getText().toString();
        String precoVenda = mPrecoVenda.getText().toString();
        String desconto = mDesconto.getText().toString();

        if (mItemTmp == null) {
            mItemTmp = new PedidoItem();
        }

        mItemTmp.numeroPedido = 0;
        mItemTmp.codigoProduto = mProduto.codigo;
        mItemTmp.quantidadePedida = mPedidoMainBusiness.desformataNumero(quantidade);
        mItemTmp.quantidadeTroca = 0;
        mItemTmp.valorUnitarioBruto = mPedidoMainBusiness.desformataNumero(preco);
        mItemTmp.valorUnitarioPedida = mPedidoMainBusiness.desformataNumero(precoVenda);
        mItemTmp.valorUnitarioTroca = 0;
        mItemTmp.descontoAcrescimo = (TextUtils.isEmpty(desconto) ? 0 : mPedidoMainBusiness.desformataNumero(desconto));
        mItemTmp.margemContribuicao = 0;
        mItemTmp.codigoTabelaPreco = mItemTmp.codigoTabelaPreco;
        mItemTmp.codigoGrupo = mProduto.codigoGrupo;
        mItemTmp.codigoSubGrupo = mProduto.codigoSubGrupo;
        mItemTmp.descricao = mProduto.descricao;
        mItemTmp.unidadeMedida = mProduto.unidadeMedida;
        mItemTmp.vendaPorPeso = mProduto.vendidoPorPeso;
        mItemTmp.aplicaFatorAjuste = mProduto.aplicaFatorAjuste;
        mItemTmp.todosPrecosTabela = mProduto.todosPrecosTabela;
        mItemTmp.ipi = mProduto.ipi;
        mItemTmp.todosSubTributaria = mProduto.subTrib;
        mItemTmp.todosVolume = mProduto.volume;
        mItemTmp.todasCores = mProduto.todasCores;
        mItemTmp.todosTamanhos = mProduto.todosTamanhos;
        mItemTmp.subTributaria = PedidoUtil.getPercentualSubstTributaria(mProduto.subTrib, mPedidoMainBusiness.mCliente.getUf());
        String precoTabela = PedidoUtil.retornaPrecoFormatado(mProduto.todosPrecosTabela, mItemTmp.codigoTabelaPreco, false, 0,
                mProduto.vendidoPorPeso, mProduto.pesoLiquido,
                0, 0, mPedidoMainBusiness.getAplicaFatorAjuste(mProduto.aplicaFatorAjuste), 0, 0);
        mItemTmp.precoTabela = mPedidoMainBusiness.desformataNumero(precoTabela);
    }

    /**
     * Profit uses the list price less the discount, without taxes. Example: list 20, 10% off gives
     * 18; cost 12 gives profit 6 and 50%.
     */
    public void calculaLucro() {

        double vlLucro = calculaDescontoProduto(mPedidoMainBusiness.desformataNumero(mPreco.getText().toString()), mPedidoMainBusiness.desformataNumero(mDesconto.getText().toString())) - mProduto.custo;
        mLucro.setText(mPedidoMainBusiness.formatValor(vlLucro, true));

        double vlPercentualLucro = (vlLucro / mProduto.custo) * 100;
        mPercLucro.setText(mPedidoMainBusiness.formatValor(vlPercentualLucro, true));
    }

    /**
     * Markup is the discounted list price over cost: 18 / 12 = 1.5.
     */
    public void calculaMarkup() {
        double vlMarkup = calculaDescontoProduto(mPedidoMainBusiness.desformataNumero(mPreco.getText().toString()), mPedidoMainBusiness.desformataNumero(mDesconto.getText().toString())) / mProduto.custo;
        mMarkup.setText(mPedidoMainBusiness.formatValor(vlMarkup, true));
    }

    public double getRateioFrete() {
        double valorUnitarioTemp = calculaDescontoProduto(mPedidoMainBusiness.desformataNumero(mPreco.getText().toString()), mPedidoMainBusiness.desformataNumero(mDesconto.getText().toString()));

        double quantidade = mPedidoMainBusiness.desformataNumero(mQuantidade.getText().toString());

        double valorNetoItens = 0;

        for (PedidoItem item : mPedidoMainBusiness.getArrayProdutosVendidos()) {
            double vlItem = item.valorUnitarioBruto - (item.valorUnitarioBruto * (item.descontoAcrescimo / 100.0));
            valorNetoItens += vlItem * item.quantidadePedida;

        }

        boolean produtoVendidoPromocao = mPedidoMainBusiness.isProdutoVendido(String.format("%d^%d^%d", mItemTmp.codigoProduto,
                mItemTmp.codigoGrupo, mItemTmp.codigoSubGrupo));

        //somar se não existe o produto já somado ao neto
        if (!produtoVendidoPromocao) {
            valorNetoItens += (valorUnitarioTemp * quantidade);
        }
        double valorFrete = mPedidoMainBusiness.mPedido.valorFrete;

        return (valorFrete / valorNetoItens) * (valorUnitarioTemp * quantidade);
    }

    /**
     * Grid sale needs the product to have colors and parameter grade set to 1.
     */
    private boolean isVendidoGrade() {
        return mProduto != null
                && !TextUtils.isEmpty(mProduto.todasCores)
                && mPedidoMainBusiness.mParametros.grade == 1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A show issued when the fragment manager rejects it with IllegalStateException is logged
        // and dropped, and the dialog just does not appear.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.d("tag", "Exception", e);
        }
    }

    /**
     * Prefers the unrounded price kept in the view tag, using the parsed text only when no tag is
     * set.
     */
    private double getPrecoSemArredondamento(EditText precoProduto) {
        double preco = mPedidoMainBusiness.desformataNumero(precoProduto.getText().toString());
        return precoProduto.getTag() != null ? (double) precoProduto.getTag() : preco;
    }

    /**
     * Percentage applied to the price; a negative value raises it, for example 50 with −10 gives
     * 55.
     */
    private double calculaDescontoProduto(double precoProduto, double desconto) {
        return precoProduto - (desconto / 100.0) * precoProduto;
    }
}
