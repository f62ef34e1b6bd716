/*
 * Gives a single static access point to the record parsers for clients, products, orders, goals
 * and reference tables. Each method only delegates to the parser class's own getInstance, so
 * whether an instance is reused depends on that class. For CidadeParser, FilialParser,
 * HeaderArquivoParser and MetaGrupoParser, the instance is created on first use and kept in a
 * static field until its releaseInstance clears it. After that, the next call here builds a fresh
 * one. The factory holds no state of its own.
 */
package br.com.selvinia.lidamob.parser;

import br.com.selvinia.lidamob.parser.cliente.ClienteCobrancaParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteContatosParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteFinanceiroParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteHistoricoDeTitulosParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteHistoricoDeVendasItensParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteHistoricoDeVendasParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteRamoParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteReferenciasBancariasParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteReferenciasComerciaisParser;
import br.com.selvinia.lidamob.parser.cliente.ClienteSociosParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoCidadeGrupoParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoCondicaoPagamentoParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoMeioPagamentoParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoMotivosParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoRotasParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoSubstituicaoTributariaParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoTiposParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoTransportadoraParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoCoresParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoEstoqueParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoFamiliaParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoGrupoParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoInformacoesTecnicasParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoLoteEstoqueParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoPrecoParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoSemVendaParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoSubGrupoParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoTabelasPrecosParser;
import br.com.selvinia.lidamob.parser.produto.ProdutoTamanhosParser;
import br.com.selvinia.lidamob.parser.produto.VolumeEspecialParser;
import br.com.selvinia.lidamob.parser.produto.VolumeLimiteClienteParser;
import br.com.selvinia.lidamob.parser.produto.VolumeParser;

/**
 * Fabrica para fornecer todos os parser de model do projeto.
 * 
 */
public class FactoryParser {
	
	/**
	 * Each getter returns the concrete parser type rather than AbstractParser, so callers reach
	 * members specific to that parser without a cast.
	 */
	public static ClienteParser getClienteParser(){
		return ClienteParser.getInstance();
	}
	
	public static ClienteCobrancaParser getClienteCobrancaParser(){
		return ClienteCobrancaParser.getInstance();
	}
	
	/**
	 * The segment parser handed out here is ClienteRamoParser; the method name and the class name
	 * differ.
	 */
	public static ClienteRamoParser getClienteSegmentoParser(){
		return ClienteRamoParser.getInstance();
	}
	
	public static ClienteFinanceiroParser getClienteFinanceiroParser(){
		return ClienteFinanceiroParser.getInstance();
	}	
	
	public static ClienteSociosParser getClienteSociosParser(){
		return ClienteSociosParser.getInstance();
	}			
	
	public static ClienteReferenciasComerciaisParser getClienteReferenciasComerciaisParser(){
		return ClienteReferenciasComerciaisParser.getInstance();
	}			
	
	public static ClienteReferenciasBancariasParser getClienteReferenciasBancariasParser(){
		return ClienteReferenciasBancariasParser.getInstance();
	}			
	
	public static ClienteContatosParser getClienteContatosParser(){
		return ClienteContatosParser.getInstance();
	}					
	
	public static ClienteHistoricoDeTitulosParser getClienteHistoricoDeTitulosParser(){
		return ClienteHistoricoDeTitulosParser.getInstance();
	}
	
	public static ClienteHistoricoDeVendasParser getClienteHistoricoDeVendasParser(){
		return ClienteHistoricoDeVendasParser.getInstance();
	}
	
	public static ClienteHistoricoDeVendasItensParser getClienteHistoricoDeVendasItensParser(){
		return ClienteHistoricoDeVendasItensParser.getInstance();
	}
	
	public static ProdutoParser getProdutoParser(){
		return ProdutoParser.getInstance();
	}
	
	/**
	 * Product category parsing is served by ProdutoSubGrupoParser, not by a class of matching
	 * name.
	 */
	public static ProdutoSubGrupoParser getProdutoCategoriaParser(){
		return ProdutoSubGrupoParser.getInstance();
	}
	
	public static ProdutoGrupoParser getProdutoGrupoParser(){
		return ProdutoGrupoParser.getInstance();
	}	
	
	public static ProdutoInformacoesTecnicasParser getProdutoInformacoesTecnicasParser(){
		return ProdutoInformacoesTecnicasParser.getInstance();
	}	
		
	public static MetasParser getMetasParser(){
		return MetasParser.getInstance();
	}	

	/**
	 * Returns MetaGrupoParser's shared instance. Its records need integer codes in input[1] and
	 * input[2] and date text in input[3], while the value in input[4] falls back to 0.
	 */
	public static MetaGrupoParser getMetaGrupoParser(){
		return MetaGrupoParser.getInstance();
	}
	
