/*
 * Contract an order screen offers to its parts: switching between sections such as shopping list,
 * totals, basic data, details, notes, filter and products, showing or closing a progress dialog,
 * updating balance, total and item percentage, and handling save, cancel and exit actions.
 */
package br.com.selvinia.lidamob.activity.pedido;

import br.com.selvinia.lidamob.business.pedido.PedidoConsultaBusiness;

import java.util.ArrayList;

public interface IPedidoActivity {
    void openListaCompras();
    void openTotalizacao();
    void openTotalizacaoCores();
    void openDadosBasicos();
    void openDetalhes();
    void openObservacao();
    void openFiltro(ArrayList<PedidoConsultaBusiness.PedidoFiltro> filtro);
    void openProdutos(long codEmpCli, long codGrupo, long codSubGrupo, long codProduto);
    void openProgressDialog(String mensagem);
    void openProdutosSemVenda();
    void closeProgressDialog();
    void showTotaisPedido();
    void hideTotaisPedido();
    void atualizaSaldoLimite(double saldo);
    void atualizaValorTotal(double valorTotal);
    boolean alertaContagemEstoque();
    void onClickSalvarFecharPedido();
    void onClickSalvarDetalhes();
    void atualizaPercentualItens(int qtd, double percentual);
    void onSairPedido(boolean existeItem);
    void hideProdSemVenda(boolean hide);
    void onClickCancelarFecharPedido();
}
