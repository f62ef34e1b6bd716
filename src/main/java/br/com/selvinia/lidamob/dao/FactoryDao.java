/*
 * Hands out data-access objects for the app's tables. Each static method takes a Context and
 * returns a newly constructed DAO of one type, with no caching, so two calls never return the same
 * object. The class has no fields, so the factory keeps no state between calls and its methods can
 * be called in any order. The getters are grouped by area: configuration and sales targets,
 * clients, products, orders with their backup and temporary tables, stock counting and services.
 */
package br.com.selvinia.lidamob.dao;

import android.content.Context;

import br.com.selvinia.lidamob.dao.cliente.ClienteCobrancaDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteContatosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteFinanceiroDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeTitulosDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasItensDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteRamoDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasBancariasDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteReferenciasComerciaisDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteSociosDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueItemDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoCorDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoLogDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCidadeGrupoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCondicaoPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCorDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCorTmpDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoLogDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMeioPagamentoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoMotivosDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasTmpDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoSubstituicaoTributariaDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTiposDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTransportadoraDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoCoresDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoEstoqueDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoFamiliaDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoGrupoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoInformacoesTecnicasDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoLoteEstoqueDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoPrecoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoSemVendaDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoSubGrupoDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTabelasPrecosDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoTamanhosDao;
import br.com.selvinia.lidamob.dao.produto.VolumeDao;
import br.com.selvinia.lidamob.dao.produto.VolumeEspecialDao;
import br.com.selvinia.lidamob.dao.produto.VolumeLimiteClienteDao;
import br.com.selvinia.lidamob.dao.servicos.ServicoDao;

/**
 * Fábrica da qual se obtem as instâncias dos Daos das entidades
 */
public class FactoryDao {

    /**
     * Like every getter here, it only calls the DAO constructor with the given Context and
     * performs no check on that Context.
     */
    public static ConfiguracoesDao getConfiguracoesDao(Context context) {
        return new ConfiguracoesDao(context);
    }

    /**
     * The returned DAO's listHeader gives an empty list rather than null when the table has no
     * rows.
     */
    public static HeaderArquivoDao getHeaderArquivoDao(Context context) {
        return new HeaderArquivoDao(context);
    }

    public static ParametrosDao getParametrosDao(Context context) {
        return new ParametrosDao(context);
    }

    public static UsuariosDao getUsuariosDao(Context context) {
        return new UsuariosDao(context);
    }

    public static CidadeDao getCidadeDao(Context context) {
        return new CidadeDao(context);
    }

    /**
     * Callers must null-check the result of getEmpresa on the returned DAO, because it is null for
     * an empty table, unlike HeaderArquivoDao.listHeader.
     */
    public static EmpresaDao getEmpresaDao(Context context) {
        return new EmpresaDao(context);
    }

    /**
     * Each targets and policy table has its own DAO class, so code touching several of them needs
     * one getter call per table.
     */
    public static MetasDao getMetasDao(Context context) {
        return new MetasDao(context);
    }

    public static MetaGrupoDao getMetaGrupoDao(Context context) {
        return new MetaGrupoDao(context);
    }

    public static PeriodoDao getPeriodoDao(Context context) {
        return new PeriodoDao(context);
    }

    public static MetaValorDao getMetaValorDao(Context context) {
        return new MetaValorDao(context);
    }

    public static MetaPesoDao getMetaPesoDao(Context context) {
        return new MetaPesoDao(context);
    }

    public static PoliticaDao getPoliticaDao(Context context) {
        return new PoliticaDao(context);
    }

    public static PoliticaFamiliaDao getPoliticaFamiliaDao(Context context) {
        return new PoliticaFamiliaDao(context);
    }

    //CLIENTES

    public static ClienteDao getClienteDao(Context context) {
        // The client DAOs come from the cliente subpackage. Each client-related table, such as
        // billing, contacts, financial data, sales and title history, references and partners, has
        // a separate DAO class rather than one shared object.
        return new ClienteDao(context);
    }

