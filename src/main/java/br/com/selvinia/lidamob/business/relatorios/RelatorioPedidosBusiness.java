/*
 * Builds the sales reports from the local sales history, the goals, the periods, the policies and
 * the product families, returning holder objects (grupo, subGrupo, produto, politicaFamilia,
 * HolderRelatorioCliente) that the screens show. Each report method writes a raw SQL statement
 * from the shared fragments at the end of the class while adding the bound values to a positional
 * args list in the same order as their placeholders, runs it on the history DAO's database and
 * folds the cursor rows into maps keyed by code. The single instance keeps the context and the
 * count of active clients between calls. The date helpers turn screen texts into the millisecond
 * ranges the queries compare with the emission date.
 */
package br.com.selvinia.lidamob.business.relatorios;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import br.com.selvinia.lidamob.R;
import br.com.selvinia.lidamob.business.ConfiguracoesBusiness;
import br.com.selvinia.lidamob.business.cliente.HistoricoItensPedidoBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.MetaGrupoDao;
import br.com.selvinia.lidamob.dao.MetaPesoDao;
import br.com.selvinia.lidamob.dao.MetaValorDao;
import br.com.selvinia.lidamob.dao.MetasDao;
import br.com.selvinia.lidamob.dao.PeriodoDao;
import br.com.selvinia.lidamob.dao.PoliticaDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteHistoricoDeVendasDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoGrupoDao;
import br.com.selvinia.lidamob.dao.produto.VolumeDao;
import br.com.selvinia.lidamob.model.MetaGrupo;
import br.com.selvinia.lidamob.model.MetaPeso;
import br.com.selvinia.lidamob.model.MetaValor;
import br.com.selvinia.lidamob.model.Metas;
import br.com.selvinia.lidamob.model.Periodo;
import br.com.selvinia.lidamob.model.PoliticaFamilia;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendasItens;
import br.com.selvinia.lidamob.model.produto.Produto;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;
import br.com.selvinia.lidamob.model.produto.ProdutoGrupo;
import br.com.selvinia.lidamob.model.produto.ProdutoPreco;
import br.com.selvinia.lidamob.model.produto.ProdutoSubGrupo;
import br.com.selvinia.lidamob.model.produto.Volume;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Calcula os relatórios a partir do histórico de vendas (cliHistoricoVendas e
 * cliHistoricoVendaItens), das metas (metas, metaValordb, metaPesodb, metaGrupo), dos períodos,
 * das políticas e das famílias de produtos.
 *
 * Regras comuns aos relatórios de venda: o valor de um item é quantidade pedida x valor unitário
 * pedido e o peso é quantidade pedida x peso bruto do produto; pedidos reprovados (R) e
 * bonificados (B) ficam de fora e devoluções (D) subtraem, como no total da lista de pedidos. Os
 * pedidos são filtrados pela empresa logada (configuração AB) quando ela está definida.
 *
 * Datas dos campos de tela: "dd/MM/yyyy" (ou "MM/yyyy" nos campos de mês); datas dos períodos
 * vindas do sincronismo: "yyyyMMdd". Os métodos de data aceitam os dois formatos.
 */
public class RelatorioPedidosBusiness {

	/* INICÍO - ATRIBUTOS */
	private static RelatorioPedidosBusiness uniqueInstance;

	/**
	 * Application context when one exists, used for the DAOs, the configuration and the string
	 * resources of every report.
	 */
	private Context mContext;

	/**
	 * Set only by setClientesAtivos; getClientesAtivos returns 0 until that has run, and the last
	 * count read afterwards.
	 */
	private int mClientesAtivos;

	/**
	 * Length of a day in milliseconds, used by getObjetivoDiario to turn a span of time into a
	 * number of days.
	 */
	private static final long UM_DIA = 24L * 60L * 60L * 1000L;

	/**
	 * Format of the screen date fields and of every date text returned here.
	 */
	private static final String FORMATO_DATA = "dd/MM/yyyy";
	/* FIM - ATRIBUTOS */

	/** Grupo (ou família, ou cliente) de uma linha de relatório. */
	public static class grupo {
		public long codigo;
		public String nome;
		/**
		 * Amount for the line, which depends on the report: sold value or weight, number of
		 * distinct clients in the positivação report, or the sum over all periods in the volume
		 * report.
		 */
		public double total;
		public double metaValor;
		public double objetivo;
		public double atingido;
		/**
		 * Filled only by the objectives report, as are objetivo and atingido.
		 */
		public double objetivoDiario;
		public boolean selecionado;
		/**
		 * Which maps and lists are set depends on the report that builds the line; the others stay
		 * null, so a screen must read only the ones its report fills.
		 */
		public HashMap<Long, subGrupo> hashSubGrupo;
		public HashMap<Long, produto> hashProduto;
		public List<produto> listProduto;
		/**
		 * Used as a set of client codes; each value repeats its key, and the set's size becomes
		 * total.
		 */
		public HashMap<Long, Object> hashGrupoCliente;

		/**
		 * Used by the products report, the only one that stores a group goal in metaValor.
		 */
		public grupo(long codigo, String nome, double total, HashMap<Long, subGrupo> hashSubGrupo, double metaValor) {
			this.codigo = codigo;
			this.nome = nome;
			this.total = total;
			this.hashSubGrupo = hashSubGrupo;
			this.metaValor = metaValor;
		}

		public grupo(long codigo, String nome, double total, HashMap<Long, subGrupo> hashSubGrupo, HashMap<Long, produto> hashProduto) {
			this.codigo = codigo;
			this.nome = nome;
			this.total = total;
			this.hashSubGrupo = hashSubGrupo;
			this.hashProduto = hashProduto;
		}
	}

	public static class subGrupo {
		public long codigo;
		public String nome;
		public double total;
		public HashMap<Long, produto> hashProduto;
	}

	public static class produto {
		public long codigo;
		public String nome;
		public double total;
		/**
		 * Used as a set of the clients that bought the product in the positivação report, with
		 * total kept equal to its size; null in the other reports.
		 */
		public HashMap<Long, Object> hashProdCliente;

		public produto(long codigo, String nome, double total) {
			this.codigo = codigo;
			this.nome = nome;
			this.total = total;
		}
	}

	/** Período do relatório de volume; as datas são em milissegundos. */
	public static class periodo {
		public long codPeriodo;
		public String descricao;
		/**
		 * A value of 0 or less means the range passed to getListVolumeVenda is used instead.
		 */
		public long dataInicial;
		public long dataFinal;

		public periodo(long codPeriodo, String descricao, long dataInicial, long dataFinal) {
			this.codPeriodo = codPeriodo;
			this.descricao = descricao;
			this.dataInicial = dataInicial;
			this.dataFinal = dataFinal;
		}
	}

	public static class politica {
		public long codigoPolitica;
		public String nomePolitica;
		public double metaPeso;
		public double metaValor;
		public List<PoliticaFamilia> familias;

		public politica(long codigoPolitica, String nomePolitica, double metaPeso, double metaValor, List<PoliticaFamilia> familias) {
			this.codigoPolitica = codigoPolitica;
			this.nomePolitica = nomePolitica;
			this.metaPeso = metaPeso;
			this.metaValor = metaValor;
			this.familias = familias;
		}
	}

	/** Linha do relatório de política; style é o estilo do Typeface (negrito na linha da política). */
	public static class politicaFamilia {
		public String nome;
		public double peso;
		public double valor;
		public double pesoRealizado;
		public double valorRealizado;
		/**
		 * Percent of the goal reached, 0 when the goal is 0 or less; the weight percent is worked
		 * out the same way.
		 */
		public double pesoPercentRealizado;
		public double valorPercentRealizado;
		public int style;
	}

	public static class HolderRelatorioCliente {
		public String nome;
		public List<HolderRelatorioMes> listMes;
	}

	/** mes no formato mostrado pela tela (mês abreviado/ano com dois dígitos, ex. "mar/24"). */
	public static class HolderRelatorioMes {
		public String mes;
		public double total;
	}

	/** Singleton pattern */
	private RelatorioPedidosBusiness(Context context) {
		mContext = context;
	}

