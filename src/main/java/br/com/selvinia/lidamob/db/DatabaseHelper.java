/*
 * Builds and migrates the app's SQLite schema through Android's SQLiteOpenHelper. On a new
 * database, onCreate asks one DAO per table to create it. When the stored version is older,
 * onUpgrade runs the one branch whose old/new version pair matches, adding columns with ALTER
 * TABLE or creating tables through the same DAOs. existeTabela reads sqlite_master so that the
 * 7-to-8 step creates only the tables still absent. The helper keeps the Context it was built with
 * and hands it to every DAO it constructs.
 */
package br.com.selvinia.lidamob.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selvinia.lidamob.dao.CidadeDao;
import br.com.selvinia.lidamob.dao.ConfiguracoesDao;
import br.com.selvinia.lidamob.dao.EmpresaDao;
import br.com.selvinia.lidamob.dao.HeaderArquivoDao;
import br.com.selvinia.lidamob.dao.MetaGrupoDao;
import br.com.selvinia.lidamob.dao.MetaPesoDao;
import br.com.selvinia.lidamob.dao.MetaValorDao;
import br.com.selvinia.lidamob.dao.MetasDao;
import br.com.selvinia.lidamob.dao.ParametrosDao;
import br.com.selvinia.lidamob.dao.PeriodoDao;
import br.com.selvinia.lidamob.dao.PoliticaDao;
import br.com.selvinia.lidamob.dao.PoliticaFamiliaDao;
import br.com.selvinia.lidamob.dao.UsuariosDao;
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
import br.com.selvinia.lidamob.dao.pedido.PedidoItemTmpDao;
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
import br.com.selvinia.lidamob.model.Empresa;
import br.com.selvinia.lidamob.model.cliente.Cliente;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoque;
import br.com.selvinia.lidamob.model.estoquepdv.ContagemEstoqueItem;
import br.com.selvinia.lidamob.model.pedido.BkpPedido;
import br.com.selvinia.lidamob.model.pedido.BkpPedidoItem;
import br.com.selvinia.lidamob.model.pedido.Pedido;
import br.com.selvinia.lidamob.model.pedido.PedidoItem;
import br.com.selvinia.lidamob.model.pedido.PedidoItemTmp;
import br.com.selvinia.lidamob.model.produto.ProdutoFamilia;
import br.com.selvinia.lidamob.model.produto.ProdutoSemVenda;
import br.com.selvinia.lidamob.model.servicos.Servico;

