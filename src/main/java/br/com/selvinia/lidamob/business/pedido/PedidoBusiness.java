/*
 * Business operations for sales orders: listing, loading and deleting local orders, reading
 * backed-up sent orders, and reading a caret-separated return file from the app's external cache
 * folder. One process-wide instance holds the first Context it was given, and each method opens
 * its own DAO and closes it in a finally block. Most list methods return an empty list rather than
 * null when the DAO fails. Deletion runs in a fixed order: order header, client credit, item rows
 * with stock restored, visited route, then log rows. The file readers keep record type 81 as order
 * headers and type 82 as items; items are staged in a temporary table and then repriced with
 * discount, taxes and a share of the freight.
 */
package br.com.selvinia.lidamob.business.pedido;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.com.selvinia.lidamob.business.ParametrosBusiness;
import br.com.selvinia.lidamob.dao.FactoryDao;
import br.com.selvinia.lidamob.dao.cliente.ClienteDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoDao;
import br.com.selvinia.lidamob.dao.pedido.BkpPedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoItemTmpDao;
import br.com.selvinia.lidamob.dao.pedido.PedidoLogDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.helpers.ProgressAppCompatActivity;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.cliente.ClienteHistoricoDeVendas;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoCondicaoPagamento;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.model.pedido.PedidoLog;
import br.com.selvinia.lidamob.parser.pedido.PedidoHistoricoEnviadoItemParser;
import br.com.selvinia.lidamob.parser.pedido.PedidoHistoricoEnviadoParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PedidoBusiness {

    /**
     * Maximum accepted line length in the return file. Any line of 2048 characters or more stops
     * the reader at once, and the caller gets what was gathered up to that point.
     */
    private static final int TAM_BUFFER_LEITURA = 2048;

    /**
     * Shared by every caller. The first getInstance call creates it, and releaseInstance clears it
     * so that the next call binds a new Context.
     */
    private static PedidoBusiness uniqueInstance = null;

    /**
     * Used for every DAO and helper call, so all of them run against the Context given on first
     * creation.
     */
    private Context mContext;
    /**
     * The same object as mContext, cast in the constructor, so the first Context passed must be a
     * ProgressAppCompatActivity or construction throws ClassCastException; deletePedido reads the
     * current location from it.
     */
    private ProgressAppCompatActivity mActivity;

    private PedidoBusiness(final Context context) {
        mContext = context;
        mActivity = (ProgressAppCompatActivity) context;
    }

    /**
     * Later calls ignore their context argument and return the instance bound to the first one
     * until releaseInstance is called.
     */
    public static PedidoBusiness getInstance(final Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new PedidoBusiness(context);
        }
        return uniqueInstance;
    }

    public static void releaseInstance() {
        uniqueInstance = null;
    }

    /**
     * Builds a where clause such as "codigo = 123" from the client code and returns "" when the
     * DAO throws.
     */
    public String getClienteRazaoSocial(long codigoCliente) {
        String result = "";
        ClienteDao clienteDao = FactoryDao.getClienteDao(mContext);
        try {
            clienteDao.open();
            result = clienteDao.getClienteRazaoSocial(Cliente.DB_FIELD_CODIGO + " = " + codigoCliente);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            clienteDao.close();
        }
        return result;
    }

    /**
     * A DAO error is only logged, and a null result is replaced by an empty list, so callers can
     * iterate without checking for null.
     */
    public List<PedidoDados> listPedidos() {
        List<PedidoDados> listPedido = null;
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        try {
            pedidoDao.open();
            listPedido = pedidoDao.listPedidos();
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoDao.close();
        }
        if (listPedido == null) {
            listPedido = new ArrayList<PedidoDados>();
        }
        return listPedido;
    }

    /**
     * Items are looked up by order number alone; failures and nulls yield an empty list, as in
     * listPedidos.
     */
    public List<PedidoItem> listPedidoItens(long numeroPedido) {
        List<PedidoItem> listPedidoItens = null;
        PedidoItemDao pedidoItemDao = FactoryDao.getPedidoItemDao(mContext);
        try {
            pedidoItemDao.open();
            listPedidoItens = pedidoItemDao.listPedidoItem(numeroPedido);
        } catch (DaoException e) {
            Log.e("listClientes", e.getMessage());
        } finally {
            pedidoItemDao.close();
        }
        if (listPedidoItens == null) {
            listPedidoItens = new ArrayList<PedidoItem>();
        }
        return listPedidoItens;
    }

    /**
     * Looks the order up by its number only and returns null if the DAO throws.
     */
    public Pedido getPedido(PedidoDados pedidoDados) {
        Pedido result = null;
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        try {
            pedidoDao.open();
            result = (Pedido) pedidoDao.findByKey(Pedido.DB_FIELD_NUMERO_PEDIDO
                    + " = " + pedidoDados.numero);
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            pedidoDao.close();
        }
        return result;
    }

    /**
     * The two parameter flags are read before any change and passed down to decide whether credit
     * and stock are actually adjusted. The Pedido built here carries only the key fields the DAO
     * delete needs.
     */
    public void deletePedido(PedidoDados pedidoDados) {
        int USAESTOQUE = ParametrosBusiness.getInstance(mContext).retornaValorInt("ESTOQUE");
        int USALIMCRED = ParametrosBusiness.getInstance(mContext).retornaValorInt("LIMCRED");
        Pedido pedido = new Pedido();
        pedido.numeroPedido = pedidoDados.numero;
        pedido.codigoEmpresa = pedidoDados.codigoEmpresa;
        PedidoDao pedidoDao = FactoryDao.getPedidoDao(mContext);
        try {
            pedidoDao.open();
            // The type code has to be read from the stored order before the delete, because
            // afterwards the row is gone and the sale check further down would have nothing to
            // read.
            pedido.codigoTipoPedido = ((Pedido) pedidoDao.findByKey(Pedido.DB_FIELD_NUMERO_PEDIDO + " = " + pedido.numeroPedido)).codigoTipoPedido;
            pedidoDao.delete(pedido);
        } catch (DaoException e) {
            e.printStackTrace();
            // On a DAO failure the method returns after finally closes the DAO, so credit, stock,
            // route and log are left untouched.
            return;
        } finally {
            pedidoDao.close();
        }
        //Atualiza o limite do cliente
        PedidoUtil.updateLimiteCredito(mContext, pedidoDados.codigoCliente, pedidoDados.valorTotal, false, USALIMCRED);
        //Atualiza o estoque com os itens do pedido
        List<PedidoItem> listaItPedido = listPedidoItens(pedido.numeroPedido);
        // Items are fetched through listPedidoItens, which opens and closes its own DAO. Each item
        // row is then deleted, and its ordered quantity is added back to stock for the order's
        // company, group and subgroup.
        PedidoItemDao pedidoItemDao = FactoryDao.getPedidoItemDao(mContext);
        try {
            pedidoItemDao.open();
            for (PedidoItem pedidoItem: listaItPedido) {
                pedidoItemDao.delete(pedidoItem);
                PedidoUtil.updateEstoque(mContext,
                        pedidoItem.codigoProduto,
                        pedido.codigoEmpresa,
                        pedidoItem.codigoGrupo,
                        pedidoItem.codigoSubGrupo,
                        pedidoItem.quantidadePedida,
                        false, //false = é somada a quantidadePedida ao estoque
                        USAESTOQUE);
            }
            // codigoTipoPedido is the stored order's, read before the delete.
            boolean isVenda = PedidoUtil.isTipoPedidoVenda(mContext, pedido.codigoTipoPedido);
            // Only sale-type orders touch the visited route, which is updated for the order's
            // client and issue date with 0L and the activity's current location.
            if (isVenda) {
                PedidoUtil.updateRotaRealizada(mContext, pedidoDados.dataEmissao, 0L, pedidoDados.codigoCliente, mActivity.getLocationCurrent());
            }
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            pedidoItemDao.close();
        }
        // Removes log rows whose reference equals the deleted order number. A failure here is only
        // printed, and by then the order, its items, credit and stock have already been updated.
        PedidoLogDao pedidoLogDao = FactoryDao.getPedidoLogDao(mContext);
        try {
            pedidoLogDao.open();
            pedidoLogDao.delete(PedidoLog.DB_FIELD_REFERENCIA + " = "
                    + pedidoDao.formatString(String.valueOf(pedido.numeroPedido)));
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            pedidoLogDao.close();
        }
    }

    /**
     * Flat row for one order in the order list. deletePedido uses numero and codigoEmpresa as the
     * key, codigoCliente and valorTotal for the credit update, and dataEmissao for the route.
     */
    public static class PedidoDados {
        public boolean selecionado;
        public int enviar;
        public long numero;
        public long codigoEmpresa;
        public long codigoCliente;
        public String razaoSocial;
        public String cnpjCliente;
        public long dataEmissao;
        public double valorTotal;
    }

    /**
     * Returns a Calendar set to the current moment when the text is null, empty, not exactly 10
     * characters, or not parseable. A one-digit day or month without a leading zero fails the
     * length check and so yields the current date.
     */
    private Calendar convertDateDDMMYYYY(String dateToConvert) {

        Calendar result = Calendar.getInstance();
        if (dateToConvert == null || TextUtils.isEmpty(dateToConvert) || dateToConvert.length() != 10) {
            return result;
        }
        // The default DateFormat instance is cast to SimpleDateFormat only so that its pattern can
        // be replaced. Its lenient parsing means an out-of-range day rolls into the next month
        // instead of failing.
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getInstance();
        df.applyPattern("dd/MM/yyyy");
        try {
            result.setTime(df.parse(dateToConvert));
        } catch (ParseException e) {
            return result;
        }
        return result;
    }

    /**
     * Mutates the given Calendar to 00:00:00.000 of its day and returns that moment in millis, or
     * 0 for null. HOUR_OF_DAY is set after HOUR, so the 24-hour field decides the hour.
     */
    private long dataInicio(Calendar dataInicial) {
        long dataInicialLong = 0;
        if (dataInicial != null) {
            dataInicial.set(Calendar.HOUR, 0);
            dataInicial.set(Calendar.MINUTE, 0);
            dataInicial.set(Calendar.SECOND, 0);
            dataInicial.set(Calendar.HOUR_OF_DAY, 0);
            dataInicial.set(Calendar.MILLISECOND, 0);
            dataInicialLong = dataInicial.getTimeInMillis();
        }
        return dataInicialLong;
    }

    /**
     * Mutates the given Calendar to 23:59:59.999 of its day and returns that moment, or 0 for
     * null. HOUR is given 23, outside its 0 to 11 range, but HOUR_OF_DAY is set last and so
     * decides the hour.
     */
    private long dataFinal(Calendar dataFinal) {
        long dataFinalLong = 0;
        if (dataFinal != null) {
            dataFinal.set(Calendar.HOUR, 23);
            dataFinal.set(Calendar.MINUTE, 59);
            dataFinal.set(Calendar.SECOND, 59);
            dataFinal.set(Calendar.MILLISECOND, 999);
            dataFinal.set(Calendar.HOUR_OF_DAY, 23);
            dataFinalLong = dataFinal.getTimeInMillis();
        }
        return dataFinalLong;
    }

    /**
     * Returns backed-up orders issued on one day, with a range running from midnight to the last
     * millisecond of that day. A null or malformed date string falls back to today.
     */
    public List<BkpPedido> getPedidosEnviados(String strDataEmissao) {

        Calendar cal = convertDateDDMMYYYY(strDataEmissao);

        // Both helpers mutate the same Calendar. The start value is read in millis before
        // dataFinal moves the time to the end of the day, so this order must be kept.
        long dataInicial = dataInicio(cal);
        long dataFinal = dataFinal(cal);

        List<BkpPedido> listPedidos = null;
        BkpPedidoDao bkpPedidoDao = FactoryDao.getBkpPedidoDao(mContext);
        try {
            bkpPedidoDao.open();
            listPedidos = bkpPedidoDao.listBkpPedidos(String.valueOf(dataInicial), String.valueOf(dataFinal));
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            bkpPedidoDao.close();
        }
        if (listPedidos == null) {
            listPedidos = new ArrayList<BkpPedido>();
        }
        return listPedidos;
    }

    //Lê os pedidos enviados (registro tipo 81) do arquivo de retorno
    public List<ClienteHistoricoDeVendas> getPedidosEnviados(Context context, String fileRetorno) {

        // Parses the type 81 header lines of the return file into sales-history rows. It returns
        // an empty list when the file name is empty or the file cannot be opened, because
        // FileNotFoundException is an IOException and is caught below.
        List<ClienteHistoricoDeVendas> listPedidos = new ArrayList<>();
        if (TextUtils.isEmpty(fileRetorno)) {
            return listPedidos;
        }

        try {
            String filePath = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
            File file = new File(filePath, fileRetorno);
            FileInputStream fIn = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fIn, Charset.forName("ISO-8859-1"));
            BufferedReader buffreader = new BufferedReader(isr);

            PedidoHistoricoEnviadoParser pedidoHistoricoEnviadoParser = PedidoHistoricoEnviadoParser.getInstance();

            String readString;
            String[] linhaArquivo;
            int tipoRegistro;
            while (( readString = buffreader.readLine()) != null) {
                // The early return skips the parser release at the end of the method.
                if (readString.length() >= TAM_BUFFER_LEITURA) {
                    isr.close();
                    fIn.close();
                    buffreader.close();
                    return listPedidos;
                }

                if (readString.length() > 0) {
                    //separa todos os dados da linha usando como referência o ^
                    linhaArquivo = readString.split("\\^", -1);
                    // A non-numeric first field leaves 0, which matches no record type, so the
                    // line is skipped.
                    tipoRegistro = 0;
                    try {
                        tipoRegistro = Integer.valueOf(linhaArquivo[0]);
                    } catch (NumberFormatException e) {}
                    //Verifica o tipo de registro...tipo 81 traz as informações do pedido
                    if (tipoRegistro == 81) {
                        //Verifica se a quantidade de colunas é a mesma do arquivo escrito.
                        if (linhaArquivo.length >= 31) {
                            try {
                                // A line the parser rejects is silently dropped, and the remaining
                                // lines are still read.
                                ClienteHistoricoDeVendas clienteHistorico = (ClienteHistoricoDeVendas) pedidoHistoricoEnviadoParser.parseEntity(linhaArquivo);
                                // The file holds only the client code, so the company name is
                                // filled in from the local client table.
                                clienteHistorico.razaoSocial = PedidoUtil.getClienteRazaoSocial(context, clienteHistorico.getCodigoCliente());
                                listPedidos.add(clienteHistorico);
                            } catch (ParserException e) {
                            }
                        }
                    }
                }
            }
            buffreader.close();
            isr.close();
            fIn.close();
        } catch (IOException ioException ) {
            ioException.printStackTrace();
        }
        // Releases the header parser's shared instance after the whole file has been read.
        PedidoHistoricoEnviadoParser.releaseInstanceStatic();

        return listPedidos;
    }

    //Lê os itens dos pedidos enviados (registro tipo 82) do arquivo de retorno, grava na tabela
    //temporária PedidoItemTmp e recalcula os valores unitários com impostos
    public List<PedidoItemTmp> getPedidosEnviadosItens(Context context, ClienteHistoricoDeVendas clienteHistorico, String fileRetorno) {

        // Returns an empty list when the file name is empty or a line is too long. Otherwise it
        // returns the staged items after repricing, or null if repricing fails before the list is
        // read back.
        List<PedidoItemTmp> listPedidos = new ArrayList<>();
        if (TextUtils.isEmpty(fileRetorno)) {
            return listPedidos;
        }

        try {
            //Pega a informação do arquivo de retorno e salva diretamente no banco de dados.
            String filePath = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
            File file = new File(filePath, fileRetorno);
            FileInputStream fIn = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fIn, Charset.forName("ISO-8859-1"));
            BufferedReader buffreader = new BufferedReader(isr);

            PedidoHistoricoEnviadoItemParser pedidoHistoricoEnviadoItemParser = PedidoHistoricoEnviadoItemParser.getInstance();

            String readString;
            String[] linhaArquivo;
            int tipoRegistro;
            PedidoItemTmpDao pedidoItemTmpDao = new PedidoItemTmpDao(mContext);
            try {
                pedidoItemTmpDao.open();
                // The temporary table is prepared before any line is read, so every item of this
                // call is inserted into it.
                pedidoItemTmpDao.createTable(true);
                while ((readString = buffreader.readLine()) != null) {
                    if (readString.length() >= TAM_BUFFER_LEITURA) {
                        isr.close();
                        fIn.close();
                        buffreader.close();
                        // The finally block below still closes the temporary DAO on this return,
                        // and the repricing step is skipped.
                        return listPedidos;
                    }

                    if (readString.length() > 0) {
                        //separa todos os dados da linha usando como referência o ^
                        linhaArquivo = readString.split("\\^", -1);
                        tipoRegistro = 0;
                        try {
                            tipoRegistro = Integer.valueOf(linhaArquivo[0]);
                        } catch (NumberFormatException e) {}
                        //Verifica o tipo de registro...tipo 82 traz as informações do item do pedido
                        if (tipoRegistro == 82) {
                            //Verifica se a quantidade de colunas é a mesma do arquivo escrito.
                            if (linhaArquivo.length >= 15) {
                                try {
                                    PedidoItemTmp pedidoItem = new PedidoItemTmp();
                                    // The PedidoItemTmp created just above is replaced by the
                                    // parser's result. The parser also receives the selected
                                    // header and the context.
                                    pedidoItem = (PedidoItemTmp) pedidoHistoricoEnviadoItemParser.parseEntity(linhaArquivo, context, clienteHistorico);
                                    // Items belonging to other orders in the same file are
                                    // discarded. For example, a header whose NF number is "1050"
                                    // keeps only items whose numeroPedido is 1050.
                                    if (pedidoItem.numeroPedido == (Long.valueOf(clienteHistorico.getNumeroNf()))) {
                                        pedidoItemTmpDao.insert(pedidoItem);
                                    }
                                } catch (ParserException e) {
                                }
                            }
                        }
                    }
                }
            } catch (DaoException e) {
                e.printStackTrace();
            } finally {
                pedidoItemTmpDao.close();
            }
            buffreader.close();
            isr.close();
            fIn.close();
        } catch (IOException ioException ) {
        }

        //Recalcula o valor unitário dos itens gravados na tabela temporária,
        //aplicando desconto/acréscimo, impostos e rateio do frete
        List<PedidoItemTmp> listRecalc = null;

        // Client and payment-condition data give the price adjustment factors, the state (UF) and
        // the IPI and tax-substitution flags used both by the DAO query and by the tax calculation
        // below.
        Cliente cliente = PedidoEmailBusiness.getInstance(context).getCliente(clienteHistorico.getCodigoCliente());
        PedidoCondicaoPagamento condicaoPagamento = PedidoEmailBusiness.getInstance(context).getCondicaoPagamento(clienteHistorico.getCodigoPrazoPagamento());

        PedidoItemTmpDao pedidoItemTmpDao = new PedidoItemTmpDao(mContext);
        try {
            pedidoItemTmpDao.open();
            // Reads the staged items back for this order, company and price table. The header
            // discount and both adjustment factors are passed along so that the DAO can compute
            // the gross unit values.
            listRecalc = pedidoItemTmpDao.listPedidoItemTmp(Long.valueOf(clienteHistorico.getNumeroNf()),
                    clienteHistorico.getCodigoEmpresa(),
                    clienteHistorico.getCodigoTabelaPreco(),
                    clienteHistorico.descontoPedido,
                    condicaoPagamento.getFatorAjustePreco(),
                    cliente.getFatorAjustePreco(),
                    cliente.getUf(),
                    cliente.getDestacaIpi(),
                    cliente.getDestacaSituacaoTributaria());

            //Faz soma total os itens primeiro
            double valorTotalPedidoCalc = 0.0;
            // The order total has to be known before any item is priced, because it is the
            // denominator of each item's freight share. For example, items of 10 x 2 and 5 x 4 sum
            // to 40.
            for (PedidoItemTmp pedidoItem: listRecalc) {
                valorTotalPedidoCalc = valorTotalPedidoCalc + (pedidoItem.valorUnitarioBruto * pedidoItem.quantidadePedida);
            }

            //Atualiza valorUnitarioCom todos os impostos
            for (int i = 0; i < listRecalc .size(); i++) {
                PedidoItemTmp pedidoItem = listRecalc .get(i);
                // descontoAcrescimo is a percentage: a gross value of 100 with 10 gives 90, and a
                // negative value raises the price, so -10 gives 110.
                double valorUnitarioBrutoCalc = (pedidoItem.valorUnitarioBruto - (pedidoItem.valorUnitarioBruto * (pedidoItem.descontoAcrescimo/100.0)));
                // Taxes and freight share are computed on the line total and then divided back by
                // the quantity. For example, a unit of 90 with quantity 2 gives a line of 180,
                // whose freight share uses 180 against the order total. A zero quantity yields a
                // non-finite double here rather than an exception.
                pedidoItem.valorUnitarioPedida = PedidoUtil.retornaPrecoImpostos((valorUnitarioBrutoCalc * pedidoItem.quantidadePedida),
                        cliente.getUf(),
                        cliente.getDestacaIpi(),
                        pedidoItem.ipi,
                        cliente.getDestacaSituacaoTributaria(),
                        pedidoItem.todosSubTributaria,
                        (PedidoUtil.getRateioFrete((valorUnitarioBrutoCalc * pedidoItem.quantidadePedida), valorTotalPedidoCalc, clienteHistorico.valorFrete))) / pedidoItem.quantidadePedida;
                listRecalc.set(i, pedidoItem);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            pedidoItemTmpDao.close();
        }
        PedidoHistoricoEnviadoItemParser.releaseInstanceStatic();

        return listRecalc;
    }

    /**
     * Returns true as soon as the return file contains one line of type 81 or 82. It returns false
     * for an empty name, a missing file, an oversized line or a file with no such records.
     */
    public static boolean isEmpityPedidos(Context context, String fileRetorno) {

        if (TextUtils.isEmpty(fileRetorno)) {
            return false;
        }

        boolean result = false;
        try {
            String filePath = context.getExternalFilesDir(null) + "/Android/data/br.com.selvinia.lidamob/cache";
            File file = new File(filePath, fileRetorno);
            FileInputStream fIn = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fIn, Charset.forName("ISO-8859-1"));
            BufferedReader buffreader = new BufferedReader(isr);

            String readString;
            String[] linhaArquivo;
            int tipoRegistro;
            while (( readString = buffreader.readLine()) != null) {
                if (readString.length() >= TAM_BUFFER_LEITURA) {
                    isr.close();
                    fIn.close();
                    buffreader.close();
                    return false;
                }

                if (readString.length() > 0) {
                    //separa todos os dados da linha usando como referência o ^
                    linhaArquivo = readString.split("\\^", -1);
                    tipoRegistro = 0;
                    try {
                        tipoRegistro = Integer.valueOf(linhaArquivo[0]);
                    } catch (NumberFormatException e) {}
                    //Verifica o tipo de registro...tipo 81 (pedido) ou 82 (item do pedido)
                    if (tipoRegistro == 82 || tipoRegistro == 81) {
                        result = true;
                        break;
                    }
                }
            }
            buffreader.close();
            isr.close();
            fIn.close();
        } catch (IOException ioException ) {

        }
        // Clears the item parser's shared instance even though this method never obtained it.
        PedidoHistoricoEnviadoItemParser.releaseInstanceStatic();

        return result;
    }

    /**
     * The raw cast requires the DAO to return an ArrayList. DAO errors are printed and give an
     * empty list.
     */
    public ArrayList<String> getListaDatasBackup() {

        ArrayList<String> listString = null;
        BkpPedidoDao bkpPedidoDao = FactoryDao.getBkpPedidoDao(mContext);
        try {
            bkpPedidoDao.open();
            listString = (ArrayList) bkpPedidoDao.getBkpPedidoData();
        } catch (DaoException e) {
            e.printStackTrace();
        } finally {
            bkpPedidoDao.close();
        }
        if (listString == null) {
            listString = new ArrayList<>();
        }
        return listString;
    }

    /**
     * Loads the backed-up items of one order by its number. The context argument is not used, and
     * DAO errors are ignored without logging, giving an empty list.
     */
    public List<BkpPedidoItem> getListaPedidosItensBackup(Context context, BkpPedido bkpPedido) {

        List<BkpPedidoItem> listBkpPedidoItem = null;
        BkpPedidoItemDao bkpPedidoItemDao = FactoryDao.getBkpPedidoItemDao(mContext);
        try {
            bkpPedidoItemDao.open();
            listBkpPedidoItem = bkpPedidoItemDao.listPedidoItem(bkpPedido.numeroPedido);
        } catch (DaoException e) {
        } finally {
            bkpPedidoItemDao.close();
        }
        if (listBkpPedidoItem == null) {
            listBkpPedidoItem = new ArrayList<>();
        }
        return listBkpPedidoItem;
    }


}
