/*
 * Reads the order-entry parameters once, by code, from ParametrosBusiness into public fields, and
 * stores the count of PedidoCidadeGrupo records. The instance is kept in a static field until
 * releaseInstance. Three codes become booleans by comparison, and the rest are copied as int or
 * double values. saveInstanceState and loadInstanceState carry a subset of these fields through a
 * Bundle.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.os.Bundle;

import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoCidadeGrupoDao;
import br.com.selvinia.lidamob.exception.DaoException;

public class PedidoParametrosBusiness {

	/**
	 * Static, so the values read in the constructor persist until releaseInstance. They are read
	 * again only when a new instance is built.
	 */
	private static PedidoParametrosBusiness	uniqueInstance							= null;

	public int			alt_tabela_preco;
	public int			alt_tabela_preco_filtro;
	public int			alt_desconto_item;
	public int			alt_forma;
	public int			alt_meio;
	public int			alt_faturamento;
	public int			alt_valor;

	public boolean		repete_quantidade_vendida;
	public int			alt_tabela_preco_produto;
	public int			grade;
	public int			estoque;
	public int			limite_credito;
	public int			controla_titulo_vencido;
	public int			num_cidade_grupo;
	public int			numero_maxima_de_prod_no_pedido;
	public boolean		obriga_gps;
	public int			alt_desconto_a_vista;
	public boolean		bloqueia_pedido_cliente_situacao_financeira;
	public double		desconto_a_vista_maximo;
	public int			prazo_pag_associado_a_tab_preco;
	public double		desconto_produto_maximo;

	private PedidoParametrosBusiness (Context context) {

		ParametrosBusiness parametrosBusiness = ParametrosBusiness.getInstance(context);

		alt_tabela_preco = parametrosBusiness.retornaValorInt("ALTTAB");
		alt_tabela_preco_produto = parametrosBusiness.retornaValorInt("ALTTABPROD");
		alt_tabela_preco_filtro = parametrosBusiness.retornaValorInt("ALTTABFILTRO");
		alt_desconto_item = parametrosBusiness.retornaValorInt("PAPDI");
		alt_forma = parametrosBusiness.retornaValorInt("ALTFORMA");
		alt_meio = parametrosBusiness.retornaValorInt("ALTMEIO");
		alt_faturamento = parametrosBusiness.retornaValorInt("PADF");
		alt_desconto_a_vista = parametrosBusiness.retornaValorInt("PAPDG");
		desconto_a_vista_maximo = parametrosBusiness.retornaValorDouble("PDGM");
		prazo_pag_associado_a_tab_preco = parametrosBusiness.retornaValorInt("PREFORMA");
		// REPETEQUANT here, and GPS below, give true only when the value is exactly 1.
		repete_quantidade_vendida = (parametrosBusiness.retornaValorInt("REPETEQUANT") == 1);
		estoque = parametrosBusiness.retornaValorInt("ESTOQUE");
		limite_credito = parametrosBusiness.retornaValorInt("LIMCRED");
		controla_titulo_vencido = parametrosBusiness.retornaValorInt("TITVENC");
		alt_valor = parametrosBusiness.retornaValorInt("ALTERAVAL");
		desconto_produto_maximo = parametrosBusiness.retornaValorDouble("PRODESMAX");
		// Inverted test: this flag is true when VENCLIBLO is 0 and false for any other value, so 1
		// gives false.
		bloqueia_pedido_cliente_situacao_financeira = (parametrosBusiness.retornaValorInt("VENCLIBLO") == 0);
		grade = parametrosBusiness.retornaValorInt("GRADE");
		numero_maxima_de_prod_no_pedido = parametrosBusiness.retornaValorInt("PROMAXPED");
		obriga_gps = (parametrosBusiness.retornaValorInt("GPS") == 1);

		PedidoCidadeGrupoDao pedidoCidadeGrupoDao = FactoryDao.getPedidoCidadeGrupoDao(context);
		
		try {
		
			pedidoCidadeGrupoDao.open();
			// On DaoException the count stays at the int default 0. The DAO is closed either way.
			num_cidade_grupo = pedidoCidadeGrupoDao.numRecords();
		
		} catch (DaoException ex) {
			ex.printStackTrace();			
		} finally {
			pedidoCidadeGrupoDao.close();
		}

	}

	/**
	 * The context is used only when no instance exists yet. Later calls return the cached
	 * instance.
	 */
	public static PedidoParametrosBusiness getInstance (Context context) {
		if (uniqueInstance == null)
			uniqueInstance = new PedidoParametrosBusiness(context);
		return uniqueInstance;
	}

	// Release the instance
	public static void releaseInstance () {
		uniqueInstance = null;
	}

	/**
	 * Writes 15 of the 21 fields. alt_valor, grade, numero_maxima_de_prod_no_pedido, obriga_gps,
	 * bloqueia_pedido_cliente_situacao_financeira and desconto_produto_maximo are not saved, so
	 * after a restore they keep the values the constructor read.
	 */
	public void saveInstanceState (Bundle outState) {

		if (outState != null) {
			outState.putInt("alt_desconto_item", alt_desconto_item);
			outState.putInt("alt_tabela_preco", alt_tabela_preco);
			outState.putInt("alt_tabela_preco_produto", alt_tabela_preco_produto);
			outState.putInt("alt_tabela_preco_filtro", alt_tabela_preco_filtro);
			outState.putInt("alt_forma", alt_forma);
			outState.putInt("alt_meio", alt_meio);
			outState.putInt("alt_faturamento", alt_faturamento);
			outState.putInt("alt_desconto_a_vista", alt_desconto_a_vista);
			outState.putInt("prazo_pag_associado_a_tab_preco", prazo_pag_associado_a_tab_preco);
			outState.putDouble("desconto_a_vista_maximo", desconto_a_vista_maximo);
			outState.putBoolean("repete_quantidade_vendida", repete_quantidade_vendida);
			// These three are stored under the parameter codes rather than the field names, and
			// loadInstanceState reads them with the same keys.
			outState.putInt("ESTOQUE", estoque);
			outState.putInt("LIMCRED", limite_credito);
			outState.putInt("TITVENC", controla_titulo_vencido);
			outState.putInt("num_cidade_grupo", num_cidade_grupo);
		}

	}

	public void loadInstanceState (Bundle savedInstanceState) {

		// Keys missing from the Bundle read back as 0, 0.0 or false, and those values overwrite
		// what the constructor loaded.
		if (savedInstanceState != null) {
			alt_desconto_item = savedInstanceState.getInt("alt_desconto_item");
			alt_tabela_preco = savedInstanceState.getInt("alt_tabela_preco");
			alt_tabela_preco_produto = savedInstanceState.getInt("alt_tabela_preco_produto");
			alt_tabela_preco_filtro = savedInstanceState.getInt("alt_tabela_preco_filtro");
			alt_forma = savedInstanceState.getInt("alt_forma");
			alt_meio = savedInstanceState.getInt("alt_meio");
			alt_faturamento = savedInstanceState.getInt("alt_faturamento");
			alt_desconto_a_vista = savedInstanceState.getInt("alt_desconto_a_vista");
			prazo_pag_associado_a_tab_preco = savedInstanceState.getInt("prazo_pag_associado_a_tab_preco");
			desconto_a_vista_maximo = savedInstanceState.getDouble("desconto_a_vista_maximo");
			repete_quantidade_vendida = savedInstanceState.getBoolean("repete_quantidade_vendida");
			estoque = savedInstanceState.getInt("ESTOQUE");
			limite_credito = savedInstanceState.getInt("LIMCRED");
			controla_titulo_vencido = savedInstanceState.getInt("TITVENC");
			num_cidade_grupo = savedInstanceState.getInt("num_cidade_grupo");
		}

	}

}