/**
 * The version given to the constructor decides which callback the framework runs: onCreate for a
 * database with no stored version, and onUpgrade when the stored version is lower than
 * versaoBancoDados.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept from the constructor so that every DAO built inside onCreate and onUpgrade receives the
     * same Context; both callbacks read it.
     */
    Context context;

    public DatabaseHelper(Context context, String name, int versaoBancoDados) {
        // A null cursor factory means the framework's default cursors; name is the database file,
        // and versaoBancoDados is the version written into it after a successful create or
        // upgrade.
        super(context, name, null, versaoBancoDados);
        this.context = context;
    }

    /**
     * Runs once for a new database file, inside the transaction SQLiteOpenHelper opens. Every DAO
     * gets the same db handle, so all tables land in that one transaction. An exception from any
     * createTable rolls back the tables made before it and leaves the version unset, so the next
     * open tries again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        new CidadeDao(context).createTable(db, true);
        new ConfiguracoesDao(context).createTable(db, true);
        new EmpresaDao(context).createTable(db, true);
        new HeaderArquivoDao(context).createTable(db, true);
        new ParametrosDao(context).createTable(db, true);
        new UsuariosDao(context).createTable(db, true);
        new PeriodoDao(context).createTable(db, true);
        new MetaPesoDao(context).createTable(db, true);
        new MetaValorDao(context).createTable(db, true);
        new MetaGrupoDao(context).createTable(db, true);
        new PoliticaDao(context).createTable(db, true);
        new PoliticaFamiliaDao(context).createTable(db, true);
        new ClienteCobrancaDao(context).createTable(db, true);
        new ClienteContatosDao(context).createTable(db, true);
        new ClienteDao(context).createTable(db, true);
        new ClienteFinanceiroDao(context).createTable(db, true);
        new ClienteHistoricoDeTitulosDao(context).createTable(db, true);
        new ClienteHistoricoDeVendasDao(context).createTable(db, true);
        new ClienteHistoricoDeVendasItensDao(context).createTable(db, true);
        new ClienteRamoDao(context).createTable(db, true);
        new ClienteReferenciasBancariasDao(context).createTable(db, true);
        new ClienteReferenciasComerciaisDao(context).createTable(db, true);
        new ClienteSociosDao(context).createTable(db, true);
        new PedidoCondicaoPagamentoDao(context).createTable(db, true);
        new PedidoDao(context).createTable(db, true);
        new PedidoItemDao(context).createTable(db, true);
        new PedidoItemTmpDao(context).createTable(db, true);
        new PedidoMeioPagamentoDao(context).createTable(db, true);
        new PedidoSubstituicaoTributariaDao(context).createTable(db, true);
        new PedidoTiposDao(context).createTable(db, true);
        new PedidoTransportadoraDao(context).createTable(db, true);
        new PedidoRotasDao(context).createTable(db, true);
        new PedidoRotasTmpDao(context).createTable(db, true);
        new PedidoMotivosDao(context).createTable(db, true);
        new PedidoLogDao(context).createTable(db, true);
        new BkpPedidoDao(context).createTable(db, true);
        new BkpPedidoItemDao(context).createTable(db, true);
        new BkpPedidoLogDao(context).createTable(db, true);
        new PedidoCorDao(context).createTable(db, true);
        new PedidoCorTmpDao(context).createTable(db, true);
        new BkpPedidoCorDao(context).createTable(db, true);
        new ProdutoSemVendaDao(context).createTable(db, true);
        new ProdutoCoresDao(context).createTable(db, true);
        new ProdutoTamanhosDao(context).createTable(db, true);
        new ProdutoDao(context).createTable(db, true);
        new ProdutoEstoqueDao(context).createTable(db, true);
        new ProdutoLoteEstoqueDao(context).createTable(db, true);
        new ProdutoGrupoDao(context).createTable(db, true);
        new ProdutoInformacoesTecnicasDao(context).createTable(db, true);
        new ProdutoPrecoDao(context).createTable(db, true);
        new ProdutoSubGrupoDao(context).createTable(db, true);
        new ProdutoTabelasPrecosDao(context).createTable(db, true);
        new VolumeDao(context).createTable(db, true);
        new VolumeEspecialDao(context).createTable(db, true);
        new VolumeLimiteClienteDao(context).createTable(db, true);
        new MetasDao(context).createTable(db, true);
        // These five tables are the ones later versions added, and onUpgrade creates them with
        // false as well, so new and upgraded installs get the same table.
        new ContagemEstoqueDao(context).createTable(db, false);
        new ContagemEstoqueItemDao(context).createTable(db, false);
        new ServicoDao(context).createTable(db, false);
        new ProdutoFamiliaDao(context).createTable(db, false);
        new PedidoCidadeGrupoDao(context).createTable(db, false);
    }

    /**
     * Each branch tests one exact pair of versions, and the else-if chain runs at most one of
     * them. The first branch accepts any old version below 2, but only when the target is 2. For
     * example, oldVersion 4 with newVersion 5 runs only the Cliente/Pedido/BkpPedido branch. Like
     * onCreate, this runs in the framework's transaction, so a failing statement undoes the
     * branch's earlier statements and the stored version stays at oldVersion. One such failure is
     * an ALTER TABLE adding a column that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 2 adds a TEXT column to Empresa. Here the table and column names go through
        // AbstractDao.formatStringStatic, while the later branches concatenate the model constants
        // directly.
        if (oldVersion < 2 && newVersion == 2) {

            db.execSQL(
                    "ALTER TABLE " + AbstractDao.formatStringStatic(Empresa.DB_NAME) + " ADD COLUMN "
                            + AbstractDao.formatStringStatic(Empresa.DB_FIELD_CNPJ)
                            + " TEXT"
            );

        } else if (oldVersion == 2 && newVersion == 3) {

            if (db != null && db.isOpen()) {

                // Existing ProdutoSemVenda rows get NULL in the new INTEGER column, since no
                // DEFAULT is given.
                db.execSQL(
                        "ALTER TABLE " + ProdutoSemVenda.DB_NAME + " ADD COLUMN "
                                + ProdutoSemVenda.DB_FIELD_CODIGO_FAMILIA + " INTEGER"
                );

                if (db != null && db.isOpen()) {

                }

            }

        } else if (oldVersion == 3 && newVersion == 4) {

            // Version 4 adds only this table and changes no columns.
            if (db != null && db.isOpen()) {

                // TABELA NOVA
                new PedidoCidadeGrupoDao(context).createTable(db, false);

            }

        } else if (oldVersion == 4 && newVersion == 5) {

            if (db != null && db.isOpen()) {

                // CLIENTE.FATOR_AJUSTE_PRECO
                db.execSQL(
                        "ALTER TABLE " + Cliente.DB_NAME + " ADD COLUMN "
                                + Cliente.DB_FIELD_FATOR_AJUSTE_PRECO + " REAL(6,2)"
                );

                // PEDIDO.FATOR_AJUSTE_CLIENTE
                db.execSQL(
                        "ALTER TABLE " + Pedido.DB_NAME + " ADD COLUMN "
                                + Pedido.DB_FIELD_FATOR_AJUSTE_CLIENTE + " CURRENCY(11,2)"
                );

                // BKP_PEDIDO.FATOR_AJUSTE_CLIENTE
                db.execSQL(
                        "ALTER TABLE " + BkpPedido.DB_NAME + " ADD COLUMN "
                                + BkpPedido.DB_FIELD_FATOR_AJUSTE_CLIENTE + " CURRENCY(11,2)"
                );

            }

        } else if (oldVersion == 5 && newVersion == 6) {

            if (db != null && db.isOpen()) {

                // CLIENTE.DESCONTO_MAXIMO_QTDE
                db.execSQL(
                        "ALTER TABLE " + Cliente.DB_NAME + " ADD COLUMN "
                                + Cliente.DB_FIELD_DESCONTO_MAXIMO_QTDE + " INTEGER"
                );

                // The special-volume table first appears in version 6; it is created with no
                // existence check because this branch runs only when coming from version 5.
                new VolumeEspecialDao(context).createTable(db, false);

            }

        } else if (oldVersion == 6 && newVersion == 7) {

            if (db != null && db.isOpen()) {

                // PEDIDO_ITEM.COD_VOLUME
                db.execSQL(
                        "ALTER TABLE " + PedidoItem.DB_NAME + " ADD COLUMN "
                                + PedidoItem.dB_FIELD_COD_VOLUME + " INTEGER"
                );

                // PEDIDO_ITEM_TMP.COD_VOLUME
                db.execSQL(
                        "ALTER TABLE " + PedidoItemTmp.DB_NAME + " ADD COLUMN "
                                + PedidoItemTmp.dB_FIELD_COD_VOLUME + " INTEGER"
                );

                // BKP_PEDIDO_ITEM.COD_VOLUME
                db.execSQL(
                        "ALTER TABLE " + BkpPedidoItem.DB_NAME + " ADD COLUMN "
                                + BkpPedidoItem.dB_FIELD_COD_VOLUME + " INTEGER"
                );

                // Version 7 adds this table alongside the volume code columns.
                new VolumeLimiteClienteDao(context).createTable(db, false);

            }

        } else if (oldVersion == 7 && newVersion == 8) {

            // Stock counts, services and product families were made only in onCreate, so a
            // database that came through onUpgrade lacks them. Each missing one is created, and one
            // already there is kept with its rows.
            if (db != null && db.isOpen()) {

                // For example, if sqlite_master already lists ContagemEstoque, existeTabela
                // returns true and only the other three tables are considered for creation.
                if (!existeTabela(db, ContagemEstoque.DB_NAME))
                    new ContagemEstoqueDao(context).createTable(db, false);
                if (!existeTabela(db, ContagemEstoqueItem.DB_NAME))
                    new ContagemEstoqueItemDao(context).createTable(db, false);
                if (!existeTabela(db, Servico.DB_NAME))
                    new ServicoDao(context).createTable(db, false);
                if (!existeTabela(db, ProdutoFamilia.DB_NAME))
                    new ProdutoFamiliaDao(context).createTable(db, false);

            }

        }

    }

    /**
     * Counts sqlite_master rows of type table with exactly this name, bound as a parameter; a
     * count of 1 gives true and 0 gives false. Views and indexes with the same name are not
     * counted. The comparison is bytewise, so the constant must match the case stored in
     * sqlite_master.
     */
    private static boolean existeTabela(SQLiteDatabase db, String tabela) {
        return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' AND name = ?", new String[]{tabela}) > 0;
    }

}