	public static ProdutoEstoqueParser getProdutoEstoqueParser(){
		return ProdutoEstoqueParser.getInstance();
	}
	
	public static ProdutoLoteEstoqueParser getProdutoLoteEstoqueParser(){
		return ProdutoLoteEstoqueParser.getInstance();
	}
	
	public static ProdutoTabelasPrecosParser getProdutoTabelasPrecosParser(){
		return ProdutoTabelasPrecosParser.getInstance();
	}
	
	public static ProdutoPrecoParser getProdutoPrecoParser(){
		return ProdutoPrecoParser.getInstance();
	}
	
	public static VolumeParser getVolumeParser(){
		return VolumeParser.getInstance();
	}

	public static VolumeEspecialParser getVolumeEspecialParser(){
		return VolumeEspecialParser.getInstance();
	}
	
	public static VolumeLimiteClienteParser getVolumeLimiteClienteParser(){
		return VolumeLimiteClienteParser.getInstance();
	}
	
	public static ProdutoCoresParser getProdutoCoresParser(){
		return ProdutoCoresParser.getInstance();
	}
	
	public static ProdutoTamanhosParser getProdutoTamanhosParser(){
		return ProdutoTamanhosParser.getInstance();
	}
	
	public static ProdutoSemVendaParser getProdutoSemVendaParser(){
		return ProdutoSemVendaParser.getInstance();
	}
	
	public static PedidoTiposParser getPedidoTiposParser() {
		return PedidoTiposParser.getInstance();
	}
	
	public static PedidoMeioPagamentoParser getPedidoMeioPagamentoParser() {
		return PedidoMeioPagamentoParser.getInstance();
	}
	
	public static PedidoCondicaoPagamentoParser getPedidoCondicaoPagamentoParser() {
		return PedidoCondicaoPagamentoParser.getInstance();
	}
	
	public static PedidoTransportadoraParser getPedidoTransportadoraParser(){
		return PedidoTransportadoraParser.getInstance();
	}
	
	/**
	 * The tax parser returned here is PedidoSubstituicaoTributariaParser; the getter name and
	 * class name differ.
	 */
	public static PedidoSubstituicaoTributariaParser getPedidoImpostosParser(){
		return PedidoSubstituicaoTributariaParser.getInstance();
	}
	
	public static PedidoRotasParser getPedidoRotasParser(){
		return PedidoRotasParser.getInstance();
	}
	
	public static PedidoMotivosParser getPedidoMotivosParser() {
		return PedidoMotivosParser.getInstance();
	}
	
	/**
	 * Header parser instance. Its parseEntity reads input[1] through input[7] and reports a
	 * failing field by its 0-based index, unlike the parsers that count from 1.
	 */
	public static HeaderArquivoParser getHeaderArquivoParser(){
		return HeaderArquivoParser.getInstance();
	}	
	
	public static ParametrosParser getParametrosParser(){
		return ParametrosParser.getInstance();
	}
	
	public static UsuariosParser getUsuariosParser(){
		return UsuariosParser.getInstance();
	}
	
	/**
	 * City parser; the same instance comes back on every call until CidadeParser.releaseInstance
	 * sets the static field to null.
	 */
	public static CidadeParser getCidadeParser(){
		return CidadeParser.getInstance();
	}
	
	/**
	 * Company records are parsed by FilialParser, which builds Empresa entities and accepts
	 * records with or without a CNPJ field.
	 */
	public static FilialParser getEmpresaParser(){
		return FilialParser.getInstance();
	}
	
	public static PeriodoParser getPeriodoParser(){
		return PeriodoParser.getInstance();
	}
	
	public static MetaValorParser getMetaValorParser(){
		return MetaValorParser.getInstance();
	}
	
	public static MetaPesoParser getMetaPesoParser(){
		return MetaPesoParser.getInstance();
	}
	
	public static ProdutoFamiliaParser getProdutoFamiliaParser(){
		return ProdutoFamiliaParser.getInstance();
	}	
	
	public static PoliticaParser getPoliticaParser(){
		return PoliticaParser.getInstance();
	}
	
	public static PoliticaFamiliaParser getPoliticaFamiliaParser(){
		return PoliticaFamiliaParser.getInstance();
	}

	/**
	 * Delegates to PedidoCidadeGrupoParser.getInstance, following the same one-line pattern as
	 * every getter here.
	 */
	public static PedidoCidadeGrupoParser getPedidoCidadeGrupoParser(){
		return PedidoCidadeGrupoParser.getInstance();
	}
	
}