    public static ClienteCobrancaDao getClienteCobrancaDao(Context context) {
        return new ClienteCobrancaDao(context);
    }

    public static ClienteContatosDao getClienteContatosDao(Context context) {
        return new ClienteContatosDao(context);
    }

    public static ClienteFinanceiroDao getClienteFinanceiroDao(Context context) {
        return new ClienteFinanceiroDao(context);
    }

    public static ClienteHistoricoDeTitulosDao getClienteHistoricoDeTitulosDao(Context context) {
        return new ClienteHistoricoDeTitulosDao(context);
    }

    public static ClienteHistoricoDeVendasDao getClienteHistoricoDeVendasDao(Context context) {
        return new ClienteHistoricoDeVendasDao(context);
    }

    /**
     * The sales-history items DAO is separate from the sales-history DAO above, so reading a sale
     * and its lines takes two DAOs.
     */
    public static ClienteHistoricoDeVendasItensDao getClienteHistoricoDeVendasItensDao(
            Context context) {
        return new ClienteHistoricoDeVendasItensDao(context);
    }

    public static ClienteReferenciasBancariasDao getClienteReferenciasBancariasDao(
            Context context) {
        return new ClienteReferenciasBancariasDao(context);
    }

    public static ClienteReferenciasComerciaisDao getClienteReferenciasComerciaisDao(
            Context context) {
        return new ClienteReferenciasComerciaisDao(context);
    }

    public static ClienteRamoDao getClienteRamoDao(Context context) {
        return new ClienteRamoDao(context);
    }

    public static ClienteSociosDao getClienteSociosDao(Context context) {
        return new ClienteSociosDao(context);
    }

    //PRODUTOS
    public static ProdutoDao getProdutoDao(Context context) {
        // The product DAOs come from the produto subpackage, including the three Volume DAOs whose
        // names do not start with Produto.
        return new ProdutoDao(context);
    }

    public static ProdutoSubGrupoDao getProdutoSubGrupoDao(Context context) {
        return new ProdutoSubGrupoDao(context);
    }

    public static ProdutoEstoqueDao getProdutoEstoqueDao(Context context) {
        return new ProdutoEstoqueDao(context);
    }

    public static ProdutoLoteEstoqueDao getProdutoLoteEstoqueDao(Context context) {
        return new ProdutoLoteEstoqueDao(context);
    }

    public static ProdutoGrupoDao getProdutoGrupoDao(Context context) {
        return new ProdutoGrupoDao(context);
    }

    public static ProdutoFamiliaDao getProdutoFamiliaDao(Context context) {
        return new ProdutoFamiliaDao(context);
    }

    public static ProdutoInformacoesTecnicasDao getProdutoInformacoesTecnicasDao(Context context) {
        return new ProdutoInformacoesTecnicasDao(context);
    }

    /**
     * Prices and price tables have separate DAOs, obtained through this getter and
     * getProdutoTabelasPrecosDao.
     */
    public static ProdutoPrecoDao getProdutoPrecoDao(Context context) {
        return new ProdutoPrecoDao(context);
    }

    public static VolumeDao getVolumeDao(Context context) {
        return new VolumeDao(context);
    }

    public static VolumeEspecialDao getVolumeEspecialDao(Context context) {
        return new VolumeEspecialDao(context);
    }

    public static VolumeLimiteClienteDao getVolumeLimiteClienteDao(Context context) {
        return new VolumeLimiteClienteDao(context);
    }

    public static ProdutoTabelasPrecosDao getProdutoTabelasPrecosDao(Context context) {
        return new ProdutoTabelasPrecosDao(context);
    }

    public static ProdutoCoresDao getProdutoCoresDao(Context context) {
        return new ProdutoCoresDao(context);
    }

    public static ProdutoTamanhosDao getProdutoTamanhosDao(Context context) {
        return new ProdutoTamanhosDao(context);
    }

