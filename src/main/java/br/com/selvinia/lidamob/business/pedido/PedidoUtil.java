/*
 * Holds static helpers for the order flow: updates to route visits, product stock and client
 * credit limits, lookups of order types, orders and stock counts, and pure price, tax, discount
 * and currency-formatting arithmetic. Each database helper gets its DAO from FactoryDao, opens it,
 * builds its SQL filter as a concatenated string, and closes the DAO in a finally block, so
 * callers need no setup and share no state between calls. Price tables stored as
 * "code#price|code#price" strings are parsed by the retornaPreco family, whose result can be
 * passed through retornaPrecoImpostos and then formatValor to produce a displayed price. A caught
 * DaoException is logged or printed, leaving either no change or the method's default result.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import br.com.selvinia.lidamob.activity.cliente.Util;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.estoquepdv.ContagemEstoqueItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoRotasDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoTiposDao;
import br.com.selvinia.lidamob.dao.produto.ProdutoEstoqueDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.formatter.AbstractFormatter;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoRotas;
import br.com.selvinia.lidamob.model.pedido.PedidoTipos;
import br.com.selvinia.lidamob.model.produto.ProdutoEstoque;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PedidoUtil {

	/**
	 * Records that the client's route entry for the order's date produced an order. The row is
	 * found by order date and client code; the visit date and time are stamped from the device
	 * clock at call time, not from dataPedido. When no route row matches, nothing is written.
	 */
	public static void updateRotaRealizada(Context ctx,long dataPedido, long numeroPedido, long codigoCliente,String localizacaoGps){
		PedidoRotasDao adapter = FactoryDao.getPedidoRotasDao(ctx);
		try {			
			adapter.open();
			// dataPedido is reduced to yyyyMMdd and passed through the DAO's formatString before
			// it enters the filter, so the date is compared as the DAO formats string values.
			String where = PedidoRotas.DB_FIELD_DATA + " = " + adapter.formatString(AbstractFormatter.formataDataYYYYMMDD(dataPedido)) +" AND "+ PedidoRotas.DB_FIELD_CODIGO_CLIENTE + " = " +codigoCliente;
			PedidoRotas pedidoRotas = (PedidoRotas)adapter.findByKey(where);
			if(pedidoRotas != null){
				pedidoRotas.numeroPedido=numeroPedido;
				// One formatter instance is reused: applyPattern switches it from the date pattern
				// to the time pattern, so the two format calls must stay in this order.
				SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
				sdf.applyPattern("yyyyMMdd");
				pedidoRotas.dataVisita=sdf.format(new Date());
				sdf.applyPattern("HHmmss");
				pedidoRotas.horaVisita=sdf.format(new Date());
				pedidoRotas.localizacaoGps=localizacaoGps;
				adapter.update(pedidoRotas);
			}
		} catch (DaoException e) {
			// Only DaoException is caught here; the DAO is still closed by the finally block.
			Log.e("listClientes", e.getMessage());
		}finally{
			adapter.close();
		}
	}

	/**
	 * Adjusts stored stock for one product in one company, group and subgroup. When
	 * flagControleEstoque is 0 the call does nothing. With stock 50 and quantity 8, flagPedido
	 * true leaves 42 and false leaves 58. No lower bound is applied, so the stock can go negative.
	 */
	public static void updateEstoque(Context ctx,long codigoProduto, long codigoEmpresa, long codigoGrupo, long codigoSubGrupo, double quantidadeProduto, boolean flagPedido, int flagControleEstoque){
		if(flagControleEstoque!=0) {
			ProdutoEstoqueDao adapter = FactoryDao.getProdutoEstoqueDao(ctx);
			try {			
				adapter.open();
				String where = ProdutoEstoque.DB_FIELD_CODIGO_PRODUTO + "=" + codigoProduto + " AND " +
						ProdutoEstoque.DB_FIELD_CODIGO_EMPRESA + "=" + codigoEmpresa + " AND " +
						ProdutoEstoque.DB_FIELD_CODIGO_GRUPO + "=" + codigoGrupo + " AND " +
						ProdutoEstoque.DB_FIELD_CODIGO_SUB_GRUPO + "=" + codigoSubGrupo;
						
				// findByKey returns null when no stock row matches the four codes, and in that
				// case no update is issued.
				ProdutoEstoque proEstoque = (ProdutoEstoque)adapter.findByKey(where);
				if(proEstoque != null){
					if(flagPedido) {
						proEstoque.setEstoque(proEstoque.getEstoque() - quantidadeProduto);
					}else {						
						proEstoque.setEstoque(proEstoque.getEstoque() + quantidadeProduto);
					}
					adapter.update(proEstoque);
				}
			} catch (DaoException e) {
				e.printStackTrace();
			}finally{
				adapter.close();	
			}		
		}
	}

	/**
	 * Moves a client's available credit by an order total, only when flagControleLimiteCredito is
	 * nonzero. With 1000 available and a total of 250, flagPedido true leaves 750 and false leaves
	 * 1250. No bound is checked, so the value can drop below zero.
	 */
	public static void updateLimiteCredito(Context ctx,long codigoCliente, double valorTotal, boolean flagPedido,int flagControleLimiteCredito){
		if(flagControleLimiteCredito!=0){
			ClienteDao clienteAdapter = FactoryDao.getClienteDao(ctx);
			try {			
				clienteAdapter.open();
				String where = Cliente.DB_FIELD_CODIGO+" = "+codigoCliente;
				Cliente cliente = (Cliente)clienteAdapter.findByKey(where);
				if(cliente != null){
					if(flagPedido){
						cliente.setLimiteCreditoDisponivel(cliente.getLimiteCreditoDisponivel()-valorTotal);
					}else{
						cliente.setLimiteCreditoDisponivel(cliente.getLimiteCreditoDisponivel()+valorTotal);
					}
					clienteAdapter.update(cliente);
				}
			} catch (DaoException e) {
				e.printStackTrace();
			}finally{
				clienteAdapter.close();	
			}
		}
	}

	/**
	 * Shows a long toast; any exception from building or showing it is printed and swallowed, so a
	 * call never throws.
	 */
	public static void alerta(Context ctx, String msg){
		try {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the single-message form, but tempo is handed to Toast as its duration.
	 */
	public static void alerta(Context ctx, String msg, int tempo){
		try {
			Toast.makeText(ctx, msg, tempo).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats epoch milliseconds as dd/MM/yyyy in the device's default time zone; the Calendar
	 * round trip keeps the same instant.
	 */
	public static String formataData(long valor){
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		Date data = new Date(valor);
		cal.setTime(data);		
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Finds the substitution percentage for a state in a "UF#percent|UF#percent" string. For
	 * "SP#12.5|RJ#18" and UF "RJ" the result is 18. The loop does not break, so when a state
	 * repeats the last match wins. Null, empty or no match gives 0, and a non-numeric percent
	 * throws NumberFormatException.
	 */
	public static double getPercentualSubstTributaria(String strSubstTributaria, String UF){

		double percentualSubstTributaria = 0;
		if(!TextUtils.isEmpty(strSubstTributaria)){
			String arrSubstTrib[] = strSubstTributaria.split("\\|");
			for( String temp : arrSubstTrib){
				String[] sT = temp.split("\\#");
				if(sT != null && sT.length == 2 && sT[0].equals(UF)){
					percentualSubstTributaria = Double.valueOf(sT[1]); 
				}
			} 
		}
		return percentualSubstTributaria; 
	}

	/**
	 * Adds IPI, then ICMS and substitution tax to a price. With price 100, IPI 10, tipoICMS 1 at
	 * 18 percent and tipoSubstTributaria 2 at 10 percent: 110, ICMS 19.8, substitution (110 +
	 * 19.8) * 0.1 = 12.98, total 142.78. With tipo 1 the substitution base excludes ICMS, giving
	 * 11 and 140.8. retornaImpostosPreco repeats this arithmetic, so both must change together.
	 */
	public static double retornaPrecoImpostos(double valorFinalPreco, String UF, int tipoICMS, double aliqICMS, int tipoSubstTributaria, String aliqSubstTributaria, double ipiValor){
		double preco = valorFinalPreco+ipiValor;
		double vIcms = 0;
        double vOutras = 0;
        if(tipoICMS == 1)       vIcms   = preco * (aliqICMS/100);          
        if(tipoSubstTributaria == 1)   vOutras = preco * (getPercentualSubstTributaria(aliqSubstTributaria, UF)/100);
        else if(tipoSubstTributaria == 2)   vOutras = (preco + vIcms) * (getPercentualSubstTributaria(aliqSubstTributaria, UF)/100);
        preco = preco + vIcms + vOutras;
        return preco;
	}

	/**
	 * Looks up the rule's list price, multiplies it by the quantity when isUnidADM is set, and,
	 * unless vendidoPeso is '1', applies in order: main discount, rounding of price times
	 * valorArredondamentoMinimo, adjustment factor, additional discount and extra discount.
	 * Example: price 10, quantity 3 gives 30; 10 percent gives 27; rounding factor 1 keeps 27;
	 * factor 1.1 gives 29.7; 5 percent gives 28.215; 2 percent extra gives 27.6507. Unlike
	 * retornaPreco, rounding is skipped for weight-sold items here.
	 */
	public static double retornaPrecoLista(String valor, long codigoRegra,
			boolean isUnidADM, double quantidade, char vendidoPeso, double valorBasePeso, double valorDescontoPrincipal, double valorDescontoAdicional, double descontoExtra, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo) {

		double retornoPrecoLista = 0;
		if(valor != null){
			// The -1 limit keeps empty fields, and the checks below skip entries whose code or
			// price is empty. Long.valueOf throws NumberFormatException for a non-numeric code.
			String[] priceList = valor.split("\\|", -1);

			for(int i = 0; i < priceList.length; i++){
				if(priceList[i] != null){
					String[] temp = priceList[i].split("\\#",-1);
					if(temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])){
						if(Long.valueOf(temp[0]) == codigoRegra){
							retornoPrecoLista = Double.valueOf(temp[1]);
							// The first entry whose code matches wins; a rule absent from the list
							// leaves the price at 0.
							break;
						}
					}
				}
			}
		}

		if(isUnidADM)  
			retornoPrecoLista = retornoPrecoLista*quantidade;

		// '1' -> vendido por peso 
		if(!vendidoPorPeso(vendidoPeso)){
			if(valorDescontoPrincipal>0){
				retornoPrecoLista = retornoPrecoLista - ((valorDescontoPrincipal/100)*retornoPrecoLista);
			}

			if(valorArredondamentoMinimo != 0){
				// The rounding factor multiplies the price before rounding to two decimals, so it
				// changes the value as well as rounding it.
				retornoPrecoLista = arredondaValorDouble(retornoPrecoLista*valorArredondamentoMinimo);
			}

			if(aplicaFatorAjuste(isFatorAjuste) && valorFatorAjuste > 0){
				retornoPrecoLista = retornoPrecoLista * valorFatorAjuste;
			}

			if(valorDescontoAdicional>0){
				retornoPrecoLista = retornoPrecoLista - ((valorDescontoAdicional/100)*retornoPrecoLista);
			}

			//Verifica se ha valor para desconto extra 
			if(descontoExtra > 0){
				retornoPrecoLista = retornoPrecoLista - ((descontoExtra/100)*retornoPrecoLista);
			}

		}
		return retornoPrecoLista;
	}

	/**
	 * Repeats the arithmetic of retornaPrecoImpostos but returns three symbol-free currency
	 * strings: total with taxes at index 0, ICMS at 1 and substitution tax at 2.
	 */
	public static String[] retornaImpostosPreco(double valorFinalPreco, String UF, int tipoICMS, double aliqICMS, int tipoSubstTributaria, String aliqSubstTributaria, double ipiValor){
         
		double preco = valorFinalPreco+ipiValor;
		double vIcms = 0;
        double vOutras = 0;
        if(tipoICMS == 1)       vIcms   = preco * (aliqICMS/100);          
        if(tipoSubstTributaria == 1)   vOutras = preco * (getPercentualSubstTributaria(aliqSubstTributaria, UF)/100);
        else if(tipoSubstTributaria == 2)   vOutras = (preco + vIcms) * (getPercentualSubstTributaria(aliqSubstTributaria, UF)/100);
        preco = preco + vIcms + vOutras;
		String[] retorno = {"","","" };
		retorno[0] = formatValor(preco,true);
		retorno[1] = formatValor(vIcms,true);
		retorno[2] = formatValor(vOutras,true);
        return retorno;
	}
	
	/**
	 * Same lookup and steps as retornaPrecoLista without the extra discount, and rounding here
	 * runs before the weight check, so it also applies to items with vendidoPeso '1'. Example:
	 * price 20, rounding factor 1, main 10 percent, factor 1.5 gives 20, 18, then 27.
	 */
	public static double retornaPreco(String valor, long codigoRegra,
			boolean isUnidADM, double quantidade, char vendidoPeso, double valorBasePeso, double valorDescontoPrincipal, double valorDescontoAdicional, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo) {
		
		double retorno = 0;
		if(valor != null){
			String[] priceList = valor.split("\\|", -1);

			for(int i = 0; i < priceList.length; i++){
				if(priceList[i] != null){
					String[] temp = priceList[i].split("\\#",-1);
					if(temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])){
						if(Long.valueOf(temp[0]) == codigoRegra){
							retorno = Double.valueOf(temp[1]);
							break;
						}
					}
				}
			}
		}

		if(isUnidADM)  
			retorno = retorno*quantidade;

		if(valorArredondamentoMinimo != 0){
			retorno = arredondaValorDouble(retorno*valorArredondamentoMinimo);
		}

		// '1' -> vendido por peso 
		if(!vendidoPorPeso(vendidoPeso)){
			if(valorDescontoPrincipal>0){
				retorno = retorno - ((valorDescontoPrincipal/100)*retorno);
			}

			if(aplicaFatorAjuste(isFatorAjuste) && valorFatorAjuste>0){
				retorno = retorno * valorFatorAjuste;
			}

			if(valorDescontoAdicional>0){
				retorno = retorno - ((valorDescontoAdicional/100)*retorno);
			}
		}

		return retorno;
	}
	
	/**
	 * Chains retornaPrecoLista, with valorDescontoBonificacao passed as its extra discount, into
	 * retornaPrecoImpostos, and formats the result without the currency symbol.
	 */
	public static String retornaPrecoFormatadoComImpostoLista(String tabelaPreco, long codigoRegraPreco, boolean isUnidADM, double quantidadePedidoProduto, char vendidoPeso, double valorBasePeso,  double valorDescontoPrincipal, double valorDescontoAdicional, double valorDescontoBonificacao, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo,  String enderecoEstado, int tipoICMS, double aliqICMS, int tipoSubstTributaria, String aliqSubstTributaria, double ipiValor ){
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		return formatValor(PedidoUtil.retornaPrecoImpostos(PedidoUtil.retornaPrecoLista(tabelaPreco,codigoRegraPreco,isUnidADM,quantidadePedidoProduto,vendidoPeso,valorBasePeso,valorDescontoPrincipal,valorDescontoAdicional,valorDescontoBonificacao, isFatorAjuste,valorFatorAjuste, valorArredondamentoMinimo), enderecoEstado,tipoICMS,aliqICMS,tipoSubstTributaria,aliqSubstTributaria,ipiValor), true);
	}
	
	/**
	 * Chains retornaPreco into retornaPrecoImpostos and formats the result without the currency
	 * symbol.
	 */
	public static String retornaPrecoFormatadoComImposto(String tabelaPreco, long codigoRegraPreco, boolean isUnidADM, double quantidadePedidoProduto, char vendidoPeso, double valorBasePeso,  double valorDescontoPrincipal, double valorDescontoAdicional, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo,  String enderecoEstado, int tipoICMS, double aliqICMS, int tipoSubstTributaria, String aliqSubstTributaria, double ipiValor ){
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		return formatValor(PedidoUtil.retornaPrecoImpostos(PedidoUtil.retornaPreco(tabelaPreco,codigoRegraPreco,isUnidADM,quantidadePedidoProduto,vendidoPeso,valorBasePeso,valorDescontoPrincipal,valorDescontoAdicional, isFatorAjuste,valorFatorAjuste, valorArredondamentoMinimo), enderecoEstado,tipoICMS,aliqICMS,tipoSubstTributaria,aliqSubstTributaria,ipiValor), true);
	}

	/**
	 * Formats the untaxed price directly with the default locale's currency format, so the space
	 * that formatValor inserts after the symbol is not added.
	 */
	public static String retornaPrecoFormatado(String tabelaPreco, long codigoRegraPreco, boolean isUnidADM, double quantidadePedidoProduto, char vendidoPeso, double valorBasePeso,  double valorDescontoPrincipal, double valorDescontoAdicional, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo) {
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		return nf.format(PedidoUtil.retornaPreco(tabelaPreco,codigoRegraPreco,isUnidADM,quantidadePedidoProduto,vendidoPeso,valorBasePeso,valorDescontoPrincipal,valorDescontoAdicional, isFatorAjuste,valorFatorAjuste, valorArredondamentoMinimo));
	}

	/**
	 * Writes a log line and delegates to retornaPreco, with codigoClienteCliente used as the code
	 * looked up in the price list.
	 */
	public static double consultaNovoPreco(String tabelaPreco, long codigoFilial, long codigoEstoque, long idGrupo, long subGrupo, long codigoClienteCliente, boolean isUnidADM, double quantidadePedidoProduto, char vendidoPeso, double valorBasePeso,  double valorDescontoPrincipal, double valorDescontoAdicional, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo) {
		Log.i("PEDIDO_LOG", "PedidoUtil.open()");
		return PedidoUtil.retornaPreco(tabelaPreco,codigoClienteCliente,isUnidADM,quantidadePedidoProduto,vendidoPeso,valorBasePeso,valorDescontoPrincipal,valorDescontoAdicional, isFatorAjuste,valorFatorAjuste, valorArredondamentoMinimo);
	}

	/**
	 * Delegates to retornaPreco, with codigoClienteCliente used as the code looked up in the price
	 * list.
	 */
	public static double consultaNovoPreco(String tabelaPreco, long codigoClienteCliente, boolean isUnidADM, double quantidadePedidoProduto, char vendidoPeso, double valorBasePeso,  double valorDescontoPrincipal, double valorDescontoAdicional, char isFatorAjuste, double valorFatorAjuste, double valorArredondamentoMinimo) {
		return PedidoUtil.retornaPreco(tabelaPreco,codigoClienteCliente,isUnidADM,quantidadePedidoProduto,vendidoPeso,valorBasePeso,valorDescontoPrincipal,valorDescontoAdicional, isFatorAjuste,valorFatorAjuste, valorArredondamentoMinimo);
	}
	
	/**
	 * Reports whether the rule has a positive price in the list; a missing rule, a zero or a
	 * negative price gives false.
	 */
	public static boolean retornaPreco(String valor, long codigoRegra ) {
		boolean retorno = false;
		double valorPrecoDB = 0;
		if(valor != null){
			String[] priceList = valor.split("\\|", -1);

			for(int i = 0; i < priceList.length; i++){
				if(priceList[i] != null){
					String[] temp = priceList[i].split("\\#",-1);
					if(temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])){
						if(Long.valueOf(temp[0]) == codigoRegra){
							valorPrecoDB = Double.valueOf(temp[1]);
							break;
						}
					}
				}
			}
		}
		if(valorPrecoDB>0){
			retorno = true;
		}
		return retorno;
	}
	
	/**
	 * The price of codigoRegra in the stored "code#price|code#price" list, 0 when it is missing.
	 */
	public static double retornaPrecoD(String valor, long codigoRegra) {
		// Parsing follows the same first-match rules as retornaPreco, so a non-numeric code still
		// throws NumberFormatException.
		double valorPrecoDB = 0;
		if(valor != null){
			String[] priceList = valor.split("\\|", -1);

			for(int i = 0; i < priceList.length; i++){
				if(priceList[i] != null){
					String[] temp = priceList[i].split("\\#",-1);
					if(temp != null && temp.length > 1 && !TextUtils.isEmpty(temp[0]) && !TextUtils.isEmpty(temp[1])){
						if(Long.valueOf(temp[0]) == codigoRegra){
							valorPrecoDB = Double.valueOf(temp[1]);
							break;
						}
					}
				}
			}
		}
		return valorPrecoDB;
	}


	/**
	 * Formats with the default locale's currency format. For a negative value the absolute value
	 * is formatted and the symbol is replaced with "- R$ ", so the sign precedes the symbol. These
	 * replacements only act when the locale's symbol is "R$"; under other locales the symbol stays
	 * and a negative prints without a sign.
	 */
	public static String formatValor(double valor){
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		if(valor < 0){
			return nf.format(valor * -1).replace("R$","- R$ "); //pt-BR
		}else{
			return nf.format(valor).replace("R$","R$ ");
		}
	}

	/**
	 * With limpaSimbolo the "R$" symbol is dropped, and for negatives replaced by "-", so -12.5
	 * yields the locale-formatted 12.5 prefixed by a minus. Without it, the call falls through to
	 * the symbol form.
	 */
	public static String formatValor(double valor, boolean limpaSimbolo){
		if(limpaSimbolo){
			NumberFormat nf = NumberFormat.getCurrencyInstance();
			if(valor < 0){
				return nf.format(valor * -1).replace("R$","-"); //pt-BR
			}else{
				return nf.format(valor).replace("R$",""); //pt-BR
			}
		}else{
			return formatValor(valor);
		}
	}

	/**
	 * Rounds to two decimals with halves away from zero: the sign is removed, the value is scaled
	 * by 100, the cast truncates, and a remainder of 0.5 or more adds one. Example: 3.14159 gives
	 * 314.159, truncated to 314, result 3.14; -1.006 gives 100.6, rounded up to 101, result -1.01.
	 */
	public static double arredondaValorDouble(double valor) {
		boolean isNegativo = false;
		if(valor < 0){
			isNegativo = true;
			valor = valor*-1;
		}
		valor = valor * 100;
		long arred = (long) valor;

		double newVal = valor - Double.valueOf(arred) >= 0.5 ? Double.valueOf(arred) + 1 : Double.valueOf(arred);
		double resultado = newVal/100;
		if(isNegativo){
			resultado = resultado * -1;
		}
		return resultado;
	}

	/**
	 * Only the character '1' turns the adjustment factor on; any other value, including '0' or a
	 * blank, means off.
	 */
	public static boolean aplicaFatorAjuste(char flagFatorAjuste){
		boolean isFatorAjuste = false;
		if(flagFatorAjuste == '1'){
			isFatorAjuste = true;
		}
		return isFatorAjuste;
	}

	/**
	 * Only the character '1' marks an item as sold by weight, which makes the price methods skip
	 * their discount steps.
	 */
	public static boolean vendidoPorPeso(char vendidoPorPeso){
		boolean isVendidoPorPeso = false;
		if(vendidoPorPeso == '1'){
			isVendidoPorPeso = true;
		}
		return isVendidoPorPeso;
	}

	/**
	 * Parses a displayed amount back to a double. "R$ 1.234,56" loses its symbol and spaces;
	 * because it holds both a comma and a dot, the dots are dropped as grouping marks, leaving
	 * "1234,56", which a pt-BR default locale parses as 1234.56. A null argument throws on trim,
	 * and blank input returns 0.
	 */
	public static double desformataNumero(String numero){
		double retorno = 0;
		if(!TextUtils.isEmpty(numero.trim())){
			numero = numero.replace("R$", "").replace(" ","");

			if(numero.contains(",") && numero.contains(".")){
				numero = numero.replace(".","");
			}
			numero = Util.removeEspaco(numero);
			if(!TextUtils.isEmpty(numero.trim())){
				NumberFormat nf = DecimalFormat.getInstance(Locale.getDefault());
				try {
					retorno = nf.parse(numero).doubleValue();
				}catch (ParseException e) {
					numero = numero.replaceAll(",",".");
					if(!TextUtils.isEmpty(numero)){
						retorno = Double.valueOf(numero);
					}
				}
			}
		}
		return retorno;
	}
	/**
	 * With duasCasas the value always shows exactly two fraction digits in the default locale, so
	 * under pt-BR 1234.5 becomes "1.234,50"; otherwise the locale's default fraction digits apply.
	 */
	public static String formataNumero(double valor, boolean duasCasas){
		String retorno;
		if(duasCasas){
			NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			retorno = df.format(valor);
		}else{
			NumberFormat df = DecimalFormat.getInstance(Locale.getDefault());
			if(df instanceof DecimalFormat)
				((DecimalFormat)df).setDecimalSeparatorAlwaysShown(false);
			retorno = df.format(valor);
		}
		return retorno;
	}

	/**
	 * Applies a percentage discount only when it lies strictly between 0 and 100: 200 with 15
	 * gives 170, while 0, 100 or more returns the value unchanged.
	 */
	public static double calculaDesconto(double valor, double desconto){
		if(desconto > 0 && desconto < 100){
			return valor - ((desconto/100) * valor);
		}else{
			return valor;
		}
	}

	/**
	 * Order type 1 means sale; a missing type or a DaoException leaves the code at 0, which reads
	 * as not a sale.
	 */
	public static boolean isTipoPedidoVenda(Context ctx, long codigoTipoPedido){
		PedidoTiposDao adapter = FactoryDao.getPedidoTiposDao(ctx);
		int tipoOperacao = 0;
		try {
			adapter.open();
			tipoOperacao =  adapter.getTipoPedidoVenda(codigoTipoPedido);
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			adapter.close();
		}
		return tipoOperacao == 1;
	}

	/**
	 * Uses the same DAO lookup as isTipoPedidoVenda and treats code 2 as an exchange; on error the
	 * code stays 0 and the result is false.
	 */
	public static boolean isTipoPedidoTroca(Context ctx, long codigoTipoPedido){
		PedidoTiposDao adapter = FactoryDao.getPedidoTiposDao(ctx);
		int tipoOperacao = 0;
		try {
			adapter.open();
			tipoOperacao =  adapter.getTipoPedidoVenda(codigoTipoPedido);
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			adapter.close();
		}
		return tipoOperacao == 2;
	}

	/**
	 * True only when the order type exists and its automatic-block flag is 1; a missing row or a
	 * DAO error yields false.
	 */
	public static boolean isTipoPedidoBloqueia(Context ctx, long codigoTipoPedido){
		PedidoTiposDao adapter = FactoryDao.getPedidoTiposDao(ctx);
		PedidoTipos pt = null;
		String where = PedidoTipos.DB_FIELD_CODIGO+" = "+codigoTipoPedido;
		try {
			adapter.open();
			pt =  (PedidoTipos)adapter.findByKey(where);
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			adapter.close();
		}
		return (pt != null && pt.getBloqueiaAutomaticamente()==1);
	}

	/**
	 * True when findByKey finds any order row for the client code; an error leaves false.
	 */
	public static boolean isPedidoCliente(Context ctx, long codigoCliente) {
		boolean isPedidoCliente = false;
		PedidoDao adapter = FactoryDao.getPedidoDao(ctx);
		try {
			adapter.open();
			String where = Pedido.DB_FIELD_CODIGO_CLIENTE+" = "+codigoCliente;
			Pedido pedido =  (Pedido)adapter.findByKey(where);
			if(pedido != null){
				isPedidoCliente = true;
			}else{
				isPedidoCliente = false;
			}
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			adapter.close();
		}
		return isPedidoCliente;
	}

	/**
	 * The return inside try still runs the finally block, so the DAO is closed before the count
	 * reaches the caller; a DaoException yields 0.
	 */
	public static double getQuantidadeContada(Context ctx, long codigoCliente, long codigoProduto, long codigoGrupo, long codigoSubgrupo) {
		ContagemEstoqueItemDao contagemEstoqueItemAdapter = FactoryDao.getContagemEstoqueItemDao(ctx);
		try {
			contagemEstoqueItemAdapter.open(); 
			
			String where = ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE +" = "+codigoCliente+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO +" = "+codigoProduto+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO+" = "+codigoGrupo+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO+" = "+codigoSubgrupo;
			
			return contagemEstoqueItemAdapter.getQuantidadeContada(where);
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			contagemEstoqueItemAdapter.close(); 
		}
		return 0;
	}

	/**
	 * Same filter as getQuantidadeContada, returning the DAO's suggestion value, with 0 when a
	 * DaoException occurs.
	 */
	public static double getSugestao(Context ctx, long codigoCliente, long codigoProduto, long codigoGrupo, long codigoSubgrupo) {
		ContagemEstoqueItemDao contagemEstoqueItemAdapter = FactoryDao.getContagemEstoqueItemDao(ctx);
		try {
			contagemEstoqueItemAdapter.open();
			
			String where = ContagemEstoqueItem.DB_FIELD_CODIGO_CLIENTE +" = "+codigoCliente+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_PRODUTO +" = "+codigoProduto+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_GRUPO+" = "+codigoGrupo+" AND "+
						   ContagemEstoqueItem.DB_FIELD_CODIGO_SUB_GRUPO+" = "+codigoSubgrupo;
			
			return contagemEstoqueItemAdapter.getSugestao(where);
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			contagemEstoqueItemAdapter.close();
		}
		return 0;
	}

	/**
	 * Stores a no-order reason and GPS position on today's route entry for the client. If an entry
	 * for today exists it is updated; otherwise a new row is inserted with today's date as both
	 * route and visit date, the current time, numeroPedido 0 and an ordem obtained from the DAO
	 * for today's rows. Here the date enters the filter as bare yyyyMMdd digits, whereas
	 * updateRotaRealizada wraps it with formatString.
	 */
	public static void insertCodigoMotivo(Context ctx, long codigoCliente,long codigoMotivo, String localizacaoGps) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("yyyyMMdd");
		Date dataAtual=new Date();
		String dataVendas = sdf.format(dataAtual);
		PedidoRotasDao adapter = FactoryDao.getPedidoRotasDao(ctx);
		try {			
			adapter.open();
			
			String where = PedidoRotas.DB_FIELD_CODIGO_CLIENTE+" = "+codigoCliente+" AND "+
							PedidoRotas.DB_FIELD_DATA+" = "+dataVendas;
			
			PedidoRotas pedidoRotas = (PedidoRotas)adapter.findByKey(where);
			if(pedidoRotas != null){
				pedidoRotas.codigoMotivo=codigoMotivo;
				pedidoRotas.localizacaoGps=localizacaoGps;
				adapter.update(pedidoRotas);
			}else{
				//Insert
				int intOrdem=adapter.getOrdem(PedidoRotas.DB_FIELD_DATA+" = "+dataVendas);
				pedidoRotas = new PedidoRotas();
				pedidoRotas.data=dataVendas;
				pedidoRotas.ordem=intOrdem;
				pedidoRotas.codigoCliente=codigoCliente;
				pedidoRotas.codigoMotivo=codigoMotivo;
				pedidoRotas.dataVisita=dataVendas;
				// The shared formatter switches to the time pattern only after dataVendas has been
				// produced with the date pattern.
				sdf.applyPattern("HHmmss");
				pedidoRotas.horaVisita=sdf.format(new Date());
				pedidoRotas.numeroPedido=0;
				pedidoRotas.localizacaoGps=localizacaoGps;
				
				adapter.insert(pedidoRotas);
			}
		} catch (DaoException e) {
			Log.e("listClientes", e.getMessage());
		}finally{
			adapter.close();
		}
	}

	/**
	 * Returns the DAO's company name for the client code, or an empty string when a DaoException
	 * occurs.
	 */
	public static String getClienteRazaoSocial(Context ctx, long codigoCliente) {
		String cliente = "";
		ClienteDao clienteAdapter = FactoryDao.getClienteDao(ctx);
		try {			
			clienteAdapter.open();
			
			String where = Cliente.DB_FIELD_CODIGO+" = "+codigoCliente;
			
			cliente = clienteAdapter.getClienteRazaoSocial(where);
			
			
		} catch (DaoException e) {
			e.printStackTrace();
		}finally{
			clienteAdapter.close();	
		}
		return cliente;
	}

	/**
	 * Dividing by total and multiplying by total again leaves valorFreteTotal, apart from
	 * floating-point rounding: total 300 with freight 30 returns 30. A total of 0 produces NaN.
	 */
	public static double getRateioFrete(double total, double valorFreteTotal) {
		double percentualFrete = valorFreteTotal / total; 
		return  (percentualFrete * total);
	}
	/**
	 * Splits the order freight in proportion to a share of the order: share 200 of an order of
	 * 1000 with freight 50 gives 0.05 * 200 = 10. A totalPedido of 0 produces an infinite or NaN
	 * result.
	 */
	public static double getRateioFrete(double total, double totalPedido, double valorFreteTotal) {
		double percentualFrete = valorFreteTotal / totalPedido; 
		return  (percentualFrete * total);
	}

	/**
	 * Allows a cash discount only for operation types 0 or 1 (any value up to 1) whose flag is 1.
	 * Within that, a discount of zero or less is allowed, and a positive one must not exceed the
	 * maximum: with maximum 5, a discount of 5 passes and 6 fails. Every other type returns false.
	 */
	public static boolean validaDescontoAVista(int tipoOperacao, int temAcrescimoOuDesconcoAVista, double maximoDescontoAVista, double descontoAVista) {
		boolean liberadoDescontoAVista = false;
		// Venda
		if(tipoOperacao <= 1){
			if(temAcrescimoOuDesconcoAVista == 1){
				liberadoDescontoAVista = true;
				if(descontoAVista > 0){
					if(descontoAVista > maximoDescontoAVista){
						liberadoDescontoAVista = false;
					}else{
						liberadoDescontoAVista = true;
					}
				}
			}
		}
		return liberadoDescontoAVista;
	}

	/**
	 * Only operation type 1 is checked; any other type passes. With maximum 10, an item discount
	 * of 12 fails and 10 passes.
	 */
	public static boolean validaDescontoItem(int tipoOperacao, double descontoMaximo, double descontoItem) {
		boolean validaDescontoItem = true;
		if(tipoOperacao == 1){
			//Valida se a venda e bloqueada quando o desconto ultrapassar o limite
			if(descontoItem > descontoMaximo){
				validaDescontoItem = false;
			}else{
				validaDescontoItem = true;
			}
		}
		return validaDescontoItem;
	}

	/**
	 * For operation types 1 and 2 an item discount fails only when it exceeds all three limits:
	 * with limits 10, 15 and 8, a discount of 12 passes because it is within 15, and 16 fails.
	 * Other types always pass.
	 */
	public static boolean validaDescontoItem(int tipoOperacao, double descontoMaximo, double descontoMaximoAdicional, double descontoMaximoVarejo, double descontoItem) {
		boolean validaDescontoItem = true;
		if(tipoOperacao == 1 || tipoOperacao == 2){
			//Valida se a venda e bloqueada quando o desconto ultrapassar o limite
			if(descontoItem > descontoMaximo && descontoItem > descontoMaximoAdicional && descontoItem > descontoMaximoVarejo){
				validaDescontoItem = false;
			}else{
				validaDescontoItem = true;
			}
		}
		return validaDescontoItem;
	}

	/**
	 * Same rule as validaDescontoItem without the type check: the discount fails only when it
	 * exceeds both limits.
	 */
	public static boolean validaDescontoItemBloqueio(double descontoMaximo, double descontoMaximoAdicional, double descontoItem) {
		boolean validaDescontoItem = true;
		if(descontoItem > descontoMaximo && descontoItem > descontoMaximoAdicional){
			validaDescontoItem = false;
		}else{
			validaDescontoItem = true;
		}
		return validaDescontoItem;
	}
	
	/**
	 * Accepts any discount below 100; 100, anything higher and NaN are rejected, because the test
	 * is the negation of a less-than comparison.
	 */
	public static boolean validaDescontoPedidoPadrao(double descontoItem) {
		boolean validaDescontoPedido = true;
		if(!(descontoItem < 100)){
			validaDescontoPedido = false;
		}else{
			validaDescontoPedido = true;
		}
		return validaDescontoPedido;
	}
}