	/**
	 * Retorna a única instância da classe
	 *
	 * @param context Contexto Android.
	 * @return instância da classe.
	 */
	public static RelatorioPedidosBusiness getInstance(Context context) {
		// Only the first call builds the instance, so the context of that call is kept for the
		// life of the process and later contexts are ignored.
		if (uniqueInstance == null) {
			// Guarda o contexto da aplicação, pois a instância vive mais que as telas
			uniqueInstance = new RelatorioPedidosBusiness(context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return uniqueInstance;
	}

	/*****************************************
	 * Famílias, grupos e clientes ativos
	 ******************/

	/** Famílias (códigos de volume) com meta de valor e/ou de peso; sem nenhuma das duas, todas. */
	public List<Volume> getFamilias(boolean valor, boolean peso) {
		// On any failure the stack trace is printed and null is returned, so callers must check
		// for null; the DAO is closed in every case.
		VolumeDao dao = FactoryDao.getVolumeDao(mContext);
		try {
			dao.open();
			return dao.getFamilias(getCodigoEmpresa(), valor, peso);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return null;
	}

	/** Grupos de produtos da empresa, no mesmo formato da lista de famílias. */
	public List<Volume> getGrupos() {
		ProdutoGrupoDao dao = FactoryDao.getProdutoGrupoDao(mContext);
		try {
			dao.open();
			return dao.getProdutoGruposVolume(getCodigoEmpresa());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return null;
	}

	/** Conta os clientes ativos (situação A); o valor fica guardado para getClientesAtivos(). */
	public void setClientesAtivos() {
		ClienteDao dao = FactoryDao.getClienteDao(mContext);
		try {
			dao.open();
			// The count is kept in the field and not returned, so a screen calls this method once
			// and then reads getClientesAtivos.
			mClientesAtivos = dao.clientesAtivos();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
	}

	public int getClientesAtivos() {
		return mClientesAtivos;
	}

	/*****************************************
	 * Volume de vendas por cliente e período
	 ******************/

	/**
	 * Uma linha por cliente com o peso vendido das famílias escolhidas em cada período. hashProduto
	 * é indexado pelo código do período e cada produto leva o código e a descrição do período.
	 * Um período sem datas usa o intervalo dataInicial-dataFinal.
	 */
	public List<grupo> getListVolumeVenda(long dataInicial, long dataFinal, long codCliente, String familias, List<periodo> periodos) {
		// One grupo per client, shared across all periods, so a client's line gathers the weight
		// of every period in which it bought.
		HashMap<Long, grupo> clientes = new HashMap<Long, grupo>();
		List<Long> codigosFamilias = getCodigos(familias);
		long empresa = getCodigoEmpresa();

		// A null list of periods gives an empty list, while a database failure later gives null.
		if (periodos == null) {
			return new ArrayList<grupo>();
		}

		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			for (periodo p : periodos) {
				long inicio = p.dataInicial > 0 ? p.dataInicial : dataInicial;
				long fim = p.dataFinal > 0 ? p.dataFinal : dataFinal;

				// A new args list is built for each period because each query is bound on its own
				// and the placeholders are filled in order.
				List<String> args = new ArrayList<String>();
				StringBuilder sql = new StringBuilder("SELECT v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + ", ");
				sql.append("c." + Cliente.DB_FIELD_RAZAO_SOCIAL + ", c." + Cliente.DB_FIELD_NOME_FANTASIA + ", ");
				// sqlPeso adds its devolução argument at once, matching the first placeholder in
				// the text; the WHERE and family arguments follow in the order they are appended.
				sql.append("SUM(" + sqlPeso(args) + ")");
				sql.append(sqlFromVendas());
				sql.append(sqlJoinCliente());
				sqlWhereVendas(sql, args, empresa, inicio, fim, 0, codCliente, true);
				// EXISTS keeps each sold item once even when its product belongs to several of the
				// chosen families, so its weight is not added twice.
				if (codigosFamilias.size() > 0) {
					sql.append(" AND EXISTS (SELECT 1 FROM " + ProdutoFamilia.DB_NAME + " AS pf WHERE ");
					sql.append(sqlProdutoFamilia());
					sql.append(" AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + " IN (" + sqlLista(args, codigosFamilias) + "))");
				}
				sql.append(" GROUP BY v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE);

				Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
				if (c != null && c.moveToFirst()) {
					do {
						long codigoCliente = c.getLong(0);
						grupo g = clientes.get(codigoCliente);
						if (g == null) {
							// The name falls back from razão social to nome fantasia to the client
							// code, so a client missing from the client table still gets a line.
							g = new grupo(codigoCliente, getNomeCliente(c.getString(1), c.getString(2), codigoCliente), 0, null, new HashMap<Long, produto>());
							clientes.put(codigoCliente, g);
						}
						double peso = c.getDouble(3);
						// The key is the period code; a period with no sales for this client
						// leaves no entry, so screens must treat a missing period as 0.
						g.hashProduto.put(p.codPeriodo, new produto(p.codPeriodo, p.descricao, peso));
						// The line total is the sum of the weights of all periods, for example 10
						// kg in one period and 4 kg in another give 14.
						g.total += peso;
					} while (c.moveToNext());
				}
				dao.cursorClose(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null instead of a partial list, and the DAO is still closed by
			// finally.
			return null;
		} finally {
			dao.close();
		}

		List<grupo> lista = new ArrayList<grupo>(clientes.values());
		// The client lines are ordered by name, ignoring case.
		ordenaGrupos(lista);
		return lista;
	}

	/*****************************************
	 * Política por família
	 ******************/

	/**
	 * Para cada política, uma linha em negrito com a meta da política e o realizado das suas
	 * famílias, seguida de uma linha por família com a meta da família e o realizado (valor e peso
	 * vendidos no intervalo, do vendedor — 0 = todos — e do cliente — 0 = todos).
	 */
	public List<politicaFamilia> getListPoliticaFamilia(long dataInicial, long dataFinal, long codVendedor, long codCliente, String itens, List<politica> politicas) {
		List<politicaFamilia> lista = new ArrayList<politicaFamilia>();
		if (politicas == null || politicas.size() == 0) {
			return lista;
		}

		// The chosen families are joined with all the families of the policies, without repeats,
		// so one query returns the sales of every family any line needs.
		List<Long> codigosFamilias = getCodigos(itens);
		for (politica p : politicas) {
			if (p.familias != null) {
				for (PoliticaFamilia pf : p.familias) {
					if (!codigosFamilias.contains(pf.getCodigoFamilia())) {
						codigosFamilias.add(pf.getCodigoFamilia());
					}
				}
			}
		}

		// Realizado por família: [valor, peso]
		HashMap<Long, double[]> realizado = new HashMap<Long, double[]>();
		long empresa = getCodigoEmpresa();
		// With no family codes at all the query is skipped, since an empty IN list could not be
		// built, and every line shows 0 sold.
		if (codigosFamilias.size() > 0) {
			ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
			try {
				dao.open();
				List<String> args = new ArrayList<String>();
				StringBuilder sql = new StringBuilder("SELECT pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + ", ");
				sql.append("SUM(" + sqlValor(args) + "), SUM(" + sqlPeso(args) + ")");
				sql.append(sqlFromVendas());
				sql.append(" INNER JOIN " + ProdutoFamilia.DB_NAME + " AS pf ON " + sqlProdutoFamilia());
				sql.append(" AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + " IN (" + sqlLista(args, codigosFamilias) + ")");
				// fimDoDia extends the final date to 23:59:59.999, so sales made during the last
				// day are counted.
				sqlWhereVendas(sql, args, empresa, dataInicial, fimDoDia(dataFinal), codVendedor, codCliente, true);
				sql.append(" GROUP BY pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA);

				Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
				if (c != null && c.moveToFirst()) {
					do {
						// Each family keeps its totals as [valor, peso], read by index below.
						realizado.put(c.getLong(0), new double[] {c.getDouble(1), c.getDouble(2)});
					} while (c.moveToNext());
				}
				dao.cursorClose(c);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				dao.close();
			}
		}

		HashMap<Long, String> nomes = getNomesFamilias();

		// The policies are sorted in a copy so the caller's list keeps its order.
		List<politica> ordenadas = new ArrayList<politica>(politicas);
		Collections.sort(ordenadas, new Comparator<politica>() {
			@Override
			public int compare(politica p1, politica p2) {
				return texto(p1.nomePolitica).compareToIgnoreCase(texto(p2.nomePolitica));
			}
		});

		for (politica p : ordenadas) {
			politicaFamilia linhaPolitica = new politicaFamilia();
			linhaPolitica.nome = texto(p.nomePolitica);
			linhaPolitica.peso = p.metaPeso;
			linhaPolitica.valor = p.metaValor;
			linhaPolitica.style = Typeface.BOLD;
			lista.add(linhaPolitica);

			if (p.familias != null) {
				for (PoliticaFamilia pf : p.familias) {
					// A family with no sales in the range has no entry here and shows 0 sold and 0
					// percent.
					double[] vendido = realizado.get(pf.getCodigoFamilia());

					politicaFamilia linha = new politicaFamilia();
					String nome = nomes.get(pf.getCodigoFamilia());
					// Without a name in the volume table the family code is shown.
					linha.nome = nome != null ? nome : String.valueOf(pf.getCodigoFamilia());
					linha.peso = pf.getMetaPeso();
					linha.valor = pf.getMetaValor();
					linha.valorRealizado = vendido != null ? vendido[0] : 0;
					linha.pesoRealizado = vendido != null ? vendido[1] : 0;
					linha.valorPercentRealizado = percentual(linha.valorRealizado, linha.valor);
					linha.pesoPercentRealizado = percentual(linha.pesoRealizado, linha.peso);
					linha.style = Typeface.NORMAL;
					lista.add(linha);

					// The bold policy line adds up what its own families sold: with families that
					// sold 100 and 50 against a policy goal of 300, it shows 150 and 50 percent.
					linhaPolitica.valorRealizado += linha.valorRealizado;
					linhaPolitica.pesoRealizado += linha.pesoRealizado;
				}
			}
			linhaPolitica.valorPercentRealizado = percentual(linhaPolitica.valorRealizado, linhaPolitica.valor);
			linhaPolitica.pesoPercentRealizado = percentual(linhaPolitica.pesoRealizado, linhaPolitica.peso);
		}
		return lista;
	}

	/*****************************************
	 * Positivação de clientes
	 ******************/

	/**
	 * Uma linha por família (tela 0) ou grupo (outra tela) escolhido: hashGrupoCliente com os
	 * clientes que compraram no intervalo e listProduto com os produtos comprados, cada um com os
	 * seus clientes em hashProdCliente (total = número de clientes). Devoluções não positivam.
	 */
	public List<grupo> getListPositivacaoCliente(long dataInicial, long dataFinal, long codCliente, String itens, int tela) {
		List<Long> codigos = getCodigos(itens);
		List<grupo> lista = new ArrayList<grupo>();
		if (codigos.size() == 0) {
			return lista;
		}

		// Screen 0 works on families through the product family table; any other screen works on
		// product groups read straight from the sold items.
		HashMap<Long, String> nomes = tela == 0 ? getNomesFamilias() : getNomesGrupos();
		long empresa = getCodigoEmpresa();
		LinkedHashMap<Long, grupo> grupos = new LinkedHashMap<Long, grupo>();
		// Produtos de cada linha, pela chave grupo/subgrupo/produto
		HashMap<Long, HashMap<String, produto>> produtos = new HashMap<Long, HashMap<String, produto>>();
		// One line per chosen code, in the order given, even when no client bought anything; the
		// LinkedHashMap keeps that order for the result.
		for (Long codigo : codigos) {
			String nome = nomes.get(codigo);
			grupo g = new grupo(codigo, nome != null ? nome : String.valueOf(codigo), 0, null, null);
			g.hashGrupoCliente = new HashMap<Long, Object>();
			g.listProduto = new ArrayList<produto>();
			grupos.put(codigo, g);
			produtos.put(codigo, new HashMap<String, produto>());
		}

		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			List<String> args = new ArrayList<String>();
			// DISTINCT leaves one row per code, product and client, so a client who bought the
			// same product in several orders counts once.
			StringBuilder sql = new StringBuilder("SELECT DISTINCT ");
			// Column 0 is the code of the line: the family on screen 0 and the group otherwise;
			// the group column is then selected again as part of the product key.
			if (tela == 0) {
				sql.append("pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + ", ");
			} else {
				sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + ", ");
			}
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + ", ");
			sql.append("p." + Produto.DB_FIELD_DESCRICAO + ", ");
			sql.append("v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE);
			sql.append(sqlFromVendas());
			if (tela == 0) {
				sql.append(" INNER JOIN " + ProdutoFamilia.DB_NAME + " AS pf ON " + sqlProdutoFamilia());
				sql.append(" AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + " IN (" + sqlLista(args, codigos) + ")");
			}
			// comDevolucao false drops devoluções from the query, so a return never makes a client
			// positive.
			sqlWhereVendas(sql, args, empresa, dataInicial, fimDoDia(dataFinal), 0, codCliente, false);
			if (tela != 0) {
				sql.append(" AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + " IN (" + sqlLista(args, codigos) + ")");
			}

			Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				do {
					long codigo = c.getLong(0);
					long codigoProduto = c.getLong(3);
					long codigoCliente = c.getLong(5);
					grupo g = grupos.get(codigo);
					if (g == null) {
						// In a do-while, continue goes on to the moveToNext condition, so rows of
						// other codes are skipped and the loop goes on.
						continue;
					}
					g.hashGrupoCliente.put(codigoCliente, codigoCliente);

					// The key joins group, subgroup and product codes, for example "4/2/118", so
					// products with the same code in different groups or subgroups stay apart.
					String chave = c.getLong(1) + "/" + c.getLong(2) + "/" + codigoProduto;
					produto prod = produtos.get(codigo).get(chave);
					if (prod == null) {
						String descricao = c.getString(4);
						prod = new produto(codigoProduto, TextUtils.isEmpty(descricao) ? String.valueOf(codigoProduto) : descricao, 0);
						prod.hashProdCliente = new HashMap<Long, Object>();
						produtos.get(codigo).put(chave, prod);
						g.listProduto.add(prod);
					}
					prod.hashProdCliente.put(codigoCliente, codigoCliente);
					// The product total is the number of distinct clients that bought it, updated
					// on each new row.
					prod.total = prod.hashProdCliente.size();
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			dao.close();
		}

		for (grupo g : grupos.values()) {
			// The line total is the number of distinct clients that bought any of its products.
			g.total = g.hashGrupoCliente.size();
			ordenaProdutos(g.listProduto);
			lista.add(g);
		}
		return lista;
	}

	/*****************************************
	 * Metas e positivação de produtos
	 ******************/

	/** Metas por grupo da empresa no mês "yyyyMM" (uma linha por grupo, com o nome do grupo); lista vazia se não há. */
	public List<MetaGrupo> getMetaGrupo(String mes) {
		MetaGrupoDao dao = FactoryDao.getMetaGrupoDao(mContext);
		try {
			dao.open();
			return dao.getMetaGrupo(getCodigoEmpresa(), mes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		// Any failure gives an empty list, so getListRelatorioProdutos can always loop over the
		// result.
		return new ArrayList<MetaGrupo>();
	}

	/**
	 * Vendas (valor) do vendedor no mês "yyyyMM" (ou no mês de data, se o texto não for válido),
	 * por grupo, com subgrupos e produtos. Com familiaVendas, cada grupo recebe a sua meta de
	 * metaGrupo desse mês em metaValor.
	 */
	public HashMap<Long, grupo> getListRelatorioProdutos(long codVendedor, Date data, String periodo, boolean familiaVendas) {
		HashMap<Long, grupo> grupos = new HashMap<Long, grupo>();

		// parseData accepts "yyyyMM" and gives day 1 of that month; a missing or invalid text
		// falls back to the month of data, or of now if data is null.
		Calendar mes = parseData(periodo);
		if (mes == null) {
			mes = Calendar.getInstance();
			mes.setTime(data != null ? data : new Date());
		}
		// The range covers the whole month: from 00:00 of day 1 to 23:59:59.999 of its last day,
		// which getActualMaximum gives as 28, 29, 30 or 31.
		mes.set(Calendar.DAY_OF_MONTH, 1);
		long inicio = inicioDoDia(mes.getTimeInMillis());
		mes.set(Calendar.DAY_OF_MONTH, mes.getActualMaximum(Calendar.DAY_OF_MONTH));
		long fim = fimDoDia(mes.getTimeInMillis());

		long empresa = getCodigoEmpresa();
		HashMap<Long, Double> metas = new HashMap<Long, Double>();
		if (familiaVendas) {
			// The goals are read for the month actually used, which may be the fallback month and
			// not the text passed in.
			for (MetaGrupo metaGrupo : getMetaGrupo(new SimpleDateFormat("yyyyMM").format(mes.getTime()))) {
				metas.put(metaGrupo.getCodigoGrupo(), metaGrupo.getMetaValor());
			}
		}

		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			List<String> args = new ArrayList<String>();
			StringBuilder sql = new StringBuilder("SELECT ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + ", ");
			sql.append("g." + ProdutoGrupo.DB_FIELD_NOME + ", ");
			sql.append("sg." + ProdutoSubGrupo.DB_FIELD_NOME + ", ");
			sql.append("p." + Produto.DB_FIELD_DESCRICAO + ", ");
			sql.append("SUM(" + sqlValor(args) + ")");
			sql.append(sqlFromVendas());
			// The group and subgroup joins are LEFT joins, so an item without a group or subgroup
			// name still counts and the code is shown as its name.
			sql.append(" LEFT JOIN " + ProdutoGrupo.DB_NAME + " AS g ON g." + ProdutoGrupo.DB_FIELD_CODIGO_EMPRESA + " = v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA);
			sql.append(" AND g." + ProdutoGrupo.DB_FIELD_CODIGO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO);
			sql.append(" LEFT JOIN " + ProdutoSubGrupo.DB_NAME + " AS sg ON sg." + ProdutoSubGrupo.DB_FIELD_CODIGO_EMPRESA + " = v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA);
			sql.append(" AND sg." + ProdutoSubGrupo.DB_FIELD_CODIGO_GRUPO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO);
			sql.append(" AND sg." + ProdutoSubGrupo.DB_FIELD_CODIGO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO);
			sqlWhereVendas(sql, args, empresa, inicio, fim, codVendedor, 0, true);
			sql.append(" GROUP BY i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO);
			sql.append(", i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO);
			sql.append(", i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO);

			Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				do {
					long codigoGrupo = c.getLong(0);
					long codigoSubGrupo = c.getLong(1);
					long codigoProduto = c.getLong(2);
					// Column 6 is the summed value, with devoluções already negative from
					// sqlValor.
					double valor = c.getDouble(6);

					grupo g = grupos.get(codigoGrupo);
					if (g == null) {
						String nome = c.getString(3);
						Double meta = metas.get(codigoGrupo);
						g = new grupo(codigoGrupo, TextUtils.isEmpty(nome) ? String.valueOf(codigoGrupo) : nome, 0,
								new HashMap<Long, subGrupo>(), meta != null ? meta : 0);
						grupos.put(codigoGrupo, g);
					}
					// The sale is added to both the group and the subgroup, so each subgroup total
					// is the sum of its products and each group total the sum of its subgroups.
					g.total += valor;

					subGrupo sg = g.hashSubGrupo.get(codigoSubGrupo);
					if (sg == null) {
						String nome = c.getString(4);
						sg = new subGrupo();
						sg.codigo = codigoSubGrupo;
						sg.nome = TextUtils.isEmpty(nome) ? String.valueOf(codigoSubGrupo) : nome;
						sg.hashProduto = new HashMap<Long, produto>();
						g.hashSubGrupo.put(codigoSubGrupo, sg);
					}
					sg.total += valor;

					String descricao = c.getString(5);
					// The query groups by group, subgroup and product, so each product arrives
					// once per subgroup and this put never replaces an earlier value.
					sg.hashProduto.put(codigoProduto, new produto(codigoProduto, TextUtils.isEmpty(descricao) ? String.valueOf(codigoProduto) : descricao, valor));
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			dao.close();
		}
		return grupos;
	}

	/** Meta do vendedor no mês "yyyyMM", ou null se não houver. */
	public Metas getListMetas(long codVendedor, String mes) {
		// The stored month is trimmed before the comparison, so stray spaces around it still
		// match; only the first match is returned.
		for (Metas metas : getListMetas(codVendedor)) {
			if (metas.getData() != null && metas.getData().trim().equals(mes)) {
				return metas;
			}
		}
		return null;
	}

	/** Metas mensais do vendedor (data "yyyyMM"); lista vazia se não houver. */
	public List<Metas> getListMetas(long codVendedor) {
		List<Metas> lista = new ArrayList<Metas>();
		MetasDao dao = FactoryDao.getMetasDao(mContext);
		try {
			dao.open();
			// All goals are loaded and filtered by seller in memory.
			List<Metas> todas = dao.getMetas(null);
			if (todas != null) {
				for (Metas metas : todas) {
					if (metas.getCodigoUsuario() == codVendedor) {
						lista.add(metas);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return lista;
	}

	/*****************************************
	 * Metas por cliente
	 ******************/

	/**
	 * Um item por cliente com vendas do vendedor (0 = todos) nos últimos 12 meses (o mês atual e os
	 * 11 anteriores): total dos pedidos de cada mês com venda, com o rótulo de mês da tela.
	 */
	public List<HolderRelatorioCliente> getListRelatorioCliente(long codVendedor) {
		// Meses da tela: índice 0 = mês atual
		HashMap<String, Integer> indiceMes = new HashMap<String, Integer>();
		// Each month text "yyyyMM" maps to its index, 0 for the current month up to 11 going back;
		// rotulos holds the label shown for each index.
		String[] rotulos = new String[12];
		SimpleDateFormat formatoMes = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat formatoAno = new SimpleDateFormat("yy");
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 12; i++) {
			indiceMes.put(formatoMes.format(cal.getTime()), i);
			rotulos[i] = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + "/" + formatoAno.format(cal.getTime());
			// The calendar is not moved after the last month, so it ends on day 1 of the oldest
			// month, which becomes the start of the query range; if the current month is March,
			// that is April of the previous year.
			if (i < 11) {
				cal.add(Calendar.MONTH, -1);
			}
		}
		long inicio = inicioDoDia(cal.getTimeInMillis());
		// The range ends with the last moment of the current month.
		long fim = fimDoMesAtual();
		long empresa = getCodigoEmpresa();

		LinkedHashMap<Long, HolderRelatorioCliente> clientes = new LinkedHashMap<Long, HolderRelatorioCliente>();
		HashMap<Long, double[]> totais = new HashMap<Long, double[]>();
		HashMap<Long, boolean[]> temVenda = new HashMap<Long, boolean[]>();

		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			List<String> args = new ArrayList<String>();
			StringBuilder sql = new StringBuilder("SELECT v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + ", ");
			sql.append("c." + Cliente.DB_FIELD_RAZAO_SOCIAL + ", c." + Cliente.DB_FIELD_NOME_FANTASIA + ", ");
			sql.append("v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + ", ");
			// The devolução argument is added before the others because its placeholder is in the
			// SELECT, the first one in the text.
			args.add(String.valueOf(ClienteHistoricoDeVendas.DEVOLUCAO));
			// Here the order total is summed, not the items, so the FROM has only the order table
			// and no item join.
			sql.append("SUM((CASE WHEN v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " = ? THEN -1 ELSE 1 END) * v." + ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_PEDIDO + ")");
			sql.append(" FROM " + ClienteHistoricoDeVendas.DB_NAME + " AS v");
			sql.append(sqlJoinCliente());
			sqlWhereVendas(sql, args, empresa, inicio, fim, codVendedor, 0, true);
			// Rows are grouped by client and by emission time; several rows of the same month are
			// then added together in totais.
			sql.append(" GROUP BY v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + ", v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO);

			Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				do {
					// An emission outside the twelve months shown has no index and is skipped.
					Integer indice = indiceMes.get(formatoMes.format(new Date(c.getLong(3))));
					if (indice == null) {
						continue;
					}
					long codigoCliente = c.getLong(0);
					if (clientes.get(codigoCliente) == null) {
						HolderRelatorioCliente holder = new HolderRelatorioCliente();
						holder.nome = getNomeCliente(c.getString(1), c.getString(2), codigoCliente);
						holder.listMes = new ArrayList<HolderRelatorioMes>();
						clientes.put(codigoCliente, holder);
						totais.put(codigoCliente, new double[12]);
						temVenda.put(codigoCliente, new boolean[12]);
					}
					totais.get(codigoCliente)[indice] += c.getDouble(4);
					// temVenda marks the months that had rows, so a month whose sales and returns
					// cancel out still shows with total 0, while a month with no rows is left out.
					temVenda.get(codigoCliente)[indice] = true;
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			dao.close();
		}

		List<HolderRelatorioCliente> lista = new ArrayList<HolderRelatorioCliente>();
		// Clients come in the order of their first row, and each client's months go from the
		// current month backwards.
		for (Long codigoCliente : clientes.keySet()) {
			HolderRelatorioCliente holder = clientes.get(codigoCliente);
			for (int i = 0; i < 12; i++) {
				if (temVenda.get(codigoCliente)[i]) {
					HolderRelatorioMes mes = new HolderRelatorioMes();
					mes.mes = rotulos[i];
					mes.total = totais.get(codigoCliente)[i];
					holder.listMes.add(mes);
				}
			}
			lista.add(holder);
		}
		return lista;
	}

	/*****************************************
	 * Objetivo de vendas
	 ******************/

	/**
	 * Objetivo por família. Sem período (codPeriodo 0): metas de valor (metaValordb) dos meses
	 * yyyyMM de dtInicial a dtFinal e realizado em valor. Com período: metas de peso (metaPesodb)
	 * do período e realizado em peso. Cada linha traz objetivo, realizado (total), percentual
	 * atingido, objetivo diário (o que falta dividido pelos dias que restam no intervalo, contando
	 * hoje; 0 se o intervalo acabou ou o objetivo foi atingido) e os produtos vendidos; a última
	 * linha é o total.
	 */
	public List<grupo> getListRelatorioObjetivos(long dataInicial, long dataFinal, long codPeriodo, String dtInicial, String dtFinal) {
		List<grupo> lista = new ArrayList<grupo>();
		// A period code above 0 selects goals and sales by weight; otherwise value by month.
		boolean porPeso = codPeriodo > 0;
		long empresa = getCodigoEmpresa();

		// Objetivo por família
		LinkedHashMap<Long, Double> objetivos = new LinkedHashMap<Long, Double>();
		try {
			if (porPeso) {
				MetaPesoDao dao = FactoryDao.getMetaPesoDao(mContext);
				try {
					dao.open();
					List<MetaPeso> metas = dao.getMetaPeso(null);
					if (metas != null) {
						for (MetaPeso meta : metas) {
							// A company code of 0 or less means no company is set, so goals of
							// every branch are taken; goals of several rows for the same family
							// are added.
							if ((empresa <= 0 || meta.getCodigoFilial() == empresa) && meta.getCodigoPeriodo() == codPeriodo) {
								Double soma = objetivos.get(meta.getCodigoFamilia());
								objetivos.put(meta.getCodigoFamilia(), (soma != null ? soma : 0) + meta.getPeso());
							}
						}
					}
				} finally {
					dao.close();
				}
			} else {
				long mesInicial = toLong(dtInicial);
				long mesFinal = toLong(dtFinal);
				// Month texts that do not parse, including the "0" that getYYYYMM returns for an
				// invalid date, give an empty list.
				if (mesInicial <= 0 || mesFinal <= 0) {
					return lista;
				}
				MetaValorDao dao = FactoryDao.getMetaValorDao(mContext);
				try {
					dao.open();
					List<MetaValor> metas = dao.getListMetaValor(null);
					if (metas != null) {
						for (MetaValor meta : metas) {
							long mes = meta.getData();
							// A data pode vir como yyyyMMdd
							while (mes > 999999L) {
								mes = mes / 100;
							}
							if ((empresa <= 0 || meta.getCodigoFilial() == empresa) && mes >= mesInicial && mes <= mesFinal) {
								Double soma = objetivos.get(meta.getCodigoFamilia());
								objetivos.put(meta.getCodigoFamilia(), (soma != null ? soma : 0) + meta.getValor());
							}
						}
					}
				} finally {
					dao.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Families with no goal are never shown, so no goals means an empty list.
		if (objetivos.size() == 0) {
			return lista;
		}

		HashMap<Long, String> nomes = getNomesFamilias();
		HashMap<Long, grupo> familias = new HashMap<Long, grupo>();
		for (Long codigo : objetivos.keySet()) {
			String nome = nomes.get(codigo);
			// Lines exist only for families with a goal, and start at 0 sold, so a family with a
			// goal and no sales still appears.
			grupo g = new grupo(codigo, nome != null ? nome : String.valueOf(codigo), 0, null, null);
			g.objetivo = objetivos.get(codigo);
			g.listProduto = new ArrayList<produto>();
			familias.put(codigo, g);
		}

		long fim = fimDoDia(dataFinal);
		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			List<String> args = new ArrayList<String>();
			StringBuilder sql = new StringBuilder("SELECT pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + ", ");
			sql.append("p." + Produto.DB_FIELD_DESCRICAO + ", ");
			// The sold amount is weight when the goal is by weight and value otherwise, so the
			// objective and the total use the same unit.
			sql.append("SUM(" + (porPeso ? sqlPeso(args) : sqlValor(args)) + ")");
			sql.append(sqlFromVendas());
			sql.append(" INNER JOIN " + ProdutoFamilia.DB_NAME + " AS pf ON " + sqlProdutoFamilia());
			// The keys of objetivos are copied into a list for sqlLista, and only families with a
			// goal are queried.
			sql.append(" AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA + " IN (" + sqlLista(args, new ArrayList<Long>(objetivos.keySet())) + ")");
			sqlWhereVendas(sql, args, empresa, dataInicial, fim, 0, 0, true);
			sql.append(" GROUP BY pf." + ProdutoFamilia.DB_FIELD_CODIGO_FAMILIA);
			sql.append(", i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO);
			sql.append(", i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO);
			sql.append(", i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO);

			Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				do {
					grupo g = familias.get(c.getLong(0));
					if (g == null) {
						// Rows of families without a line are skipped; continue moves on to
						// moveToNext.
						continue;
					}
					long codigoProduto = c.getLong(1);
					String descricao = c.getString(2);
					double vendido = c.getDouble(3);
					g.total += vendido;
					g.listProduto.add(new produto(codigoProduto, TextUtils.isEmpty(descricao) ? String.valueOf(codigoProduto) : descricao, vendido));
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			dao.close();
		}

		// The total line has code 0 and the total text as its name; it adds the goal, the amount
		// sold and the daily goals of every family.
		grupo total = new grupo(0, mContext.getString(R.string.total), 0, null, null);
		for (grupo g : familias.values()) {
			g.atingido = percentual(g.total, g.objetivo);
			// The daily goal uses the same range as the query, ending at the last moment of the
			// final day.
			g.objetivoDiario = getObjetivoDiario(g.objetivo, g.total, dataInicial, fim);
			ordenaProdutos(g.listProduto);
			lista.add(g);

			total.objetivo += g.objetivo;
			total.total += g.total;
			// The daily goal of the total is the sum of the family daily goals, not a new
			// division, so families already past their goal add 0 to it.
			total.objetivoDiario += g.objetivoDiario;
		}
		// The families are ordered by name before the total is added, which keeps the total as the
		// last line.
		ordenaGrupos(lista);
		// The total percent is worked out from the summed values, for example 450 sold against a
		// goal of 600 gives 75.
		total.atingido = percentual(total.total, total.objetivo);
		lista.add(total);
		return lista;
	}

	/*****************************************
	 * Períodos e spinners
	 ******************/

	/** Períodos da empresa logada (todos, se ela não estiver definida), por código; nunca null. */
	public List<Periodo> getPeriodos() {
		List<Periodo> lista = new ArrayList<Periodo>();
		long empresa = getCodigoEmpresa();
		PeriodoDao dao = FactoryDao.getPeriodoDao(mContext);
		try {
			dao.open();
			// All periods are loaded and filtered by company in memory; with no company set every
			// period is kept.
			List<Periodo> periodos = dao.getPeriodos(null);
			if (periodos != null) {
				for (Periodo periodo : periodos) {
					if (empresa <= 0 || periodo.getCodigoFilial() == empresa) {
						lista.add(periodo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return lista;
	}

	/** Itens do spinner de períodos: posição 0 = "Selecione um período", posição n = l.get(n-1). */
	public ArrayAdapter<String> carregaPeriodo(List<Periodo> l) {
		List<String> itens = new ArrayList<String>();
		// The first item is the prompt, so a spinner position n stands for the period at index n-1
		// of the same list.
		itens.add(mContext.getString(R.string.selecione_um_periodo));
		if (l != null) {
			for (Periodo periodo : l) {
				itens.add(periodo.getNome());
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, itens);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/** Itens do spinner valor/peso: posição 0 = valor por intervalo de meses, 1 = peso por período. */
	public ArrayAdapter<String> carregaValorPeso() {
		List<String> itens = new ArrayList<String>();
		itens.add(mContext.getString(R.string.valor_por_mes));
		itens.add(mContext.getString(R.string.peso_por_periodo));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, itens);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/*****************************************
	 * Datas
	 ******************/

	/** Data em "dd/MM/yyyy"; null dá o primeiro dia do mês atual. Texto não reconhecido volta igual. */
	public String getDataFormatada(String d) {
		Calendar cal;
		// An empty text, like null, gives day 1 of the current month.
		if (TextUtils.isEmpty(d)) {
			cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_MONTH, 1);
		} else {
			cal = parseData(d);
			if (cal == null) {
				return d;
			}
		}
		// The parsed date is written back in "dd/MM/yyyy", so "202403" or "3/2024" become day 1 of
		// that month.
		return new SimpleDateFormat(FORMATO_DATA).format(cal.getTime());
	}

	/** Último dia do mês atual em "dd/MM/yyyy". */
	public String setUltimoDia() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat(FORMATO_DATA).format(cal.getTime());
	}

	/** Último dia do mês de d ("MM/yyyy" ou data) em "dd/MM/yyyy"; "" se d não for válido. */
	public String setUltimoDia(String d) {
		Calendar cal = parseData(d);
		if (cal == null) {
			return "";
		}
		// getActualMaximum gives the real last day of that month, so leap years are followed.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat(FORMATO_DATA).format(cal.getTime());
	}

	/** Primeiro dia do mês de d ("MM/yyyy" ou data) em "dd/MM/yyyy"; "" se d não for válido. */
	public String setPrimeiroDia(String d) {
		Calendar cal = parseData(d);
		if (cal == null) {
			return "";
		}
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(FORMATO_DATA).format(cal.getTime());
	}

	/** Milissegundos do início (inicio = true) ou do fim do dia de d; 0 se d não for válido. */
	public long getTimeInMillis(String d, boolean inicio) {
		Calendar cal = parseData(d);
		if (cal == null) {
			return 0;
		}
		// A valid date gives 00:00:00.000 or 23:59:59.999 of that day in the device's time zone.
		return inicio ? inicioDoDia(cal.getTimeInMillis()) : fimDoDia(cal.getTimeInMillis());
	}

	/** Ano e mês de d em "yyyyMM"; "0" se d não for válido. */
	public String getYYYYMM(String d) {
		Calendar cal = parseData(d);
		if (cal == null) {
			return "0";
		}
		// The "0" returned for an invalid date reads as 0 in getListRelatorioObjetivos, which then
		// returns an empty list.
		return new SimpleDateFormat("yyyyMM").format(cal.getTime());
	}

	/*****************************************
	 * Pedidos
	 ******************/

	/**
	 * Pedidos do histórico emitidos entre as datas (a data final vale o dia inteiro), do vendedor
	 * (0 = todos) e do cliente (0 = todos), mais recentes primeiro, com a razão social do cliente.
	 */
	public List<ClienteHistoricoDeVendas> getHistoricoPedidos(long codVendedor, long codCliente, long dataInicial, long dataFinal) {
		List<ClienteHistoricoDeVendas> lista = new ArrayList<ClienteHistoricoDeVendas>();
		long empresa = getCodigoEmpresa();
		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			List<String> args = new ArrayList<String>();
			StringBuilder sql = new StringBuilder("SELECT v.*, c." + Cliente.DB_FIELD_RAZAO_SOCIAL + " AS razaoCliente");
			sql.append(" FROM " + ClienteHistoricoDeVendas.DB_NAME + " AS v");
			sql.append(sqlJoinCliente());
			// This list keeps every situation; only sqlFiltros is applied, not the situation
			// filter used by the report totals.
			sql.append(" WHERE v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " >= ?");
			sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " <= ?");
			args.add(String.valueOf(dataInicial));
			// The final date covers the whole day through fimDoDia.
			args.add(String.valueOf(fimDoDia(dataFinal)));
			sqlFiltros(sql, args, empresa, codVendedor, codCliente);
			// Orders of the same emission time are ordered by invoice number, newest first.
			sql.append(" ORDER BY v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " DESC, v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " DESC");

			Cursor c = dao.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (c != null && c.moveToFirst()) {
				do {
					ClienteHistoricoDeVendas venda = new ClienteHistoricoDeVendas();
					venda.setCodigoEmpresa(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA)));
					venda.setCodigoCliente(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE)));
					venda.setNumeroNf(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF)));
					venda.setNumeroPedido(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_PEDIDO)));
					venda.setDataEmissaoNf(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO)));
					venda.setValorTotalNf(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_NF)));
					venda.setValorTotalPedido(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_VALOR_TOTAL_PEDIDO)));
					venda.setCodigoMeioPagamento(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_MEIO_PAGAMENTO)));
					venda.setCodigoPrazoPagamento(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_PRAZO_PAGAMENTO)));
					venda.setCodigoTabelaPreco(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TABELA_PRECO)));
					// The situation is stored as its first letter; an empty or null situation
					// becomes a space.
					venda.setSituacaoPedido(primeiraLetra(c.getString(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO))));
					venda.setNumeroItensFaturados(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_NUMERO_ITENS_FATURAMENTO)));
					venda.setItensFaturadosXcarteira(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_ITEM_FATURAMENTO_X_CARTEIRA)));
					venda.setPesoBruto(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_PESO_BRUTO)));
					venda.setPesoLiquido(c.getDouble(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_PESO_LIQUIDO)));
					venda.setCodigoTransportadora(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_TRANSPORTADORA)));
					venda.setTipoFrete(c.getInt(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_TIPO_FRETE)));
					venda.setTipoOperacao(c.getInt(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_TIPO_OPERACAO)));
					venda.setCodigoVendedor(c.getLong(c.getColumnIndex(ClienteHistoricoDeVendas.DB_FIELD_CODIGO_VENDEDOR)));
					// The client name comes through the razaoCliente alias given in the SELECT,
					// and is null when the client is not found by the LEFT JOIN.
					venda.razaoSocial = c.getString(c.getColumnIndex("razaoCliente"));
					lista.add(venda);
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return lista;
	}

	/**
	 * Itens da nota numeroNf do cliente com os dados do produto (mesma consulta da tela de itens do
	 * histórico: produto da empresa da nota, pelo grupo, subgrupo e código), por descrição.
	 */
	public List<HistoricoItensPedidoBusiness.HistoricoItensPedido> getHistoricoItensPedido(long codCliente, String numeroNf) {
		List<HistoricoItensPedidoBusiness.HistoricoItensPedido> lista = new ArrayList<HistoricoItensPedidoBusiness.HistoricoItensPedido>();
		ClienteHistoricoDeVendasDao dao = FactoryDao.getClienteHistoricoDeVendasDao(mContext);
		try {
			dao.open();
			StringBuilder sql = new StringBuilder("SELECT ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_PEDIDO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_FATURADA + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_FATURADO + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_SITUACAO_ITEM + ", ");
			sql.append("i." + ClienteHistoricoDeVendasItens.DB_FIELD_CORES_QUANTIDADE + ", ");
			sql.append("p." + Produto.DB_FIELD_DESCRICAO + ", ");
			sql.append("p." + Produto.DB_FIELD_CODIGO_CORES + ", ");
			sql.append("p." + Produto.DB_FIELD_CODIGO_TAMANHOS + ", ");
			sql.append("p." + Produto.DB_FIELD_VOLUME + ", ");
			sql.append("p." + Produto.DB_FIELD_SUBSTITUICAO_TRIBUTARIA + ", ");
			sql.append("p." + Produto.DB_FIELD_IPI + ", ");
			sql.append("pp." + ProdutoPreco.DB_FIELD_TABELA_E_PRECO);
			sql.append(" FROM " + ClienteHistoricoDeVendasItens.DB_NAME + " AS i");
			sql.append(" INNER JOIN " + ClienteHistoricoDeVendas.DB_NAME + " AS v ON v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE);
			sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF);
			// The product join is INNER, so items whose product is not in the product table are
			// left out of the list.
			sql.append(" INNER JOIN " + Produto.DB_NAME + " AS p ON " + sqlProduto());
			// The price join is LEFT, so a product without a price row still appears with a null
			// price text.
			sql.append(" LEFT JOIN " + ProdutoPreco.DB_NAME + " AS pp ON pp." + ProdutoPreco.DB_FIELD_CODIGO_EMPRESA + " = p." + Produto.DB_FIELD_CODIGO_EMPRESA);
			sql.append(" AND pp." + ProdutoPreco.DB_FIELD_CODIGO_GRUPO + " = p." + Produto.DB_FIELD_CODIGO_GRUPO);
			sql.append(" AND pp." + ProdutoPreco.DB_FIELD_CODIGO_SUB_GRUPO + " = p." + Produto.DB_FIELD_CODIGO_SUB_GRUPO);
			sql.append(" AND pp." + ProdutoPreco.DB_FIELD_CODIGO_PRODUTO + " = p." + Produto.DB_FIELD_CODIGO);
			sql.append(" WHERE i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE + " = ?");
			sql.append(" AND i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF + " = ?");
			sql.append(" ORDER BY p." + Produto.DB_FIELD_DESCRICAO);

			// A null invoice number is bound as an empty string, since rawQuery arguments are
			// texts.
			Cursor c = dao.getDatabase().rawQuery(sql.toString(), new String[] {String.valueOf(codCliente), numeroNf != null ? numeroNf : ""});
			if (c != null && c.moveToFirst()) {
				do {
					ClienteHistoricoDeVendasItens itens = new ClienteHistoricoDeVendasItens();
					itens.setCodigoCliente(c.getLong(0));
					itens.setNumeroNf(c.getString(1));
					itens.setCodigoGrupo(c.getLong(2));
					itens.setCodigoSubGrupo(c.getLong(3));
					itens.setCodigoProduto(c.getLong(4));
					itens.setQuantidadePedida(c.getDouble(5));
					itens.setValorUnitarioPedido(c.getDouble(6));
					itens.setQuantidadeFaturada(c.getDouble(7));
					itens.setValorUnitarioFaturado(c.getDouble(8));
					itens.setSituacaoItem(primeiraLetra(c.getString(9)));
					itens.setCoresQuantidades(c.getString(10));

					HistoricoItensPedidoBusiness.HistoricoItensPedido item = new HistoricoItensPedidoBusiness.HistoricoItensPedido();
					item.itens = itens;
					item.produto = c.getString(11);
					item.todasCores = c.getString(12);
					item.todosTamanhos = c.getString(13);
					item.todosVolume = c.getString(14);
					item.todosSubTributaria = c.getString(15);
					item.ipi = c.getDouble(16);
					item.todosPrecosTabela = c.getString(17);
					lista.add(item);
				} while (c.moveToNext());
			}
			dao.cursorClose(c);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		return lista;
	}

	/** Políticas da empresa com as suas famílias, por nome; codigosPoliticas "3|7" limita, null = todas. */
	public List<politica> getPoliticas(String codigosPoliticas) {
		List<politica> lista = new ArrayList<politica>();
		PoliticaDao dao = FactoryDao.getPoliticaDao(mContext);
		try {
			dao.open();
			// If the DAO throws, the empty list made above is returned, sorted.
			lista = dao.getPoliticas(getCodigoEmpresa(), codigosPoliticas);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dao.close();
		}
		// Policies are ordered by name ignoring case, with a null name sorted as an empty text.
		Collections.sort(lista, new Comparator<politica>() {
			@Override
			public int compare(politica p1, politica p2) {
				return texto(p1.nomePolitica).compareToIgnoreCase(texto(p2.nomePolitica));
			}
		});
		return lista;
	}

	/*****************************************
	 * Auxiliares
	 ******************/

	/** Código da empresa logada (configuração AB), 0 se não definida. */
	private long getCodigoEmpresa() {
		// A missing, empty or non-numeric setting gives 0, which the filters read as no company.
		String valor = ConfiguracoesBusiness.getInstance(mContext).retornaValor("AB");
		if (!TextUtils.isEmpty(valor)) {
			try {
				return Long.valueOf(valor.trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/** Nomes das famílias (tabela de volumes) pelo código. */
	private HashMap<Long, String> getNomesFamilias() {
		HashMap<Long, String> nomes = new HashMap<Long, String>();
		// With both flags false getFamilias returns every family, so all names are available.
		List<Volume> familias = getFamilias(false, false);
		if (familias != null) {
			for (Volume volume : familias) {
				nomes.put(volume.getCodigoVolume(), volume.getNomeFamilia());
			}
		}
		return nomes;
	}

	/** Nomes dos grupos de produtos pelo código. */
	private HashMap<Long, String> getNomesGrupos() {
		HashMap<Long, String> nomes = new HashMap<Long, String>();
		List<Volume> grupos = getGrupos();
		if (grupos != null) {
			for (Volume volume : grupos) {
				nomes.put(volume.getCodigoVolume(), volume.getNomeFamilia());
			}
		}
		return nomes;
	}

	/** Códigos de uma lista separada por vírgulas ("3,7"); itens inválidos são ignorados. */
	private List<Long> getCodigos(String codigos) {
		List<Long> lista = new ArrayList<Long>();
		if (!TextUtils.isEmpty(codigos)) {
			// The text is split on commas, blanks around each code are dropped and repeated codes
			// are kept once: " 3, 7,x,3" gives [3, 7].
			for (String codigo : codigos.split(",")) {
				try {
					Long valor = Long.valueOf(codigo.trim());
					if (!lista.contains(valor)) {
						lista.add(valor);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return lista;
	}

	/** Itens (i) com a nota (v) e o produto (p) da empresa da nota. */
	private String sqlFromVendas() {
		// The product join is LEFT, so sold items stay in the sums even when the product is
		// missing; sqlPeso then counts their weight as 0.
		return " FROM " + ClienteHistoricoDeVendasItens.DB_NAME + " AS i"
				+ " INNER JOIN " + ClienteHistoricoDeVendas.DB_NAME + " AS v ON v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_CLIENTE
				+ " AND v." + ClienteHistoricoDeVendas.DB_FIELD_NUMERO_NF + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_NUMERO_NF
				+ " LEFT JOIN " + Produto.DB_NAME + " AS p ON " + sqlProduto();
	}

	private String sqlProduto() {
		// The product is matched by the order's company and the item's group, subgroup and product
		// codes together.
		return "p." + Produto.DB_FIELD_CODIGO_EMPRESA + " = v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA
				+ " AND p." + Produto.DB_FIELD_CODIGO_GRUPO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO
				+ " AND p." + Produto.DB_FIELD_CODIGO_SUB_GRUPO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO
				+ " AND p." + Produto.DB_FIELD_CODIGO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO;
	}

	/** Ligação da família do produto (pf) com o item vendido. */
	private String sqlProdutoFamilia() {
		return "pf." + ProdutoFamilia.DB_FIELD_CODIGO_EMPRESA + " = v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA
				+ " AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_GRUPO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_GRUPO
				+ " AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_SUB_GRUPO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_SUB_GRUPO
				+ " AND pf." + ProdutoFamilia.DB_FIELD_CODIGO_PRODUTO + " = i." + ClienteHistoricoDeVendasItens.DB_FIELD_CODIGO_PRODUTO;
	}

	private String sqlJoinCliente() {
		// The client join is LEFT, so orders of a client missing from the client table still
		// count.
		return " LEFT JOIN " + Cliente.DB_NAME + " AS c ON c." + Cliente.DB_FIELD_CODIGO + " = v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE;
	}

	/** Valor do item, negativo nas devoluções. */
	private String sqlValor(List<String> args) {
		args.add(String.valueOf(ClienteHistoricoDeVendas.DEVOLUCAO));
		// The CASE gives -1 for devoluções, so a return of 2 units at 10 adds -20 to a SUM.
		return "(CASE WHEN v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " = ? THEN -1 ELSE 1 END)"
				+ " * i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO
				+ " * i." + ClienteHistoricoDeVendasItens.DB_FIELD_VALOR_UNITARIO_PEDIDO;
	}

	/** Peso bruto do item, negativo nas devoluções. */
	private String sqlPeso(List<String> args) {
		args.add(String.valueOf(ClienteHistoricoDeVendas.DEVOLUCAO));
		// IFNULL turns a missing gross weight into 0, so one item without weight does not make the
		// whole SUM null.
		return "(CASE WHEN v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " = ? THEN -1 ELSE 1 END)"
				+ " * i." + ClienteHistoricoDeVendasItens.DB_FIELD_QUANTIDADE_PEDIDO
				+ " * IFNULL(p." + Produto.DB_FIELD_PESO_BRUTO + ", 0)";
	}

	/**
	 * Intervalo de emissão, situações que contam (sem reprovados e bonificados; sem devoluções se
	 * comDevolucao for false) e os filtros de empresa, vendedor e cliente.
	 */
	private void sqlWhereVendas(StringBuilder sql, List<String> args, long empresa, long dataInicial, long dataFinal, long codVendedor, long codCliente, boolean comDevolucao) {
		sql.append(" WHERE v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " >= ?");
		sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_DATA_EMISSAO + " <= ?");
		args.add(String.valueOf(dataInicial));
		args.add(String.valueOf(dataFinal));
		// The placeholder count depends on comDevolucao and must match the arguments added just
		// after: two, or three when devoluções are also left out.
		sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_SITUACAO_PEDIDO + " NOT IN (?, ?" + (comDevolucao ? "" : ", ?") + ")");
		args.add(String.valueOf(ClienteHistoricoDeVendas.REPROVADO));
		args.add(String.valueOf(ClienteHistoricoDeVendas.BONIFICADO));
		if (!comDevolucao) {
			args.add(String.valueOf(ClienteHistoricoDeVendas.DEVOLUCAO));
		}
		sqlFiltros(sql, args, empresa, codVendedor, codCliente);
	}

	/** Empresa logada (se definida), vendedor (0 = todos) e cliente (0 = todos). */
	private void sqlFiltros(StringBuilder sql, List<String> args, long empresa, long codVendedor, long codCliente) {
		// Filters are appended only when set, each with its argument right after, so the
		// placeholder order follows the text.
		if (empresa > 0) {
			sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_EMPRESA + " = ?");
			args.add(String.valueOf(empresa));
		}
		if (codVendedor != 0) {
			sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_VENDEDOR + " = ?");
			args.add(String.valueOf(codVendedor));
		}
		if (codCliente > 0) {
			sql.append(" AND v." + ClienteHistoricoDeVendas.DB_FIELD_CODIGO_CLIENTE + " = ?");
			args.add(String.valueOf(codCliente));
		}
	}

	/** "?, ?, ?" com um parâmetro por código. */
	private String sqlLista(List<String> args, List<Long> codigos) {
		// Adds one argument per code and returns the matching placeholders, for example [3, 7]
		// gives "?, ?"; every caller here checks that the list is not empty first.
		StringBuilder sb = new StringBuilder();
		for (Long codigo : codigos) {
			sb.append(sb.length() > 0 ? ", ?" : "?");
			args.add(String.valueOf(codigo));
		}
		return sb.toString();
	}

	/**
	 * Prefers razão social, then nome fantasia, then the code as text.
	 */
	private String getNomeCliente(String razaoSocial, String nomeFantasia, long codigo) {
		if (!TextUtils.isEmpty(razaoSocial)) {
			return razaoSocial;
		}
		if (!TextUtils.isEmpty(nomeFantasia)) {
			return nomeFantasia;
		}
		return String.valueOf(codigo);
	}

	private static String texto(String s) {
		return s != null ? s : "";
	}

	private static char primeiraLetra(String s) {
		return TextUtils.isEmpty(s) ? ' ' : s.charAt(0);
	}

	/**
	 * A null or non-numeric text gives 0, since any exception is caught.
	 */
	private static long toLong(String s) {
		try {
			return Long.valueOf(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** parte de total em relação a meta, em %; 0 sem meta. */
	private static double percentual(double parte, double meta) {
		// For example 75 against a goal of 300 gives 25; a goal of 0 or less gives 0, which avoids
		// a division by zero.
		return meta > 0 ? (parte / meta) * 100 : 0;
	}

	/** O que falta do objetivo dividido pelos dias restantes do intervalo (de hoje até o fim). */
	private double getObjetivoDiario(double objetivo, double realizado, long dataInicial, long dataFinal) {
		// Counting starts today or at the start of the range, whichever is later, so a range not
		// yet begun spreads the goal over all its days.
		long inicio = Math.max(inicioDoDia(System.currentTimeMillis()), inicioDoDia(dataInicial));
		if (dataFinal < inicio || objetivo <= realizado) {
			return 0;
		}
		// Both ends are at the start of a day and the result is rounded, so an hour gained or lost
		// to daylight saving does not change the count; from the 10th to the 31st of a month gives
		// 22 days, and 660 still to sell gives 30 a day.
		long dias = Math.round((inicioDoDia(dataFinal) - inicio) / (double) UM_DIA) + 1;
		return (objetivo - realizado) / dias;
	}

	private void ordenaGrupos(List<grupo> lista) {
		Collections.sort(lista, new Comparator<grupo>() {
			@Override
			public int compare(grupo g1, grupo g2) {
				return texto(g1.nome).compareToIgnoreCase(texto(g2.nome));
			}
		});
	}

	private void ordenaProdutos(List<produto> lista) {
		Collections.sort(lista, new Comparator<produto>() {
			@Override
			public int compare(produto p1, produto p2) {
				return texto(p1.nome).compareToIgnoreCase(texto(p2.nome));
			}
		});
	}

	/**
	 * Lê uma data em "dd/MM/yyyy", "yyyyMMdd", "MM/yyyy" (dia 1) ou "yyyyMM" (dia 1); null se o
	 * texto não estiver em nenhum desses formatos.
	 */
	private Calendar parseData(String d) {
		if (TextUtils.isEmpty(d)) {
			return null;
		}
		String texto = d.trim();
		String formato;
		// The patterns are tried in this order, so eight digits are read as yyyyMMdd before six
		// digits can be read as yyyyMM.
		if (texto.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
			formato = FORMATO_DATA;
		} else if (texto.matches("\\d{8}")) {
			formato = "yyyyMMdd";
		} else if (texto.matches("\\d{1,2}/\\d{4}")) {
			formato = "MM/yyyy";
		} else if (texto.matches("\\d{6}")) {
			formato = "yyyyMM";
		} else {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		// Strict parsing makes an impossible date such as 31/02 fail and return null instead of
		// rolling over into the next month.
		sdf.setLenient(false);
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf.parse(texto));
			return cal;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Uses the device's default time zone, as do the other date helpers.
	 */
	private static long inicioDoDia(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	private static long fimDoDia(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTimeInMillis();
	}

	/**
	 * Last day of the current month, up to its last millisecond, used as the end of the
	 * twelve-month client report.
	 */
	private static long fimDoMesAtual() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return fimDoDia(cal.getTimeInMillis());
	}
}