    public static ProdutoSemVendaDao getProdutoSemVendaDao(Context context) {
        return new ProdutoSemVendaDao(context);
    }

    //PEDIDOS
    public static PedidoDao getPedidoDao(Context context) {
        // The order DAOs come from the pedido subpackage. The Tmp and Bkp variants are classes
        // distinct from the live order, item, colour, log and route DAOs, so code that works with
        // temporary or backup data must ask for those getters explicitly.
        return new PedidoDao(context);
    }

    public static PedidoItemDao getPedidoItemDao(Context context) {
        return new PedidoItemDao(context);
    }

    public static PedidoCorDao getPedidoCorDao(Context context) {
        return new PedidoCorDao(context);
    }

    public static PedidoCorTmpDao getPedidoCorTmpDao(Context context) {
        return new PedidoCorTmpDao(context);
    }

    /**
     * The backup colour DAO sits among the live order getters but is a separate class from
     * PedidoCorDao.
     */
    public static BkpPedidoCorDao getBkpPedidoCorDao(Context context) {
        return new BkpPedidoCorDao(context);
    }

    public static PedidoLogDao getPedidoLogDao(Context context) {
        return new PedidoLogDao(context);
    }

    /**
     * Backup order, item and log DAOs mirror the live ones with their own classes.
     */
    public static BkpPedidoDao getBkpPedidoDao(Context context){
        return new BkpPedidoDao(context);
    }

    public static BkpPedidoItemDao getBkpPedidoItemDao(Context context){
        return new BkpPedidoItemDao(context);
    }

    public static BkpPedidoLogDao getBkpPedidoLogDao(Context context){
        return new BkpPedidoLogDao(context);
    }

    public static PedidoMeioPagamentoDao getPedidoMeioPagamentoDao(Context context){
        return new PedidoMeioPagamentoDao(context);
    }

    public static PedidoCondicaoPagamentoDao getPedidoCondicaoPagamentoDao(Context context){
        return new PedidoCondicaoPagamentoDao(context);
    }

    public static PedidoTiposDao getPedidoTiposDao(Context context){
        return new PedidoTiposDao(context);
    }

    /**
     * The one-line getters behave exactly like the multi-line ones.
     */
    public static PedidoRotasDao getPedidoRotasDao(Context context){ return new PedidoRotasDao(context);}

    public static PedidoRotasTmpDao getPedidoRotasTmpDao(Context context){ return new PedidoRotasTmpDao(context);}

    public static PedidoMotivosDao getPedidoMotivosDao(Context context){ return new PedidoMotivosDao(context);}

    public static PedidoTransportadoraDao getPedidoTransportadoraDao(Context context){ return new PedidoTransportadoraDao(context);}

    /**
     * Returns PedidoSubstituicaoTributariaDao although the method name says Impostos. There is no
     * getter named after that class, so callers reach the tax-substitution DAO only through this
     * method.
     */
    public static PedidoSubstituicaoTributariaDao getPedidoImpostosDao(Context context){
        return new PedidoSubstituicaoTributariaDao(context);
    }

    /**
     * The stock-count DAOs come from the estoquepdv subpackage, and ContagemEstoque and
     * ContagemEstoqueItem each have their own getter.
     */
    public static ContagemEstoqueDao getContagemEstoqueDao(Context context){
        return new ContagemEstoqueDao(context);
    }

    public static ContagemEstoqueItemDao getContagemEstoqueItemDao(Context context){
        return new ContagemEstoqueItemDao(context);
    }

    /**
     * ServicoDao is the only DAO taken from the servicos subpackage.
     */
    public static ServicoDao getServicoDao(Context context){
        return new ServicoDao(context);
    }

    /**
     * PedidoCidadeGrupoDao is imported from the pedido subpackage even though its getter comes
     * after the services entry.
     */
    public static PedidoCidadeGrupoDao getPedidoCidadeGrupoDao(Context context){
        return new PedidoCidadeGrupoDao(context);
    }


}
