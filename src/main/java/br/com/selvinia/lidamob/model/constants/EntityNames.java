/*
 * Defines the shared names and numbers behind a set of record tables, with no methods and no
 * mutable state. Each table gets a TAB_ String name and a matching TAB_..._ID short, and each of
 * its fields gets a FLD_ key of one or two capital letters; the same letters are reused from table
 * to table, so a key only means something next to its table. A few REG_ and SITUACAO_ constants
 * give record-level codes that are not tied to any one table. Every member is a static final
 * primitive or String set from a literal, so Java copies its value into every class that reads it.
 */
package br.com.selvinia.lidamob.model.constants;

/**
 * Constant holder read through static references. Because each value here is a compile-time
 * constant, a class that reads one keeps its own inlined copy, so changing a letter or an ID has
 * no effect on that class until it is recompiled. The same fact lets these values appear in switch
 * case labels. Java does not tie a FLD_ key to a table; the link comes only from the shared name
 * prefix, so a key must be used with the table whose prefix it carries.
 */
public class EntityNames {
    /**
     * A single asterisk cannot clash with any field key in this class, because every FLD_ key is
     * made only of capital letters. That lets it stand apart from real keys in any code that
     * compares against them.
     */
    public static final String FLD_ALL_FIELDS = "*";
    /**
     * The three SITUACAO_REGISTRO_ values are 0, 1 and 2, all distinct and well inside the byte
     * range of -128 to 127. Adding another state only needs a new distinct byte; the cast on each
     * literal keeps the type explicit.
     */
    public static final byte SITUACAO_REGISTRO_RECEM_RECEBIDO = (byte) 0;
    public static final byte SITUACAO_REGISTRO_NAO_MODIFICADO = (byte) 1;
    public static final byte SITUACAO_REGISTRO_MODIFICADO = (byte) 2;
    /**
     * REG_INICIO_ARQUIVO_ID (0), REG_APAGAR_TABELA_ID (500) and REG_FIM_ARQUIVO_ID (999) are
     * shorts like the table IDs. Checked one by one, no TAB_..._ID in this class equals 500 or
     * 999, so a short read from a record can be compared against either without ambiguity. A new
     * table ID should keep clear of those two values.
     */
    public static final short REG_INICIO_ARQUIVO_ID = (short) 0;
    public static final short REG_APAGAR_TABELA_ID = (short) 500;
    public static final short REG_FIM_ARQUIVO_ID = (short) 999;
    /**
     * REG_ALTERAR_INCLUIR is 0 and REG_EXCLUIR is 1, a separate code set from the REG_ record IDs
     * above. Note that REG_ALTERAR_INCLUIR and REG_INICIO_ARQUIVO_ID both hold 0, so a value of 0
     * only means something once you know which of the two sets it was read from.
     */
    public static final short REG_ALTERAR_INCLUIR = (short) 0;
    public static final short REG_EXCLUIR = (short) 1;
    /**
     * The header table's ID, 0, is the same value as REG_INICIO_ARQUIVO_ID. Its four field keys
     * run A to D in declaration order.
     */
    public static final String TAB_HEADER_ARQUIVO = "HeaderArquivo";
    public static final short TAB_HEADER_ARQUIVO_ID = (short) 0;
    /**
     * Field keys start at A and take the next free capital letter. Tables with more than 26 fields
     * continue with two-letter keys; the scheme differs by table, as the Usuarios,
     * CliPosicaoPedidos and Produto blocks show.
     */
    public static final String FLD_HEADER_COD_EMPRESA = "A";
    public static final String FLD_HEADER_COD_VENDEDOR = "B";
    public static final String FLD_HEADER_DATA_CRIACAO = "C";
    public static final String FLD_HEADER_VERSAO_SISTEMA = "D";
    /**
     * Table IDs 0 through 5 are each used once, by HeaderArquivo, Configuracoes, PedItnsTmp,
     * CliStaSitFinan, LogComunicacao and PedGradeTmp, which keeps that low range distinct from the
     * 100s, 200s and higher bands used below.
     */
    public static final String TAB_LOG_COMUNICACAO = "LogComunicacao";
    public static final short TAB_LOG_COMUNICACAO_ID = (short) 4;
    public static final String FLD_LOG_COMUNICACAO_DATA_HORA_INICIO = "A";
    public static final String FLD_LOG_COMUNICACAO_TEMPO_DURACAO = "B";
    public static final String FLD_LOG_COMUNICACAO_KB_TRANSMITIDOS = "C";
    public static final String FLD_LOG_COMUNICACAO_CONCLUIDA = "D";
    /**
     * LogBackup uses keys A to C; LogComunicacao above uses A to D. Both end with a CONCLUIDA
     * field, under C here and under D there, so code that handles both must not assume a shared
     * letter.
     */
    public static final String TAB_LOG_BACKUP = "LogBackup";
    public static final short TAB_LOG_BACKUP_ID = (short) 207;
    public static final String FLD_LOG_BACKUP_DATA_HORA = "A";
    public static final String FLD_LOG_BACKUP_OPERACAO = "B";
    public static final String FLD_LOG_BACKUP_CONCLUIDA = "C";
    /**
     * Movimento is keyed by FLD_MOVIMENTO_CODIGO under A. MovEspecie and MovTitulo below both hold
     * a COD_MOVIMENTO field, also under A, which is how rows in those two tables point back to a
     * Movimento row.
     */
    public static final String TAB_MOVIMENTO = "Movimento";
    public static final short TAB_MOVIMENTO_ID = (short) 209;
    public static final String FLD_MOVIMENTO_CODIGO = "A";
    public static final String FLD_MOVIMENTO_DATA_HORA = "B";
    public static final String FLD_MOVIMENTO_TIPO = "C";
    public static final String FLD_MOVIMENTO_VALOR = "D";
    /**
     * MovEspecie has seven keys, A to G, in declaration order, with the amount last under G.
     */
    public static final String TAB_MOV_ESPECIE = "MovEspecie";
    public static final short TAB_MOV_ESPECIE_ID = (short) 210;
    public static final String FLD_MOV_ESPECIE_COD_MOVIMENTO = "A";
    public static final String FLD_MOV_ESPECIE_COD_ESPECIE = "B";
    public static final String FLD_MOV_ESPECIE_SEQUENCIAL = "C";
    public static final String FLD_MOV_ESPECIE_BANCO = "D";
    public static final String FLD_MOV_ESPECIE_AGENCIA = "E";
    public static final String FLD_MOV_ESPECIE_DOCUMENTO = "F";
    public static final String FLD_MOV_ESPECIE_VALOR = "G";
    /**
     * MovTitulo has keys A to D; like Movimento, its VALOR field sits under D.
     */
    public static final String TAB_MOV_TITULO = "MovTitulo";
    public static final short TAB_MOV_TITULO_ID = (short) 211;
    public static final String FLD_MOV_TITULO_COD_MOVIMENTO = "A";
    public static final String FLD_MOV_TITULO_NUMERO = "B";
    public static final String FLD_MOV_TITULO_PARCELA = "C";
    public static final String FLD_MOV_TITULO_VALOR = "D";
    /**
     * TAB_INF_MOBILE_ID is the only ID here declared without a matching TAB_ String name, so it
     * can only be referred to by its number, 208.
     */
    public static final short TAB_INF_MOBILE_ID = (short) 208;
    /**
     * Configuracoes and Parametros share a two-key shape: a lookup key under A and its value under
     * B.
     */
    public static final String TAB_CONFIGURACOES = "Configuracoes";
    public static final short TAB_CONFIGURACOES_ID = (short) 1;
    public static final String FLD_CONFIGURACOES_CODIGO = "A";
    public static final String FLD_CONFIGURACOES_VALOR = "B";
    /**
     * Usuarios has 31 field keys. All 26 single letters are taken, declared out of alphabetical
     * order, and the five extra fields use ZA to ZE. To add a field, take the next free two-letter
     * key after ZE rather than a single letter, which would collide.
     */
    public static final String TAB_USUARIOS = "Usuarios";
    public static final short TAB_USUARIOS_ID = (short) 101;
    public static final String FLD_USUARIOS_CODIGO = "A";
    public static final String FLD_USUARIOS_NOME = "B";
    public static final String FLD_USUARIOS_LOGIN = "C";
    public static final String FLD_USUARIOS_SENHA = "D";
    public static final String FLD_USUARIOS_DEPARTAMENTO = "E";
    public static final String FLD_USUARIOS_EMAIL = "F";
    /**
     * Declaration order here does not follow the letters: J, L, K and M come in that order and H
     * comes after them. Look up a field's letter by its constant name, never by its position in
     * the file.
     */
    public static final String FLD_USUARIOS_VALOR_MIN_VENDA = "G";
    public static final String FLD_USUARIOS_DESCONTO_MAX_ITEM = "J";
    public static final String FLD_USUARIOS_ACRESCIMO_MAX_ITEM = "L";
    public static final String FLD_USUARIOS_DESCONTO_MAX_CAPA = "K";
    public static final String FLD_USUARIOS_ACRESCIMO_MAX_CAPA = "M";
    public static final String FLD_USUARIOS_COD_UNI_NEGOCIO = "H";

    public static final String FLD_USUARIOS_COD_TRANSPORTADORA = "I";
    public static final String FLD_USUARIOS_REQUER_AUTH_SMTP = "U";
    public static final String FLD_USUARIOS_SENHA_SMTP = "T";
    public static final String FLD_USUARIOS_USUARIO_SMTP = "S";
    public static final String FLD_USUARIOS_SERVIDOR_SMTP = "R";
    public static final String FLD_USUARIOS_SENHA_FTP = "X";
    public static final String FLD_USUARIOS_PORTA_FTP = "Y";
    public static final String FLD_USUARIOS_PASTA_RAIZ_FTP = "Z";
    public static final String FLD_USUARIOS_USUARIO_FTP = "W";
    public static final String FLD_USUARIOS_SERVIDOR_FTP = "V";

    /**
     * The four CARGO limits take N to Q, filling the letters left between the item and cover
     * limits above (J to M) and the SMTP keys (R on).
     */
    public static final String FLD_USUARIOS_DESCONTO_MAX_CARGO_ITEM = "N";
    public static final String FLD_USUARIOS_ACRESCIMO_MAX_CARGO_ITEM = "P";
    public static final String FLD_USUARIOS_DESCONTO_MAX_CARGO_CAPA = "O";
    public static final String FLD_USUARIOS_ACRESCIMO_MAX_CARGO_CAPA = "Q";

    /**
     * Once Z is used, Usuarios continues with two-letter keys that start with Z (ZA to ZE).
     * CliPosicaoPedidos and Produto instead continue with keys that start with A, so the overflow
     * scheme is per table and a new field must follow the scheme of its own table.
     */
    public static final String FLD_USUARIOS_COD_INICIAL_CLI_NOVO = "ZA";
    public static final String FLD_USUARIOS_PROX_NUM_PEDIDO = "ZB";
    public static final String FLD_USUARIOS_PROX_SERIE_NOTA_FISCAL = "ZC";
    public static final String FLD_USUARIOS_PROX_NUM_NOTA_FISCAL = "ZD";
    public static final String FLD_USUARIOS_PROX_NUM_BOLETO = "ZE";



    /**
     * Table IDs 100, 101 and 102 go to Parametros, Usuarios and UF. Parametros declares its keys
     * as FLD_PARAMETRO_, without the S of the table constant.
     */
    public static final String TAB_PARAMETROS = "Parametros";
    public static final short TAB_PARAMETROS_ID = (short) 100;
    public static final String FLD_PARAMETRO_NOME = "A";
    public static final String FLD_PARAMETRO_VALOR = "B";
    /**
     * The String name of this table is "UF", much shorter than its constant name, so a search by
     * table name must use that short value. FLD_UF_KEY_UF under A is the lookup key and
     * FLD_UF_FATOR_PRECO under C is a per-row value.
     */
    public static final String TAB_UNIDADE_FEDERATIVA = "UF";
    public static final short TAB_UNIDADE_FEDERATIVA_ID = (short) 102;
    public static final String FLD_UF_KEY_UF = "A";
    public static final String FLD_UF_DESCRICAO = "B";
    public static final String FLD_UF_FATOR_PRECO = "C";
    /**
     * CliStaSitFinan uses the same code/value pair on A and B as Configuracoes.
     */
    public static final String TAB_CLI_STA_SIT_FINAN = "CliStaSitFinan";
    public static final short TAB_CLI_STA_SIT_FINAN_ID = (short) 3;
    public static final String FLD_CLI_STA_SIT_FINAN_CODIGO = "A";
    public static final String FLD_CLI_STA_SIT_FINAN_VALOR = "B";
    /**
     * PedGradeTmp and Servicos declare only a name and an ID here.
     */
    public static final String TAB_PEDIDO_GRADE_TMP = "PedGradeTmp";
    public static final short TAB_PEDIDO_GRADE_TMP_ID = (short) 5;
    public static final String TAB_SERVICO = "Servicos";
    public static final short TAB_SERVICO_ID = (short) 89;
    /**
     * Cliente has 15 keys covering A to O with none skipped, though SITUACAO (D) is declared after
     * M and POSITIVADO (O) before N. Its ID, 84, sits in the 80s band next to Pedidos (81) and
     * CliContatos (85).
     */
    public static final String TAB_CLIENTE = "Cliente";
    public static final short TAB_CLIENTE_ID = (short) 84;
    public static final String FLD_CLIENTE_CODIGO = "A";
    public static final String FLD_CLIENTE_RAZAO_SOCIAL = "B";
    public static final String FLD_CLIENTE_NOME_FANTASIA = "C";
    public static final String FLD_CLIENTE_CNPJ = "E";
    public static final String FLD_CLIENTE_INSCRICAO_ESTADUAL = "F";
    public static final String FLD_CLIENTE_INSCRICAO_MUNICIPAL = "G";
    public static final String FLD_CLIENTE_DESCONTO_CAPA = "H";
    public static final String FLD_CLIENTE_DESCONTO_ITEM = "I";
    public static final String FLD_CLIENTE_COD_MEIO_PAGAMENTO = "J";
    public static final String FLD_CLIENTE_COD_PRAZO_PAGEMENTO = "K";
    public static final String FLD_CLIENTE_COD_TABELA_DE_PRECO = "L";
    public static final String FLD_CLIENTE_CODIGO_PALM = "M";
    public static final String FLD_CLIENTE_SITUACAO = "D";
    public static final String FLD_CLIENTE_POSITIVADO = "O";
    public static final String FLD_CLIENTE_COD_SITUACAO_FINANCEIRA = "N";
    /**
     * CliEndereco uses 14 keys, A to J and then L to O; the letter K is not assigned. The cover
     * table's keys point back to a client through COD_CLIENTE under A, the same letter Cliente
     * uses for its own code.
     */
    public static final String TAB_CLIENTE_ENDERECO = "CliEndereco";
    public static final short TAB_CLIENTE_ENDERECO_ID = (short) 201;
    public static final String FLD_CLI_ENDERECO_COD_CLIENTE = "A";
    public static final String FLD_CLI_ENDERECO_RUA = "B";
    public static final String FLD_CLI_ENDERECO_NUMERO = "C";
    public static final String FLD_CLI_ENDERECO_COMPLEMENTO = "D";
    public static final String FLD_CLI_ENDERECO_BAIRRO = "E";
    public static final String FLD_CLI_ENDERECO_CIDADE = "F";
    public static final String FLD_CLI_ENDERECO_UF = "G";
    public static final String FLD_CLI_ENDERECO_CEP = "H";
    public static final String FLD_CLI_ENDERECO_ZONA = "I";
    public static final String FLD_CLI_ENDERECO_PAIS = "J";
    public static final String FLD_CLI_ENDERECO_FAX = "M";
    public static final String FLD_CLI_ENDERECO_TELEFONE = "L";
    public static final String FLD_CLI_ENDERECO_EMAIL = "N";
    public static final String FLD_CLI_ENDERECO_SITE = "O";
    /**
     * CliCobranca gives the same letters to the fields it shares with CliEndereco (COD_CLIENTE A
     * through PAIS J, TELEFONE L, FAX M) and also leaves K unassigned. Only N and O differ: here
     * they are CNPJ and IE, while in CliEndereco they are EMAIL and SITE.
     */
    public static final String TAB_CLIENTE_COBRANCA = "CliCobranca";
    public static final short TAB_CLIENTE_COBRANCA_ID = (short) 202;
    public static final String FLD_CLI_COBRANCA_COD_CLIENTE = "A";
    public static final String FLD_CLI_COBRANCA_RUA = "B";
    public static final String FLD_CLI_COBRANCA_NUMERO = "C";
    public static final String FLD_CLI_COBRANCA_COMPLEMENTO = "D";
    public static final String FLD_CLI_COBRANCA_BAIRRO = "E";
    public static final String FLD_CLI_COBRANCA_CIDADE = "F";
    public static final String FLD_CLI_COBRANCA_UF = "G";
    public static final String FLD_CLI_COBRANCA_CEP = "H";
    public static final String FLD_CLI_COBRANCA_ZONA = "I";
    public static final String FLD_CLI_COBRANCA_PAIS = "J";
    public static final String FLD_CLI_COBRANCA_FAX = "M";
    public static final String FLD_CLI_COBRANCA_TELEFONE = "L";
    public static final String FLD_CLI_COBRANCA_CNPJ = "N";
    public static final String FLD_CLI_COBRANCA_IE = "O";
    /**
     * CliClassificacao covers A to K. OBSERVACAO (I) is declared after COD_FRETE (J), so the file
     * order does not match the letter order. Fields B to H and J store codes that match the CODIGO
     * keys of lookup tables such as CliClasse, CliTipo, CliSegmento and CliGrupo.
     */
    public static final String TAB_CLIENTE_CLASSIFICACAO = "CliClassificacao";
    public static final short TAB_CLIENTE_CLASSIFICACAO_ID = (short) 203;
    public static final String FLD_CLI_CLASSIFICACAO_COD_CLIENTE = "A";
    public static final String FLD_CLI_CLASSIFICACAO_COD_CLASSE = "B";
    public static final String FLD_CLI_CLASSIFICACAO_COD_TIPO = "C";
    public static final String FLD_CLI_CLASSIFICACAO_COD_SEGMENTO = "D";
    public static final String FLD_CLI_CLASSIFICACAO_COD_GRUPO = "E";
    public static final String FLD_CLI_CLASSIFICACAO_PORTE = "F";
    public static final String FLD_CLI_CLASSIFICACAO_COD_REGIAO = "G";
    public static final String FLD_CLI_CLASSIFICACAO_COD_TERRITORIO = "H";
    public static final String FLD_CLI_CLASSIFICACAO_COD_FRETE = "J";
    public static final String FLD_CLI_CLASSIFICACAO_OBSERVACAO = "I";
    public static final String FLD_CLI_CLASSIFICACAO_SITUACAO_TRIB = "K";
    /**
     * CliContatos has 14 keys, A to J and then L to O, with K not assigned. The row is identified
     * by COD_CLIENTE (A) together with its own CODIGO (B).
     */
    public static final String TAB_CLIENTE_CONTATOS = "CliContatos";
    public static final short TAB_CLIENTE_CONTATOS_ID = (short) 85;
    public static final String FLD_CLI_CONTATOS_COD_CLIENTE = "A";
    public static final String FLD_CLI_CONTATOS_CODIGO = "B";
    public static final String FLD_CLI_CONTATOS_NOME = "C";
    public static final String FLD_CLI_CONTATOS_AREA = "D";
    public static final String FLD_CLI_CONTATOS_TELEFONE = "E";
    public static final String FLD_CLI_CONTATOS_FAX = "F";
    public static final String FLD_CLI_CONTATOS_CELULAR = "G";
    public static final String FLD_CLI_CONTATOS_EMAIL = "H";
    public static final String FLD_CLI_CONTATOS_DATA_NASCIMENTO = "I";
    public static final String FLD_CLI_CONTATOS_ASSUNTO = "J";
    public static final String FLD_CLI_CONTATOS_TIPO_ASSUNTO = "L";
    public static final String FLD_CLI_CONTATOS_ANIVERSARIO = "M";
    public static final String FLD_CLI_CONTATOS_ENVIAR_ARQUIVO = "N";
    public static final String FLD_CLI_CONTATOS_CODIGO_PALM = "O";
    /**
     * CliTipo, CliGrupo, CliSegmento and CliClasse all use the same two-key shape: code under A,
     * description under B. Their IDs are 205, 206, 207 and 204, so the IDs do not follow the
     * declaration order.
     */
    public static final String TAB_CLIENTE_TIPO = "CliTipo";
    public static final short TAB_CLIENTE_TIPO_ID = (short) 205;
    public static final String FLD_CLI_TIPO_CODIGO = "A";
    public static final String FLD_CLI_TIPO_DESCRICAO = "B";
    public static final String TAB_CLIENTE_GRUPO = "CliGrupo";
    public static final short TAB_CLIENTE_GRUPO_ID = (short) 206;
    public static final String FLD_CLI_GRUPO_CODIGO = "A";
    public static final String FLD_CLI_GRUPO_DESCRICAO = "B";
    public static final String TAB_CLIENTE_SEGMENTO = "CliSegmento";
    public static final short TAB_CLIENTE_SEGMENTO_ID = (short) 207;
    public static final String FLD_CLI_SEGMENTO_CODIGO = "A";
    public static final String FLD_CLI_SEGMENTO_DESCRICAO = "B";
    public static final String TAB_CLIENTE_CLASSE = "CliClasse";
    public static final short TAB_CLIENTE_CLASSE_ID = (short) 204;
    public static final String FLD_CLI_CLASSE_CODIGO = "A";
    public static final String FLD_CLI_CLASSE_DESCRICAO = "B";
    /**
     * CliStatus extends the code/description pair with BLOQUEIA_VENDA under C; ProdStatus and
     * PedStatus below put a field of the same name under C.
     */
    public static final String TAB_CLIENTE_STATUS = "CliStatus";
    public static final short TAB_CLIENTE_STATUS_ID = (short) 211;
    public static final String FLD_CLI_STATUS_CODIGO = "A";
    public static final String FLD_CLI_STATUS_DESCRICAO = "B";
    public static final String FLD_CLI_STATUS_BLOQUEIA_VENDA = "C";
    /**
     * CliDadosAdicionais, CliEstabelecimento and CliFinanceiro each link to a client through
     * COD_CLIENTE under A, followed by their own fields in declaration order (A to I, A to G and A
     * to E).
     */
    public static final String TAB_CLIENTE_DADOS_ADICIONAIS = "CliDadosAdicionais";
    public static final short TAB_CLIENTE_DADOS_ADICIONAIS_ID = (short) 208;
    public static final String FLD_CLI_DADOS_ADICIONAIS_COD_CLIENTE = "A";
    public static final String FLD_CLI_DADOS_ADICIONAIS_COD_EAN = "B";
    public static final String FLD_CLI_DADOS_ADICIONAIS_COD_SUFRAMA = "C";
    public static final String FLD_CLI_DADOS_ADICIONAIS_DATA_VALIDADE_SUFRAMA = "D";
    public static final String FLD_CLI_DADOS_ADICIONAIS_SITUACAO_SINTEGRA = "E";
    public static final String FLD_CLI_DADOS_ADICIONAIS_COD_TRANSPORTADORA = "F";
    public static final String FLD_CLI_DADOS_ADICIONAIS_COD_TIPO_CAMINHAO = "G";
    public static final String FLD_CLI_DADOS_ADICIONAIS_HORARIO_ENTREGA = "H";
    public static final String FLD_CLI_DADOS_ADICIONAIS_PONTO_REFERENCIA = "I";
    public static final String TAB_CLIENTE_ESTABELECIMENTO = "CliEstabelecimento";
    public static final short TAB_CLIENTE_ESTABELECIMENTO_ID = (short) 209;
    public static final String FLD_CLI_ESTABELECIMENTO_COD_CLIENTE = "A";
    public static final String FLD_CLI_ESTABELECIMENTO_DATA_FUNDACAO = "B";
    public static final String FLD_CLI_ESTABELECIMENTO_CAPITAL_SOCIAL = "C";
    public static final String FLD_CLI_ESTABELECIMENTO_TIPO_ESTABELECIMENTO = "D";
    public static final String FLD_CLI_ESTABELECIMENTO_FATURAMENTO = "E";
    public static final String FLD_CLI_ESTABELECIMENTO_QUANT_FUNCIONARIOS = "F";
    public static final String FLD_CLI_ESTABELECIMENTO_QUANT_CHECKOUTS = "G";
    /**
     * CliFinanceiro holds COD_STATUS under B and three limit fields under C to E.
     */
    public static final String TAB_CLIENTE_FINANCEIRO = "CliFinanceiro";
    public static final short TAB_CLIENTE_FINANCEIRO_ID = (short) 210;
    public static final String FLD_CLI_FINANCEIRO_COD_CLIENTE = "A";
    public static final String FLD_CLI_FINANCEIRO_COD_STATUS = "B";
    public static final String FLD_CLI_FINANCEIRO_LIMITE_CREDITO = "C";
    public static final String FLD_CLI_FINANCEIRO_LIMITE_CREDITO_UTILIZADO = "D";
    public static final String FLD_CLI_FINANCEIRO_LIMITE_CREDITO_ENVIAR_REGISTRO = "E";
    /**
     * CliPosicaoPedidos has 44 keys: all 26 single letters plus AA to AR. Unlike Usuarios, which
     * moves on to Z-prefixed keys, this table continues with A-prefixed keys, so the next free key
     * is AS. The declaration order jumps around: for example N, G and E come right after C.
     */
    public static final String TAB_CLIENTE_POSICAO_PEDIDO = "CliPosicaoPedidos";
    public static final short TAB_CLIENTE_POSICAO_PEDIDO_ID = (short) 222;
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_PEDIDO = "A";
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_WEB = "B";
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_ERP = "C";
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_PEDIDO_PAI = "N";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_CLIENTE = "G";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_TIPO_PEDIDO = "E";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_DIVISAO = "D";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_UNIDADE_NEGOCIO = "F";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_MEIO_PAGAMENTO = "H";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_PRAZO_PAGAMENTO = "I";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_TABELA_PRECOS = "J";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_FRETE = "M";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_TRANSPORTADORA = "K";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_VENDEDOR = "L";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_SITUACAO_PEDIDO = "O";
    /**
     * The three dates take AE to AG, while the two creation dates below take AH and AI and the
     * delivery order takes AJ. They are spread across the two-letter range rather than kept
     * together.
     */
    public static final String FLD_CLI_POSICAO_PEDIDO_DATA_EMISSAO = "AE";
    public static final String FLD_CLI_POSICAO_PEDIDO_DATA_FATURAMENTO = "AF";
    public static final String FLD_CLI_POSICAO_PEDIDO_DATA_ENTREGA = "AG";
    public static final String FLD_CLI_POSICAO_PEDIDO_PESO_BRUTO = "X";
    public static final String FLD_CLI_POSICAO_PEDIDO_PESO_LIQUIDO = "Y";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_ACRESCIMO = "R";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_DESCONTO = "Q";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_TOTAL_BRUTO = "P";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_TOTAL_LIQUIDO = "U";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_FRETE = "T";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_IPI = "S";
    public static final String FLD_CLI_POSICAO_PEDIDO_ENVIAR_PEDIDO_EMAIL = "AD";
    public static final String FLD_CLI_POSICAO_PEDIDO_TIPO_FRETE = "AK";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_TOTAL_COMISSAO = "W";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_TOTAL_CUSTO = "V";

    public static final String FLD_CLI_POSICAO_PEDIDO_ORDEM_ENTREGA = "AJ";
    public static final String FLD_CLI_POSICAO_PEDIDO_DATA_CRIACAO_INICIAL = "AH";
    public static final String FLD_CLI_POSICAO_PEDIDO_DATA_CRIACAO_FINAL = "AI";

    /**
     * The observation fields take AA to AC and the order-number field takes Z, between the
     * single-letter and two-letter ranges. The tax and invoice fields after them fill AL to AR.
     */
    public static final String FLD_CLI_POSICAO_PEDIDO_OBSERVACAO_PEDIDO = "AA";
    public static final String FLD_CLI_POSICAO_PEDIDO_OBSERVACAO_NF = "AB";
    public static final String FLD_CLI_POSICAO_PEDIDO_OBSERVACAO_ERP = "AC";
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_ORDEM_COMPRA = "Z";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_SUBSTITUICAO_TRIBUTARIA = "AM";
    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_IMPOSTO = "AN";
    public static final String FLD_CLI_POSICAO_PEDIDO_NUMERO_NOTA_FISCAL = "AQ";

    public static final String FLD_CLI_POSICAO_PEDIDO_VALOR_MARGEM = "AL";
    public static final String FLD_CLI_POSICAO_PEDIDO_BASE_CALCULO_IMPOSTO = "AO";
    public static final String FLD_CLI_POSICAO_PEDIDO_SERIE_NOTA_FISCAL = "AP";
    public static final String FLD_CLI_POSICAO_PEDIDO_COD_MOTIVO = "AR";

    /**
     * CliSituacaoPedidos is a code/description pair; its CODIGO under A matches what
     * CliPosicaoPedidos stores under O and what CliPedidosItens stores under W.
     */
    public static final String TAB_CLIENTE_SITUACAO_PEDIDO = "CliSituacaoPedidos";
    public static final short TAB_CLIENTE_SITUACAO_PEDIDO_ID = (short) 221;
    public static final String FLD_CLI_SITUACAO_PEDIDO_CODIGO = "A";
    public static final String FLD_CLI_SITUACAO_PEDIDO_DESCRICAO = "B";
    /**
     * CliPedidosItens has 24 keys covering A to X. VALOR_TOTAL_LIQUIDO_PROD takes L but is
     * declared after R, so the file order skips L between K and M. NUMERO_PEDIDO under A ties each
     * item to a CliPosicaoPedidos row, which also keeps its order number under A.
     */
    public static final String TAB_CLIENTE_POSICAO_PEDIDOS_ITENS = "CliPedidosItens";
    public static final short TAB_CLIENTE_POSICAO_PEDIDOS_ITENS_ID = (short) 223;
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_NUMERO_PEDIDO = "A";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_COD_PRODUTO = "B";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_COD_BONIFICACAO = "C";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_TIPO_ITEM_PEDIDO = "D";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_QTD_PEDIDA = "E";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_QTD_FATURADA = "F";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_QTD_CANCELADA = "G";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_QTD_TROCA = "H";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PRECO_TABELA_ORIGINAL = "I";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PRECO_BASE_PRODUTO = "J";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PRECO_VENDA_LIQUIDO_PROD = "K";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PRECO_CUSTO_PRODUTO = "M";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PESO_BRUTO_PRODUTO = "N";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PESO_LIQUIDO_PRODUTO = "O";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_VALOR_MARGEM_PRODUTO = "P";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PERCENTUAL_DESCONTO = "Q";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_PERCENTUAL_ACRESCIMO = "R";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_VALOR_TOTAL_LIQUIDO_PROD = "L";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_VALOR_SUBSTITUICAO_TRIBUTARIA = "S";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_COD_TABELA_PRECO = "T";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_UNIDADE_VENDIDA = "U";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_UNIDADE_POR_VOLUME = "V";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_COD_SITUACAO = "W";
    public static final String FLD_CLI_POSICAO_PEDIDO_ITENS_OBS_ERP = "X";
    /**
     * CliPedidosGrade keeps NUMERO_PEDIDO under A and COD_PRODUTO under B, the same as
     * CliPedidosItens, then adds the two grade levels under C and D and three quantities under E
     * to G.
     */
    public static final String TAB_CLIENTE_POSICAO_PEDIDOS_GRADE = "CliPedidosGrade";
    public static final short TAB_CLIENTE_POSICAO_PEDIDOS_GRADE_ID = (short) 224;
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_NUMERO_PEDIDO = "A";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_COD_PRODUTO = "B";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_COD_NIVEL_1 = "C";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_COD_NIVEL_2 = "D";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_QTD_PEDIDA = "E";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_QTD_FATURADA = "F";
    public static final String FLD_CLI_POSICAO_PEDIDO_GRADE_QTD_CANCELADA = "G";
    /**
     * CliHistoricoVendas has 24 keys, A to X. It stores the invoice series and number under B and
     * C, while the items and grade tables below store the same pair under A and B; joining them
     * means matching B to A and C to B, not the same letters.
     */
    public static final String TAB_CLIENTE_HISTORICO_VENDAS = "CliHistoricoVendas";
    public static final short TAB_CLIENTE_HISTORICO_VENDAS_ID = (short) 217;
    public static final String FLD_CLI_HIST_VENDAS_COD_CLIENTE = "A";
    public static final String FLD_CLI_HIST_VENDAS_NUMERO_SERIE_NF = "B";
    public static final String FLD_CLI_HIST_VENDAS_NUMERO_NF = "C";
    public static final String FLD_CLI_HIST_VENDAS_NUMERO_PEDIDO_WEB = "D";
    public static final String FLD_CLI_HIST_VENDAS_NUMERO_PEDIDO_ERP = "E";
    public static final String FLD_CLI_HIST_VENDAS_TIPO_NF = "F";
    public static final String FLD_CLI_HIST_VENDAS_DATA_EMISSAO_NF = "G";
    public static final String FLD_CLI_HIST_VENDAS_DATA_HORA_SAIDA_NF = "H";
    public static final String FLD_CLI_HIST_VENDAS_VALOR_TOTAL_BRUTO_NF = "I";
    public static final String FLD_CLI_HIST_VENDAS_VALOR_TOTAL_LIQUIDO_NF = "J";
    public static final String FLD_CLI_HIST_VENDAS_PESO_BRUTO_NF = "K";
    public static final String FLD_CLI_HIST_VENDAS_PESO_LIQUIDO_NF = "L";
    public static final String FLD_CLI_HIST_VENDAS_NUMERO_ORDEM_COMPRA_NF = "M";
    public static final String FLD_CLI_HIST_VENDAS_PLACA_VEICULO = "N";
    public static final String FLD_CLI_HIST_VENDAS_COD_DIVISAO = "O";
    public static final String FLD_CLI_HIST_VENDAS_COD_UNIDADE_NEGOCIO = "P";
    public static final String FLD_CLI_HIST_VENDAS_COD_MEIO_PAGTO = "Q";
    public static final String FLD_CLI_HIST_VENDAS_COD_PRAZO_PAGTO = "R";
    public static final String FLD_CLI_HIST_VENDAS_COD_TABELA_PRECO = "S";
    public static final String FLD_CLI_HIST_VENDAS_COD_TRANSPORTADORA = "T";
    public static final String FLD_CLI_HIST_VENDAS_COD_FRETE = "V";
    public static final String FLD_CLI_HIST_VENDAS_COD_SITUACAO = "U";
    public static final String FLD_CLI_HIST_VENDAS_VALOR_TOTAL_DESPESAS = "X";
    public static final String FLD_CLI_HIST_VENDAS_QUEBRA_PEDIDO = "W";
    /**
     * CliHistVendasItens covers A to K. The row key is series A, number B and product C; the
     * quantity and the two unit values follow in D, E and J.
     */
    public static final String TAB_CLIENTE_HISTORICO_VENDAS_ITENS = "CliHistVendasItens";
    public static final short TAB_CLIENTE_HISTORICO_VENDAS_ITENS_ID = (short) 218;
    public static final String FLD_CLI_HIST_VENDAS_ITENS_NUMERO_SERIE_NF = "A";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_NUMERO_NF = "B";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_COD_PRODUTO = "C";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_QUANTIDADE_FATURADA = "D";

    public static final String FLD_CLI_HIST_VENDAS_ITENS_VALOR_UNITARIO_FATURADO = "E";

    public static final String FLD_CLI_HIST_VENDAS_ITENS_PESO_BRUTO = "F";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_PESO_LIQUIDO = "G";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_COD_SITUACAO = "H";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_QUEBRA_PEDIDO = "I";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_VALOR_UNITARIO_BRUTO_FATURADO = "J";
    public static final String FLD_CLI_HIST_VENDAS_ITENS_VALOR_TOTAL_DESPESAS = "K";
    /**
     * CliHistVendasGrade puts its grade levels under D and E, one letter later than
     * CliPedidosGrade, because the invoice series and number take A and B and the product takes C.
     */
    public static final String TAB_CLIENTE_HISTORICO_VENDAS_GRADE = "CliHistVendasGrade";
    public static final short TAB_CLIENTE_HISTORICO_VENDAS_GRADE_ID = (short) 225;
    public static final String FLD_CLI_HIST_VENDAS_GRADE_NUMERO_SERIE_NF = "A";
    public static final String FLD_CLI_HIST_VENDAS_GRADE_NUMERO_NF = "B";
    public static final String FLD_CLI_HIST_VENDAS_GRADE_COD_PRODUTO = "C";
    public static final String FLD_CLI_HIST_VENDAS_GRADE_COD_NIVEL_1 = "D";
    public static final String FLD_CLI_HIST_VENDAS_GRADE_COD_NIVEL_2 = "E";
    public static final String FLD_CLI_HIST_VENDAS_GRADE_QUANTIDADE_FATURADA = "F";
    /**
     * CliRefComerciais, CliRefBancarias and CliSocios all start with COD_CLIENTE (A) and their own
     * CODIGO (B), and all end with ENVIAR_REGISTRO followed by CODIGO_PALM. Those two sit under E
     * and F here and in CliSocios, but under F and G in CliRefBancarias, which has one more field.
     */
    public static final String TAB_CLIENTE_REFERENCIAS_COMERCIAIS = "CliRefComerciais";
    public static final short TAB_CLIENTE_REFERENCIAS_COMERCIAIS_ID = (short) 92;
    public static final String FLD_CLI_REF_COMERCIAIS_COD_CLIENTE = "A";
    public static final String FLD_CLI_REF_COMERCIAIS_CODIGO = "B";
    public static final String FLD_CLI_REF_COMERCIAIS_RAZAO_SOCIAL = "C";
    public static final String FLD_CLI_REF_COMERCIAIS_TELEFONE = "D";
    public static final String FLD_CLI_REF_COMERCIAIS_ENVIAR_REGISTRO = "E";
    public static final String FLD_CLI_REF_COMERCIAIS_CODIGO_PALM = "F";
    /**
     * CliRefBancarias uses seven keys, A to G; the extra NOME_AGENCIA under D pushes the two
     * trailing fields one letter later.
     */
    public static final String TAB_CLIENTE_REFERENCIAS_BANCARIAS = "CliRefBancarias";
    public static final short TAB_CLIENTE_REFERENCIAS_BANCARIAS_ID = (short) 93;
    public static final String FLD_CLI_REF_BANCARIAS_COD_CLIENTE = "A";
    public static final String FLD_CLI_REF_BANCARIAS_CODIGO = "B";
    public static final String FLD_CLI_REF_BANCARIAS_NOME_BANCO = "C";
    public static final String FLD_CLI_REF_BANCARIAS_NOME_AGENCIA = "D";
    public static final String FLD_CLI_REF_BANCARIAS_TELEFONE = "E";
    public static final String FLD_CLI_REF_BANCARIAS_ENVIAR_REGISTRO = "F";
    public static final String FLD_CLI_REF_BANCARIAS_CODIGO_PALM = "G";
    /**
     * CliSocios takes ID 91, one below CliRefComerciais (92) and CliRefBancarias (93).
     */
    public static final String TAB_CLIENTE_SOCIOS = "CliSocios";
    public static final short TAB_CLIENTE_SOCIOS_ID = (short) 91;
    public static final String FLD_CLI_SOCIOS_COD_CLIENTE = "A";
    public static final String FLD_CLI_SOCIOS_CODIGO = "B";
    public static final String FLD_CLI_SOCIOS_NOME = "C";
    public static final String FLD_CLI_SOCIOS_CPF = "D";
    public static final String FLD_CLI_SOCIOS_ENVIAR_REGISTRO = "E";
    public static final String FLD_CLI_SOCIOS_CODIGO_PALM = "F";
    /**
     * CliHistoricoTitulos has 13 keys, A to J and then L to N; K is not assigned. The two amount
     * type fields under M and N go with the values under G and H.
     */
    public static final String TAB_CLIENTE_HISTORICO_TITULOS = "CliHistoricoTitulos";
    public static final short TAB_CLIENTE_HISTORICO_TITULOS_ID = (short) 216;
    public static final String FLD_CLI_HIST_TITULOS_COD_CLIENTE = "A";
    public static final String FLD_CLI_HIST_TITULOS_NUMERO = "B";
    public static final String FLD_CLI_HIST_TITULOS_PARCELA = "C";
    public static final String FLD_CLI_HIST_TITULOS_ESPECIE = "D";
    public static final String FLD_CLI_HIST_TITULOS_SITUACAO = "E";
    public static final String FLD_CLI_HIST_TITULOS_VALOR_TOTAL_ORIGINAL = "F";
    public static final String FLD_CLI_HIST_TITULOS_VALOR_MULTA = "G";
    public static final String FLD_CLI_HIST_TITULOS_VALOR_MORA_DIARIA_POR_ATRASO = "H";
    public static final String FLD_CLI_HIST_TITULOS_DATA_EMISSAO = "I";
    public static final String FLD_CLI_HIST_TITULOS_DATA_VENCIMENTO = "J";
    public static final String FLD_CLI_HIST_TITULOS_VALOR_ORIGINAL_PAGO = "L";
    public static final String FLD_CLI_HIST_TITULOS_TIPO_VALOR_MULTA = "M";
    public static final String FLD_CLI_HIST_TITULOS_TIPO_VALOR_MORA = "N";
    /**
     * Pedidos, PedItens and PedRotas use IDs 81, 82 and 83, in the same 80s band as Cliente (84)
     * and CliContatos (85). PedItemCores is 88, and the grade and title tables move to the 150s.
     */
    public static final String TAB_PEDIDO = "Pedidos";
    public static final short TAB_PEDIDO_ID = (short) 81;
    public static final String TAB_PEDIDO_ITEM = "PedItens";
    public static final short TAB_PEDIDO_ITEM_ID = (short) 82;
    public static final String TAB_PEDIDO_ROTAS = "PedRotas";
    public static final short TAB_PEDIDO_ROTAS_ID = (short) 83;
    public static final String TAB_PEDIDO_GRADE = "PedGrade";
    public static final short TAB_PEDIDO_GRADE_ID = (short) 156;
    public static final String TAB_PEDIDO_ITEM_CORES = "PedItemCores";
    public static final short TAB_PEDIDO_ITEM_CORES_ID = (short) 88;
    /**
     * PedGrade uses A to F, but its quantity is F and its price is E, so the key order is not the
     * declaration order.
     */
    public static final String FLD_PED_GRADE_NUMERO_PEDIDO = "A";
    public static final String FLD_PED_GRADE_COD_PRODUTO = "B";
    public static final String FLD_PED_GRADE_COD_GRADE_NIVEL_1 = "C";
    public static final String FLD_PED_GRADE_COD_GRADE_NIVEL_2 = "D";
    public static final String FLD_PED_GRADE_QTD_PEDIDA = "F";
    public static final String FLD_PED_GRADE_PRECO = "E";
    /**
     * PedGradeEnv repeats PedGrade's A to F letters exactly, QTD_PEDIDA under F and PRECO under E,
     * and adds QTD_FATURADA (G) and QTD_CANCELADA (H). Code that copies a row from PedGrade can
     * keep its keys as they are and only needs to fill G and H. Its ID, 903, is the highest in the
     * class and still below REG_FIM_ARQUIVO_ID.
     */
    public static final String TAB_PEDIDO_GRADE_ENVIADO = "PedGradeEnv";
    public static final short TAB_PEDIDO_GRADE_ENVIADO_ID = (short) 903;
    public static final String FLD_PED_GRADE_ENVIADO_NUMERO_PEDIDO = "A";
    public static final String FLD_PED_GRADE_ENVIADO_COD_PRODUTO = "B";
    public static final String FLD_PED_GRADE_ENVIADO_COD_GRADE_NIVEL_1 = "C";
    public static final String FLD_PED_GRADE_ENVIADO_COD_GRADE_NIVEL_2 = "D";
    public static final String FLD_PED_GRADE_ENVIADO_QTD_PEDIDA = "F";
    public static final String FLD_PED_GRADE_ENVIADO_PRECO = "E";
    public static final String FLD_PED_GRADE_ENVIADO_QTD_FATURADA = "G";
    public static final String FLD_PED_GRADE_ENVIADO_QTD_CANCELADA = "H";
    /**
     * PedTitulos uses ID 157; its field keys are declared further down under the FLD_PED_TITULOS_
     * prefix.
     */
    public static final String TAB_PEDIDO_TITULOS = "PedTitulos";
    public static final short TAB_PEDIDO_TITULOS_ID = (short) 157;


    /**
     * PedStEnv uses A to F, with NUMERO_PEDIDO under A like the other order-linked tables.
     */
    public static final String TAB_PEDIDO_STATUS_ENV = "PedStEnv";
    public static final short TAB_PEDIDO_STATUS_ENV_ID = (short) 152;
    public static final String FLD_PED_STATUS_ENV_NUMERO_PEDIDO = "A";
    public static final String FLD_PED_STATUS_ENV_COD_STATUS_PED = "B";
    public static final String FLD_PED_STATUS_ENV_SITUACAO_STATUS = "C";
    public static final String FLD_PED_STATUS_ENV_DATA_CR_STATUS = "D";
    public static final String FLD_PED_STATUS_ENV_OBS_CRIACAO = "E";
    public static final String FLD_PED_STATUS_ENV_COD_USUARIO_CR = "F";
    /**
     * PedLog uses A to J. The row is identified by order number A and log sequence B, and the four
     * GPS coordinates take G to J as two start/end pairs.
     */
    public static final String TAB_PEDIDO_LOG_ENV = "PedLog";
    public static final short TAB_PEDIDO_LOG_ENV_ID = (short) 98;
    public static final String FLD_PED_LOG_ENV_NUMERO_PEDIDO = "A";
    public static final String FLD_PED_LOG_ENV_COD_SEQ_LOG_PEDIDO = "B";
    public static final String FLD_PED_LOG_ENV_COD_USUARIO = "C";
    public static final String FLD_PED_LOG_ENV_TIPO_LOG = "D";
    public static final String FLD_PED_LOG_ENV_DATA_CRIACAO_LOG = "E";
    public static final String FLD_PED_LOG_ENV_OBSERVACAO_CRIACAO = "F";
    public static final String FLD_PED_LOG_ENV_LATITUDE_INICIO_GPS = "G";
    public static final String FLD_PED_LOG_ENV_LONGITUDE_INICIO_GPS = "H";
    public static final String FLD_PED_LOG_ENV_LATITUDE_FIM_GPS = "I";
    public static final String FLD_PED_LOG_ENV_LONGITUDE_FIM_GPS = "J";
    /**
     * PedItnsTmp uses ID 2, inside the 0–5 band of the other low IDs.
     */
    public static final String TAB_PEDIDO_ITEM_TMP = "PedItnsTmp";
    public static final short TAB_PEDIDO_ITEM_TMP_ID = (short) 2;
    /**
     * Produto has 28 keys: all 26 single letters plus AA and AB. Keys B to E hold codes that match
     * ProdDivisao, ProdFamilia, ProdCategoria and ProdClasse, and F holds a ProdStatus code.
     * REFERENCIA (I) is declared before DESCRICAO (H), and R and Y are declared late.
     */
    public static final String TAB_PRODUTO = "Produto";
    public static final short TAB_PRODUTO_ID = (short) 300;
    public static final String FLD_PRODUTO_CODIGO = "A";
    public static final String FLD_PRODUTO_COD_DIVISAO = "B";
    public static final String FLD_PRODUTO_COD_FAMILIA = "C";
    public static final String FLD_PRODUTO_COD_CATEGORIA = "D";
    public static final String FLD_PRODUTO_COD_CLASSE = "E";
    public static final String FLD_PRODUTO_COD_STATUS = "F";
    public static final String FLD_PRODUTO_SITUACAO = "G";
    public static final String FLD_PRODUTO_REFERENCIA = "I";
    public static final String FLD_PRODUTO_DESCRICAO = "H";
    public static final String FLD_PRODUTO_UNIDADE_MEDIDA = "J";
    public static final String FLD_PRODUTO_UNIDADE_VENDA = "K";
    public static final String FLD_PRODUTO_UNIDADES_POR_VOLUME = "L";
    public static final String FLD_PRODUTO_LOTE_VENDA = "M";
    public static final String FLD_PRODUTO_CODIGO_BARRAS_UNIDADE = "N";
    public static final String FLD_PRODUTO_CODIGO_BARRAS_UNIDADE_VENDA = "O";
    public static final String FLD_PRODUTO_PESO_BRUTO = "P";
    public static final String FLD_PRODUTO_PESO_LIQUIDO = "Q";
    public static final String FLD_PRODUTO_DESCONTO_MAX_ITEM = "S";
    public static final String FLD_PRODUTO_ACRESCIMO_MAX_ITEM = "T";
    public static final String FLD_PRODUTO_VALOR_IPI = "V";
    public static final String FLD_PRODUTO_TIPO_IPI = "U";
    public static final String FLD_PRODUTO_PERMITE_BONIFICACAO = "W";
    public static final String FLD_PRODUTO_PERMITE_DEVOLUCAO = "X";
    public static final String FLD_PRODUTO_OBSERVACAO = "Z";
    public static final String FLD_PRODUTO_TIPO_ARMAZENAGEM = "R";
    public static final String FLD_PRODUTO_COD_IMPOSTO = "Y";
    /**
     * Like CliPosicaoPedidos, Produto continues with A-prefixed two-letter keys after Z, so the
     * next free key is AC.
     */
    public static final String FLD_PRODUTO_PERMITE_ALTERAR_UNIDADE_VENDA = "AA";
    public static final String FLD_PRODUTO_COMISSAO_REDUZIDA = "AB";

    /**
     * The product tables use IDs 300 to 316 and then 320 to 322, each once.
     */
    public static final String TAB_PRODUTO_DIVISAO = "ProdDivisao";
    public static final short TAB_PRODUTO_DIVISAO_ID = (short) 301;
    public static final String FLD_PROD_DIVISAO_CODIGO = "A";
    public static final String FLD_PROD_DIVISAO_DESCRICAO = "B";
    public static final String FLD_PROD_DIVISAO_PERMITE_VENDER_OUTRA = "C";

    /**
     * ProdFamilia, ProdCategoria and ProdClasse form a chain through their B keys: a family's B
     * holds a ProdDivisao code, a category's B holds a family code and a class's B holds a
     * category code. Each puts its description under C, while ProdDivisao puts its description
     * under B.
     */
    public static final String TAB_PRODUTO_FAMILIA = "ProdFamilia";
    public static final short TAB_PRODUTO_FAMILIA_ID = (short) 302;
    public static final String FLD_PROD_FAMILIA_CODIGO = "A";
    public static final String FLD_PROD_FAMILIA_COD_DIVISAO = "B";
    public static final String FLD_PROD_FAMILIA_DESCRICAO = "C";


    public static final String TAB_PRODUTO_CATEGORIA = "ProdCategoria";
    public static final short TAB_PRODUTO_CATEGORIA_ID = (short) 303;
    public static final String FLD_PROD_CATEGORIA_CODIGO = "A";
    public static final String FLD_PROD_CATEGORIA_COD_FAMILIA = "B";
    public static final String FLD_PROD_CATEGORIA_DESCRICAO = "C";

    public static final String TAB_PRODUTO_CLASSE = "ProdClasse";
    public static final short TAB_PRODUTO_CLASSE_ID = (short) 304;
    public static final String FLD_PROD_CLASSE_CODIGO = "A";
    public static final String FLD_PROD_CLASSE_COD_CATEGORIA = "B";
    public static final String FLD_PROD_CLASSE_DESCRICAO = "C";

    /**
     * ProdStatus adds COD_STATUS_PEDIDO under D on top of the code/description/block shape used by
     * CliStatus and PedStatus.
     */
    public static final String TAB_PRODUTO_STATUS = "ProdStatus";
    public static final short TAB_PRODUTO_STATUS_ID = (short) 305;
    public static final String FLD_PROD_STATUS_CODIGO = "A";
    public static final String FLD_PROD_STATUS_DESCRICAO = "B";
    public static final String FLD_PROD_STATUS_BLOQUEIA_VENDA = "C";
    public static final String FLD_PROD_STATUS_COD_STATUS_PEDIDO = "D";

    /**
     * ProdSuspenso has its own CODIGO under A and the product under B; C to E hold business unit,
     * territory and payment-term codes. Note the constant for C is spelled COD_UNIDADE_NEGODICO.
     */
    public static final String TAB_PRODUTO_SUSPENSO = "ProdSuspenso";
    public static final short TAB_PRODUTO_SUSPENSO_ID = (short) 307;
    public static final String FLD_PROD_SUSPENSO_CODIGO = "A";
    public static final String FLD_PROD_SUSPENSO_COD_PRODUTO = "B";
    public static final String FLD_PROD_SUSPENSO_COD_UNIDADE_NEGODICO = "C";
    public static final String FLD_PROD_SUSPENSO_CODIGO_TERRITORIO = "D";
    public static final String FLD_PROD_SUSPENSO_COD_PRAZO_PAGAMENTO = "E";

    /**
     * ProdInfTecnicas pairs a product code (A) with a text item (B).
     */
    public static final String TAB_PRODUTO_INFORMACOES_TECNICAS = "ProdInfTecnicas";
    public static final short TAB_PRODUTO_INFORMACOES_TECNICAS_ID = (short) 306;
    public static final String FLD_PROD_INFORMACOES_TECNICAS_COD_PRODUTO = "A";
    public static final String FLD_PROD_INFORMACOES_TECNICAS_TEXTO_ITEM = "B";

    /**
     * ProdTabelasPrecos has 20 keys, A to T. The client-group, class, type and segment codes take
     * L, M, N and O, but SEGMENTO (O) is declared before TIPO (N), and the UF code (J) is declared
     * after them.
     */
    public static final String TAB_PRODUTO_TABELAS_PRECOS = "ProdTabelasPrecos";
    public static final short TAB_PRODUTO_TABELAS_PRECOS_ID = (short) 309;
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO = "A";
    public static final String FLD_PROD_TABELAS_PRECOS_DESCRICAO = "B";
    public static final String FLD_PROD_TABELAS_PRECOS_DATA_INI_VIGENCIA = "C";
    public static final String FLD_PROD_TABELAS_PRECOS_DATA_FINAL_VIGENCIA = "D";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_UNIDADE_NEGOCIO = "E";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_PRAZO_PAGAMENTO = "F";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_MEIO_PAGAMENTO = "G";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_TERRITORIO = "I";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_REGIAO = "H";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_CLIENTE = "K";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_GRUPO_CLIENTE = "L";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_CLASSE_CLIENTE = "M";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_SEGMENTO_CLIENTE = "O";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_TIPO_CLIENTE = "N";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_UF = "J";
    public static final String FLD_PROD_TABELAS_PRECOS_APLICA_FATOR_PRECO = "Q";
    public static final String FLD_PROD_TABELAS_PRECOS_APLICA_POLITICA_DESCONTO = "R";
    public static final String FLD_PROD_TABELAS_PRECOS_APLICA_POLITICA_ACRESCIMO = "T";
    public static final String FLD_PROD_TABELAS_PRECOS_TIPO_FRETE = "P";
    public static final String FLD_PROD_TABELAS_PRECOS_CODIGO_UF_UNIDADE_NEGOCIO = "S";

    /**
     * The three stock constants end with an underscore, unlike the other FLD_ names, so references
     * must include it. The row is keyed by business unit A and product B.
     */
    public static final String TAB_PRODUTO_ESTOQUE = "ProdEstoque";
    public static final short TAB_PRODUTO_ESTOQUE_ID = (short) 308;
    public static final String FLD_PROD_ESTOQUE_COD_UNIDADE_NEGOCIO = "A";
    public static final String FLD_PROD_ESTOQUE_COD_PRODUTO = "B";
    public static final String FLD_PROD_ESTOQUE_SALDO_ERP_ = "C";
    public static final String FLD_PROD_ESTOQUE_RESERVA_WEB_ = "D";
    public static final String FLD_PROD_ESTOQUE_RESERVA_PALM_ = "E";

    /**
     * ProdPreco keys a price row by product A and price table B; its table code matches the CODIGO
     * under A in ProdTabelasPrecos. The price, cost, commission and limit fields follow in C to L.
     */
    public static final String TAB_PRODUTO_PRECO = "ProdPreco";
    public static final short TAB_PRODUTO_PRECO_ID = (short) 310;
    public static final String FLD_PROD_PRECO_COD_PRODUTO = "A";
    public static final String FLD_PROD_PRECO_COD_TABELA_PRECO = "B";
    public static final String FLD_PROD_PRECO_PRECO_VENDA = "C";
    public static final String FLD_PROD_PRECO_PRECO_CUSTO = "D";
    public static final String FLD_PROD_PRECO_COMISSAO_MAXIMO = "E";
    public static final String FLD_PROD_PRECO_COMISSAO_MINIMO = "F";
    public static final String FLD_PROD_PRECO_COMISSAO_DESCONTO = "G";
    public static final String FLD_PROD_PRECO_COMISSAO_REDUCAO = "H";
    public static final String FLD_PROD_PRECO_PRECO_REVENDA_PRESUMIDO = "I";
    public static final String FLD_PROD_PRECO_DESCONTO_MAXIMO = "J";
    public static final String FLD_PROD_PRECO_ACRESCIMO_MAXIMO = "K";
    public static final String FLD_PROD_PRECO_OBSERVACAO = "L";

    /**
     * ProdGrupo is a code/description pair; ProdGrupoItens lists members, with the group code
     * under A and a product code under B.
     */
    public static final String TAB_PRODUTO_GRUPO = "ProdGrupo";
    public static final short TAB_PRODUTO_GRUPO_ID = (short) 311;
    public static final String FLD_PROD_GRUPO_CODIGO = "A";
    public static final String FLD_PROD_GRUPO_DESCRICAO = "B";

    public static final String TAB_PRODUTO_GRUPO_ITENS = "ProdGrupoItens";
    public static final short TAB_PRODUTO_GRUPO_ITENS_ID = (short) 312;
    public static final String FLD_PROD_GRUPO_ITENS_CODIGO = "A";
    public static final String FLD_PROD_GRUPO_ITENS_COD_PRODUTO = "B";

    /**
     * The three Pmk commission tables all key on COD_FAMILIA under A. ProdComissaoPmk holds
     * per-family values under B to F; ProdComisValorPmk adds a VALOR_PMK under B with commissions
     * under C and D.
     */
    public static final String TAB_PRODUTO_COMISSAO_PMK = "ProdComissaoPmk";
    public static final short TAB_PRODUTO_COMISSAO_PMK_ID = (short) 313;
    public static final String FLD_PROD_COMISSAO_PMK_COD_FAMILIA = "A";
    public static final String FLD_PROD_COMISSAO_PMK_COMISSAO = "B";
    public static final String FLD_PROD_COMISSAO_PMK_COMISSAO_REDUZIDA = "C";
    public static final String FLD_PROD_COMISSAO_PMK_COMISSAO_TOTAL_REDUZIDA = "D";
    public static final String FLD_PROD_COMISSAO_PMK_LIMITE_COMISSAO_REDUZIDA = "E";
    public static final String FLD_PROD_COMISSAO_PMK_EXIBE_PMK = "F";

    public static final String TAB_PRODUTO_COMISSAO_VALOR_PMK = "ProdComisValorPmk";
    public static final short TAB_PRODUTO_COMISSAO_VALOR_PMK_ID = (short) 314;
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_COD_FAMILIA = "A";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_VALOR_PMK = "B";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_COMISSAO = "C";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_COMISSAO_REDUZIDA = "D";

    /**
     * ProdComisValPmkPart has keys A to G, but COD_FAMILIA_PARTICIPANTE is E and is declared last,
     * after the two percentages under F and G.
     */
    public static final String TAB_PRODUTO_COMISSAO_VALOR_PMK_PARTICIPANTE = "ProdComisValPmkPart";
    public static final short TAB_PRODUTO_COMISSAO_VALOR_PMK_PARTICIPANTE_ID = (short) 315;
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_COD_FAMILIA = "A";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_VALOR_PMK = "B";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_COMISSAO = "C";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_COMISSAO_REDUZIDA = "D";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_PERCENTUAL_MINIMO = "F";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_PERCENTUAL_MAXIMO = "G";
    public static final String FLD_PROD_COMISSAO_VALOR_PMK_PARTICIPANTE_COD_FAMILIA_PARTICIPANTE = "E";

    /**
     * ProdSimilar links two product codes: A is the product and B is its similar item.
     */
    public static final String TAB_PRODUTO_SIMILAR = "ProdSimilar";
    public static final short TAB_PRODUTO_SIMILAR_ID = (short) 316;
    public static final String FLD_PROD_SIMILAR_COD_PRODUTO = "A";
    public static final String FLD_PROD_SIMILAR_COD_SIMILAR = "B";

    /**
     * ProdGrade describes grade values by level A, code B, description C and order D.
     * ProdGradeItem stores the two level codes for a product under B and C, while PedGrade and
     * CliPedidosGrade use C and D and CliHistVendasGrade uses D and E for the same two levels.
     */
    public static final String TAB_PRODUTO_GRADE = "ProdGrade";
    public static final short TAB_PRODUTO_GRADE_ID = (short) 320;
    public static final String FLD_PROD_GRADE_NIVEL = "A";
    public static final String FLD_PROD_GRADE_CODIGO = "B";
    public static final String FLD_PROD_GRADE_DESCRICAO = "C";
    public static final String FLD_PROD_GRADE_ORDEM = "D";

    public static final String TAB_PRODUTO_GRADE_ITEM = "ProdGradeItem";
    public static final short TAB_PRODUTO_GRADE_ITEM_ID = (short) 321;
    public static final String FLD_PROD_GRADE_ITEM_COD_PRODUTO = "A";
    public static final String FLD_PROD_GRADE_ITEM_COD_GRADE_NIVEL_1 = "B";
    public static final String FLD_PROD_GRADE_ITEM_COD_GRADE_NIVEL_2 = "C";
    public static final String FLD_PROD_GRADE_ITEM_SITUACAO = "D";
    public static final String FLD_PROD_GRADE_ITEM_DATA_ENTREGA = "E";

    /**
     * ProdLoteEstoque declares only a name and an ID.
     */
    public static final String TAB_PRODUTO_LOTE_ESTOQUE = "ProdLoteEstoque";
    public static final short TAB_PRODUTO_LOTE_ESTOQUE_ID = (short) 322;

    /**
     * Each of the 31 IDs from 400 to 430 belongs to exactly one order-support table declared here,
     * though the IDs are not in declaration order. PedRotRealizado (154) and PedLibDesconto (155)
     * sit in the 150s band instead, next to PedStEnv (152) and PedGrade (156).
     */
    public static final String TAB_PEDIDO_CONDICAO_PAGTO = "PedCondPagto";
    public static final short TAB_PEDIDO_CONDICAO_PAGTO_ID = (short) 404;
    public static final String TAB_PEDIDO_MEIO_PAGTO = "PedMeioPagto";
    public static final short TAB_PEDIDO_MEIO_PAGTO_ID = (short) 403;
    public static final String TAB_PEDIDO_TRANSPORTADORA = "PedTransportadora";
    public static final short TAB_PEDIDO_TRANSPORTADORA_ID = (short) 405;
    public static final String TAB_PEDIDO_MOTIVOS = "PedMotivos";
    public static final short TAB_PEDIDO_MOTIVOS_ID = (short) 402;
    public static final String TAB_PEDIDO_ROTEIRO_VISITAS = "PedRoteiro";
    public static final short TAB_PEDIDO_ROTEIRO_VISITAS_ID = (short) 401;
    public static final String TAB_PEDIDO_ROTEIRO_REALIZADO = "PedRotRealizado";
    public static final short TAB_PEDIDO_ROTEIRO_REALIZADO_ID = (short) 154;
    public static final String TAB_PEDIDO_LIBERACAO = "PedLibDesconto";
    public static final short TAB_PEDIDO_LIBERACAO_ID = (short) 155;
    public static final String TAB_PEDIDO_TIPOS = "PedTipos";
    public static final short TAB_PEDIDO_TIPOS_ID = (short) 400;
    public static final String TAB_PEDIDO_STATUS = "PedStatus";
    public static final short TAB_PEDIDO_STATUS_ID = (short) 406;
    public static final String TAB_PEDIDO_UNIDADE_NEGOCIO = "PedUnidadeNegocio";
    public static final short TAB_PEDIDO_UNIDADE_NEGOCIO_ID = (short) 407;
    public static final String TAB_PEDIDO_UNIDADE_NEGOCIO_TERRITORIO = "PedUnTerritorio";
    public static final short TAB_PEDIDO_UN_NEGOCIO_TERRITORIO_ID = (short) 408;
    public static final String TAB_PEDIDO_DESCONTO = "PedDesconto";
    public static final short TAB_PEDIDO_DESCONTO_ID = (short) 409;
    public static final String TAB_PEDIDO_DESCONTO_PRODUTO = "PedDescProduto";
    public static final short TAB_PEDIDO_DESCONTO_PRODUTO_ID = (short) 410;
    public static final String TAB_PEDIDO_DESCONTO_GRUPO = "PedDescGrupo";
    public static final short TAB_PEDIDO_DESCONTO_GR_ID = (short) 411;
    public static final String TAB_PEDIDO_VOLUME = "PedVolume";
    public static final short TAB_PEDIDO_VOLUME_ID = (short) 412;
    public static final String TAB_PEDIDO_VOLUME_PRODUTO = "PedVolProduto";
    public static final short TAB_PEDIDO_VOLUME_PRODUTO_ID = (short) 413;
    public static final String TAB_PEDIDO_VOLUME_GRUPO = "PedVolGrupo";
    public static final short TAB_PEDIDO_VOLUME_GRUPO_ID = (short) 414;
    public static final String TAB_PEDIDO_BONIFICACAO = "PedBonificacao";
    public static final short TAB_PEDIDO_BONIFICACAO_ID = (short) 415;
    public static final String TAB_PEDIDO_BONIFICACAO_PRODUTO = "PedBonifProd";
    public static final short TAB_PEDIDO_BONIFICACAO_PRODUTO_ID = (short) 416;
    public static final String TAB_PEDIDO_BONIFICACAO_GRUPO = "PedBonifGrupo";
    public static final short TAB_PEDIDO_BONIFICACAO_GRUPO_ID = (short) 417;
    public static final String TAB_PEDIDO_NEGOCIACAO_ESPECIAL = "PedNegociacaoEsp";
    public static final short TAB_PEDIDO_NEGOCIACAO_ESPECIAL_ID = (short) 418;
    public static final String TAB_PEDIDO_NEGOCIACAO_ESPECIAL_PRODUTOS = "PedNegEspProduto";
    public static final short TAB_PEDIDO_NEGOCIACAO_ESP_PRODUTOS_ID = (short) 419;
    public static final String TAB_PEDIDO_MARGEM = "PedMargem";
    public static final short TAB_PEDIDO_MARGEM_ID = (short) 420;
    public static final String TAB_PEDIDO_IMPOSTOS = "PedImpostos";
    public static final short TAB_PEDIDO_IMPOSTOS_ID = (short) 421;
    public static final String TAB_PEDIDO_FRETE = "PedFrete";
    public static final short TAB_PEDIDO_FRETE_ID = (short) 422;
    public static final String TAB_PEDIDO_FRETE_UF = "PedFretUf";
    public static final short TAB_PEDIDO_FRETE_UF_ID = (short) 423;
    public static final String TAB_PEDIDO_FAMILIA_UN = "PedFamiliaUn";
    public static final short TAB_PEDIDO_FAMILIA_UN_ID = (short) 424;
    public static final String TAB_PEDIDO_TIPO_TABELA_PRECO = "PedTipoTabPre";
    public static final short TAB_PEDIDO_TIPO_TABELA_PRECO_ID = (short) 427;
    public static final String TAB_PEDIDO_FRETE_UN = "PedFretUn";
    public static final short TAB_PEDIDO_FRETE_UN_ID = (short) 425;
    public static final String TAB_PEDIDO_COND_PAGTO_CLI = "PedCondPagCliente";
    public static final short TAB_PEDIDO_COND_PAGTO_CLI_ID = (short) 426;
    public static final String TAB_PEDIDO_TAB_PRECO_CLI = "PedTabPreCliente";
    public static final short TAB_PEDIDO_TAB_PRECO_CLI_ID = (short) 428;
    public static final String TAB_PEDIDO_COND_PAGTO_PARCELA = "PedCondPagParcela";
    public static final short TAB_PEDIDO_COND_PAGTO_PARCELA_ID = (short) 430;
    /**
     * The ID for PedMotivoImp is declared before its name, the reverse of every other pair, which
     * matters only to someone reading pairs by position.
     */
    public static final short TAB_PEDIDO_MOTIVO_IMPRESSAO_ID = (short) 429;
    public static final String TAB_PEDIDO_MOTIVO_IMPRESSAO = "PedMotivoImp";

    /**
     * From here on the field keys for the order-support tables above are grouped by prefix, away
     * from their table names. PedMeioPagto uses all 16 letters A to P; its two block flags take J
     * and I, while PedCondPagto puts fields of the same names under V and U.
     */
    public static final String FLD_PED_MEIO_PAGTO_CODIGO = "A";
    public static final String FLD_PED_MEIO_PAGTO_DESCRICAO = "B";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_MIN_VENDA = "C";
    public static final String FLD_PED_MEIO_PAGTO_CONT_LIM_CREDITO = "D";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_MIN_PARCELA = "E";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_DESC_CAPA = "F";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_DESC_ITEM = "G";
    public static final String FLD_PED_MEIO_PAGTO_FAT_CORRECAO_PRECO = "H";
    public static final String FLD_PED_MEIO_PAGTO_TIPO_VALOR_MULTA = "L";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_MULTA = "K";
    public static final String FLD_PED_MEIO_PAGTO_VALOR_MORA = "M";
    public static final String FLD_PED_MEIO_PAGTO_TIPO_VALOR_MORA = "N";
    public static final String FLD_PED_MEIO_PAGTO_HIERARQUIA = "O";
    public static final String FLD_PED_MEIO_PAGTO_COD_TIPO_DOCUMENTO = "P";
    public static final String FLD_PED_MEIO_PAGTO_BLOQUEIA_TITULO_VENCIDO = "J";
    public static final String FLD_PED_MEIO_PAGTO_BLOQUEIA_LIMITE_CREDITO = "I";

    /**
     * PedTransportadora uses A to E, with three delivery-time fields under C to E.
     */
    public static final String FLD_PED_TRANSP_CODIGO = "A";
    public static final String FLD_PED_TRANSP_DESCRICAO = "B";
    public static final String FLD_PED_TRANSP_PRAZO_MIN_ENTREGA = "C";
    public static final String FLD_PED_TRANSP_PRAZO_MAX_ENTREGA = "D";
    public static final String FLD_PED_TRANSP_PRAZO_FIXO_ENTREGA = "E";

    /**
     * PedCondPagto has 22 keys, A to V. The region and territory codes take M and N, UF takes O,
     * the client, group and class codes take P to R, and the client type and segment codes take S
     * and T, so the declaration order here is not alphabetical.
     */
    public static final String FLD_PED_COND_PAGTO_CODIGO = "A";
    public static final String FLD_PED_COND_PAGTO_DESCRICAO = "B";
    public static final String FLD_PED_COND_PAGTO_NUMERO_MEDIO_DIAS = "C";
    public static final String FLD_PED_COND_PAGTO_VALOR_MIN_VENDAS = "D";
    public static final String FLD_PED_COND_PAGTO_FATOR_AJUSTE_PRECO = "E";
    public static final String FLD_PED_COND_PAGTO_PERC_DESCONTO_CAPA = "F";
    public static final String FLD_PED_COND_PAGTO_PERC_DESCONTO_ITEM = "G";
    public static final String FLD_PED_COND_PAGTO_PRAZO_LIVRE = "H";
    public static final String FLD_PED_COND_PAGTO_NUM_MIN_PARCELAS = "I";
    public static final String FLD_PED_COND_PAGTO_NUM_MAX_PARCELAS = "J";
    public static final String FLD_PED_COND_PAGTO_COD_MEIO_PAGTO = "L";
    public static final String FLD_PED_COND_PAGTO_COD_UN_NEGOCIO = "K";
    public static final String FLD_PED_COND_PAGTO_UF = "O";
    public static final String FLD_PED_COND_PAGTO_COD_SEGTO_CLIENTE = "T";
    public static final String FLD_PED_COND_PAGTO_COD_TIPO_CLIENTE = "S";
    public static final String FLD_PED_COND_PAGTO_COD_REGIAO = "M";
    public static final String FLD_PED_COND_PAGTO_COD_TERRITORIO = "N";

    public static final String FLD_PED_COND_PAGTO_COD_CLIENTE = "P";
    public static final String FLD_PED_COND_PAGTO_COD_GRUPO_CLIENTE = "Q";
    public static final String FLD_PED_COND_PAGTO_COD_CLASSE_CLIENTE = "R";

    public static final String FLD_PED_COND_PAGTO_BLOQUEIA_TITULO_VENCIDO = "V";
    public static final String FLD_PED_COND_PAGTO_BLOQUEIA_LIMITE_CREDITO = "U";

    /**
     * PedCondPagCliente and PedTabPreCliente have the same two-key shape: the code of what is
     * being allowed (payment condition or price table) under A and the client code under B.
     */
    public static final String FLD_PED_COND_PAGTO_CLI_COD_CONDICAO_PAGAMENTO = "A";
    public static final String FLD_PED_COND_PAGTO_CLI_COD_CLIENTE = "B";

    /**
     * A PedCondPagParcela row keys on CODIGO under A and stores a day count under B and a
     * percentage under C.
     */
    public static final String FLD_PED_COND_PAGTO_PARCELA_CODIGO = "A";
    public static final String FLD_PED_COND_PAGTO_PARCELA_NUMERO_DIAS = "B";
    public static final String FLD_PED_COND_PAGTO_PARCELA_PERCENTUAL_VALOR = "C";

    /**
     * PedTipoTabPre links an order type code (A) to a price table code (B).
     */
    public static final String FLD_PED_TIPO_TABELA_PRECO_COD_TIPO_PEDIDO = "A";
    public static final String FLD_PED_TIPO_TABELA_PRECO_COD_TABELA_PRECO = "B";

    public static final String FLD_PED_TAB_PRECO_CLI_COD_TABELA_PRECO = "A";
    public static final String FLD_PED_TAB_PRECO_CLI_COD_CLIENTE = "B";

    /**
     * PedFrete uses A to C. PedFretUf puts the frete code under A; PedFretUn puts it under B, with
     * the business unit under A.
     */
    public static final String FLD_PED_FRETE_CODIGO = "A";
    public static final String FLD_PED_FRETE_DESCRICAO = "B";
    public static final String FLD_PED_FRETE_TIPO = "C";

    public static final String FLD_PED_FRETE_UF_COD_FRETE = "A";
    public static final String FLD_PED_FRETE_UF_COD_UF_DESTINO = "B";
    public static final String FLD_PED_FRETE_UF_FATOR_AJUSTE = "C";

    /**
     * The order here is swapped: COD_FRETE is B and COD_UN is A, the reverse of PedFretUf's layout
     * where the frete code comes first.
     */
    public static final String FLD_PED_FRETE_UN_COD_FRETE = "B";
    public static final String FLD_PED_FRETE_UN_COD_UN = "A";

    /**
     * PedFamiliaUn, like PedFretUn, puts the business unit under A, with a family code under B.
     */
    public static final String FLD_PED_FAMILIA_UN_COD_UN = "A";
    public static final String FLD_PED_FAMILIA_UN_COD_FAMILIA = "B";

    /**
     * PedImpostos uses A to I. A row is identified by its code together with an origin UF (B) and
     * a destination UF (C), and the factors follow in D to I.
     */
    public static final String FLD_PED_IMPOSTOS_CODIGO = "A";
    public static final String FLD_PED_IMPOSTOS_UF_ORIGEM = "B";
    public static final String FLD_PED_IMPOSTOS_UF_DESTINO = "C";
    public static final String FLD_PED_IMPOSTOS_FATOR_NORMAL = "D";
    public static final String FLD_PED_IMPOSTOS_FATOR_REDUZIDO = "E";
    public static final String FLD_PED_IMPOSTOS_INCIDE_SUBSTITUICAO_TRIBUTARIA = "F";
    public static final String FLD_PED_IMPOSTOS_FATOR_SUBSTITUICAO_TRIBUTARIA = "G";
    public static final String FLD_PED_IMPOSTOS_REDUZ_FATOR = "H";
    public static final String FLD_PED_IMPOSTOS_MVA = "I";

    /**
     * PedMargem uses A to E, keyed by the seller code under A.
     */
    public static final String FLD_PED_MAR_COD_VENDEDOR = "A";
    public static final String FLD_PED_MAR_SALDO_MARGEM_VENDEDOR = "B";
    public static final String FLD_PED_MAR_DATA_BASE_SALDO_MARGEM = "C";
    public static final String FLD_PED_MAR_VALOR_MAX_CONTA_CREDITO = "D";
    public static final String FLD_PED_MAR_VALOR_MIN_CONTA_DEBITO = "E";

    /**
     * PedStatus is the third status table, after CliStatus and ProdStatus, with BLOQUEIA_VENDA
     * under C.
     */
    public static final String FLD_PED_STATUS_CODIGO = "A";
    public static final String FLD_PED_STATUS_DESCRICAO = "B";
    public static final String FLD_PED_STATUS_BLOQUEIA_VENDA = "C";

    /**
     * PedNegociacaoEsp uses A to E, with its validity dates under D and E. PedNegEspProduto links
     * back through CODIGO under A and adds a product (B) and value (C).
     */
    public static final String FLD_PED_NEG_ESP_CODIGO = "A";
    public static final String FLD_PED_NEG_ESP_COD_CLIENTE = "B";
    public static final String FLD_PED_NEG_ESP_COD_FRETE = "C";
    public static final String FLD_PED_NEG_ESP_DATA_INICIAL_VIGENCIA = "D";
    public static final String FLD_PED_NEG_ESP_DATA_FINAL_VIGENCIA = "E";

    public static final String FLD_PED_NEG_ESP_PROD_CODIGO = "A";
    public static final String FLD_PED_NEG_ESP_PROD_COD_PRODUTO = "B";
    public static final String FLD_PED_NEG_ESP_PROD_VALOR_NEGOCIADO = "C";

    /**
     * PedMotivos and PedMotivoImp both put code under A, description under B and one extra field
     * under C.
     */
    public static final String FLD_PED_MOTIVOS_CODIGO = "A";
    public static final String FLD_PED_MOTIVOS_DESCRICAO = "B";
    public static final String FLD_PED_MOTIVOS_TIPO_MOTIVO = "C";

    /**
     * PedTipos has 25 keys: A to X and then Z; Y is not assigned. Most of them, from E on, are
     * per-type flags.
     */
    public static final String FLD_PED_TIPO_CODIGO = "A";
    public static final String FLD_PED_TIPO_DESCRICAO = "B";
    public static final String FLD_PED_TIPO_CLASSE_PEDIDO = "C";
    public static final String FLD_PED_TIPO_VALOR_MINIMO_PEDIDO = "D";
    public static final String FLD_PED_TIPO_PERMITE_BLOQUEIO_AUTOMATICO = "E";
    public static final String FLD_PED_TIPO_UTILIZA_BONIFICACAO_AUTOMATICA = "F";
    public static final String FLD_PED_TIPO_ATUALIZA_METAS_VENDA = "G";
    public static final String FLD_PED_TIPO_ATUALIZA_LIMITE_CREDITO = "H";
    public static final String FLD_PED_TIPO_VALIDA_VALOR_MINIMO_MEIO_PAG = "I";
    public static final String FLD_PED_TIPO_VALIDA_VALOR_MINIMO_PRAZO_PAG = "J";
    public static final String FLD_PED_TIPO_VALIDA_VALOR_MINIMO_UN_NEG = "K";
    public static final String FLD_PED_TIPO_VALIDA_VALOR_MINIMO_VENDEDOR = "L";
    public static final String FLD_PED_TIPO_VALIDA_VALOR_MINIMO_TIPO_PED = "M";
    public static final String FLD_PED_TIPO_VALIDA_POLITICAS_DESCONTO_PED = "N";
    public static final String FLD_PED_TIPO_VALIDA_DATA_FATURAMENTO = "O";
    public static final String FLD_PED_TIPO_VALIDA_DATA_ENTREGA = "P";
    public static final String FLD_PED_TIPO_VALIDA_TRANSPORTADORA = "Q";
    public static final String FLD_PED_TIPO_VALIDA_LOTES_VENDA = "R";
    public static final String FLD_PED_TIPO_ATUALIZA_COMISSOES = "S";
    public static final String FLD_PED_TIPO_ATUALIZA_ESTOQUE = "T";
    public static final String FLD_PED_TIPO_VALIDA_OBSERVACOES_PED = "U";
    public static final String FLD_PED_TIPO_VALIDA_OBSERVACAO_FATURAMENTO = "V";
    public static final String FLD_PED_TIPO_OBRIGA_LIBERACAO = "W";
    public static final String FLD_PED_TIPO_CODIGO_STATUS_PEDIDO = "X";
    public static final String FLD_PED_TIPO_CODIGO_TIPO_PEDIDO_BONIFICACAO = "Z";

    /**
     * PedRoteiro uses only A, C, D, E and X; B and F to W are not assigned. ORDEM takes X, so a
     * new field here has many free letters to choose from.
     */
    public static final String FLD_PED_ROTEIRO_VISITAS_DATA = "A";
    public static final String FLD_PED_ROTEIRO_VISITAS_CODIGO_CLIENTE = "C";
    public static final String FLD_PED_ROTEIRO_VISITAS_CODIGO_MOTIVO = "D";
    public static final String FLD_PED_ROTEIRO_VISITAS_CONT_PEDIDOS = "E";
    public static final String FLD_PED_ROTEIRO_VISITAS_ORDEM = "X";

    /**
     * PedRotRealizado uses A to E, keyed by date A and client B, with a timestamp under C.
     */
    public static final String FLD_PED_ROTEIRO_REALIZADO_DATA = "A";
    public static final String FLD_PED_ROTEIRO_REALIZADO_CODIGO_CLIENTE = "B";
    public static final String FLD_PED_ROTEIRO_REALIZADO_DATA_HORA = "C";
    public static final String FLD_PED_ROTEIRO_REALIZADO_SITUACAO = "D";
    public static final String FLD_PED_ROTEIRO_REALIZADO_CODIGO_MOTIVO = "E";

    /**
     * PedLibDesconto keys a release by order number A and its own code B; C to F hold time, user,
     * percentage and type.
     */
    public static final String FLD_PED_LIBERACAO_NUMERO_PEDIDO = "A";
    public static final String FLD_PED_LIBERACAO_CODIGO = "B";
    public static final String FLD_PED_LIBERACAO_DATA_HORA = "C";
    public static final String FLD_PED_LIBERACAO_USUARIO = "D";
    public static final String FLD_PED_LIBERACAO_PERCENTUAL_DESCONTO = "E";
    public static final String FLD_PED_LIBERACAO_TIPO = "F";

    /**
     * PedUnidadeNegocio uses A to L. PedUnTerritorio below uses the same letters C to J for its
     * fields of the same name (transport, price factor and the six time limits); only B differs,
     * being a description here and a territory code there.
     */
    public static final String FLD_PED_UN_NEGOCIO_CODIGO = "A";
    public static final String FLD_PED_UN_NEGOCIO_DESCRICAO = "B";
    public static final String FLD_PED_UN_NEGOCIO_COD_TRANSPORT = "C";
    public static final String FLD_PED_UN_NEGOCIO_VALOR_MIN_VENDA = "L";
    public static final String FLD_PED_UN_NEGOCIO_FATOR_PRECOS = "D";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_MIN_FAT = "E";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_MAX_FAT = "F";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_MIN_ENTREGA = "H";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_MAX_ENTREGA = "I";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_FIXO_ENTREGA = "J";
    public static final String FLD_PED_UN_NEGOCIO_PRAZO_FIXO_FAT = "G";
    public static final String FLD_PED_UN_NEGOCIO_UF = "K";

    /**
     * PedUnTerritorio uses A to J. The business unit is under A and the territory under B,
     * together forming the row key.
     */
    public static final String FLD_PED_UN_NEG_TER_COD_UNIDADE_NEGOCIO = "A";

    public static final String FLD_PED_UN_NEG_TER_PRAZO_MIN_FAT = "E";
    public static final String FLD_PED_UN_NEG_TER_PRAZO_MAX_FAT = "F";
    public static final String FLD_PED_UN_NEG_TER_PRAZO_MIN_ENTREGA = "H";
    public static final String FLD_PED_UN_NEG_TER_PRAZO_MAX_ENTREGA = "I";
    public static final String FLD_PED_UN_NEG_TER_PRAZO_FIXO_ENTREGA = "J";
    public static final String FLD_PED_UN_NEG_TER_COD_TERRITORIO = "B";
    public static final String FLD_PED_UN_NEG_TER_FATOR_PRECOS = "D";
    public static final String FLD_PED_UN_NEG_TER_COD_TRANSPORTE = "C";
    public static final String FLD_PED_UN_NEG_TER_PRAZO_FIXO_FAT = "G";

    /**
     * PedDesconto, PedVolume and PedBonificacao share the letters A to M for code, region,
     * territory, UF, client, client group, class, type, segment, business unit, payment term,
     * payment method and description. They differ after that: the validity dates here are O and P,
     * but P and Q in the other two, and COD_UF_UNIDADE_NEGOCIO is X here but R there.
     */
    public static final String FLD_PED_DESCONTO_CODIGO = "A";
    public static final String FLD_PED_DESCONTO_COD_REGIAO = "B";
    public static final String FLD_PED_DESCONTO_COD_TERRITORIO = "C";
    public static final String FLD_PED_DESCONTO_UF = "D";
    public static final String FLD_PED_DESCONTO_COD_CLIENTE = "E";
    public static final String FLD_PED_DESCONTO_COD_GRUPO_CLIENTE = "F";
    public static final String FLD_PED_DESCONTO_COD_CLASSE_CLIENTE = "G";
    public static final String FLD_PED_DESCONTO_COD_TIPO_CLIENTE = "H";
    public static final String FLD_PED_DESCONTO_COD_SEGMENTO_CLIENTE = "I";
    public static final String FLD_PED_DESCONTO_COD_UNIDADE_NEGOCIO = "J";
    public static final String FLD_PED_DESCONTO_COD_PRAZO_PAGAMENTO = "K";
    public static final String FLD_PED_DESCONTO_COD_MEIO_PAGAMENTO = "L";
    public static final String FLD_PED_DESCONTO_DATA_INICIAL_VIGENCIA = "O";
    public static final String FLD_PED_DESCONTO_DATA_FINAL_VIGENCIA = "P";
    public static final String FLD_PED_DESCONTO_DESCRICAO = "M";
    public static final String FLD_PED_DESCONTO_TIPO_DESCONTO = "N";
    public static final String FLD_PED_DESCONTO_VALOR_DESCONTO_CAPA = "Q";
    public static final String FLD_PED_DESCONTO_COD_UF_UNIDADE_NEGOCIO = "X";

    /**
     * The five NEGATIVA fields take R to V, so PedDesconto uses 23 keys: A to V and X, with W not
     * assigned.
     */
    public static final String FLD_PED_DESCONTO_NEGATIVA_CLIENTE = "V";
    public static final String FLD_PED_DESCONTO_NEGATIVA_GEOGRAFICA = "U";
    public static final String FLD_PED_DESCONTO_NEGATIVA_MEIO_PAGTO = "T";
    public static final String FLD_PED_DESCONTO_NEGATIVA_COND_PAGTO = "S";
    public static final String FLD_PED_DESCONTO_NEGATIVA_UN_NEGOCIO = "R";

    /**
     * PedDescGrupo and PedDescProduto have the same layout: discount code A, group or product B,
     * percentage C and value D.
     */
    public static final String FLD_PED_DESCONTO_GR_CODIGO = "A";
    public static final String FLD_PED_DESCONTO_GR_COD_GR_PRODUTO = "B";
    public static final String FLD_PED_DESCONTO_GR_PERC_DESCONTO = "C";
    public static final String FLD_PED_DESCONTO_GR_VALOR_DESCONTO = "D";

    public static final String FLD_PED_DESCONTO_PRODUTO_CODIGO = "A";
    public static final String FLD_PED_DESCONTO_PRODUTO_COD_PRODUTO = "B";
    public static final String FLD_PED_DESCONTO_PRODUTO_PERC_DESCONTO = "C";
    public static final String FLD_PED_DESCONTO_PRODUTO_VAL_DESCONTO = "D";

    /**
     * PedVolume has 18 keys, A to R, declared out of order; see the PedDesconto note for the
     * letters the three rule tables share.
     */
    public static final String FLD_PED_VOLUME_CODIGO = "A";
    public static final String FLD_PED_VOLUME_TIPO_VOLUME = "N";
    public static final String FLD_PED_VOLUME_DATA_INICIAL_VIGENCIA = "P";
    public static final String FLD_PED_VOLUME_DATA_FINAL_VIGENCIA = "Q";
    public static final String FLD_PED_VOLUME_COD_UNIDADE_NEGOCIO = "J";
    public static final String FLD_PED_VOLUME_COD_REGIAO = "B";
    public static final String FLD_PED_VOLUME_COD_TERRITORIO = "C";
    public static final String FLD_PED_VOLUME_COD_CLIENTE = "E";
    public static final String FLD_PED_VOLUME_COD_GRUPO_CLIENTE = "F";
    public static final String FLD_PED_VOLUME_COD_CLASSE_CLIENTE = "G";
    public static final String FLD_PED_VOLUME_COD_TIPO_CLIENTE = "H";
    public static final String FLD_PED_VOLUME_COD_SEGMENTO_CLIENTE = "I";
    public static final String FLD_PED_VOLUME_COD_MEIO_PAGAMENTO = "L";
    public static final String FLD_PED_VOLUME_COD_PRAZO_PAGAMENTO = "K";
    public static final String FLD_PED_VOLUME_CONTROLE_VOLUME = "O";
    public static final String FLD_PED_VOLUME_DESCRICAO = "M";
    public static final String FLD_PED_VOLUME_COD_UF_UNIDADE_NEGOCIO = "R";
    public static final String FLD_PED_VOLUME_UF = "D";

    /**
     * PedVolProduto and PedVolGrupo both key on the volume code A and item B, with a minimum
     * quantity under C, a percentage under D and a value under E.
     */
    public static final String FLD_PED_VOLUME_PROD_CODIGO = "A";
    public static final String FLD_PED_VOLUME_PROD_COD_PRODUTO = "B";
    public static final String FLD_PED_VOLUME_PROD_QUANTIDADE_MINIMA = "C";
    public static final String FLD_PED_VOLUME_PROD_PERC_DESCONTO = "D";

    public static final String FLD_PED_VOLUME_PROD_VALOR_DESCONTO = "E";

    public static final String FLD_PED_VOLUME_GRUPO_CODIGO = "A";
    public static final String FLD_PED_VOLUME_GRUPO_COD_GRUPO_PROD = "B";
    public static final String FLD_PED_VOLUME_GRUPO_QUANT_MINIMA = "C";
    public static final String FLD_PED_VOLUME_GRUPO_PERC_DESCONTO = "D";
    public static final String FLD_PED_VOLUME_GRUPO_VALOR_DESCONTO = "E";

    /**
     * PedBonificacao has 18 keys, A to R, with TIPO_BONIFICACAO under N and CONTROLE_BONIFICADOR
     * under O.
     */
    public static final String FLD_PED_BONIF_CODIGO = "A";
    public static final String FLD_PED_BONIF_COD_REGIAO = "B";
    public static final String FLD_PED_BONIF_COD_TERRITORIO = "C";
    public static final String FLD_PED_BONIF_DESCRICAO = "M";
    public static final String FLD_PED_BONIF_UF = "D";
    public static final String FLD_PED_BONIF_COD_UF_UNIDADE_NEGOCIO = "R";
    public static final String FLD_PED_BONIF_COD_CLIENTE = "E";
    public static final String FLD_PED_BONIF_COD_MEIO_PAGAMENTO = "L";
    public static final String FLD_PED_BONIF_COD_PRAZO_PAGAMENTO = "K";
    public static final String FLD_PED_BONIF_COD_UNIDADE_NEGOCIO = "J";
    public static final String FLD_PED_BONIF_COD_GRUPO_CLIENTE = "F";
    public static final String FLD_PED_BONIF_COD_CLASSE_CLIENTE = "G";
    public static final String FLD_PED_BONIF_COD_TIPO_CLIENTE = "H";
    public static final String FLD_PED_BONIF_COD_SEGMENTO_CLIENTE = "I";
    public static final String FLD_PED_BONIF_CONTROLE_BONIFICADOR = "O";
    public static final String FLD_PED_BONIF_DATA_INICIAL_VIGENCIA = "P";
    public static final String FLD_PED_BONIF_DATA_FINAL_VIGENCIA = "Q";
    public static final String FLD_PED_BONIF_TIPO_BONIFICACAO = "N";

    /**
     * PedBonifProd and PedBonifGrupo have the same layout: bonus code A, giving item B, receiving
     * item C, minimum quantity D and bonus quantity E.
     */
    public static final String FLD_PED_BONIF_PROD_COD_BONIFICACAO = "A";
    public static final String FLD_PED_BONIF_PROD_COD_PROD_BONIFICADOR = "B";
    public static final String FLD_PED_BONIF_PROD_COD_PROD_BONIFICADO = "C";
    public static final String FLD_PED_BONIF_PROD_QTD_MINIMA_BONIFICACAO = "D";
    public static final String FLD_PED_BONIF_PROD_QTD_BONIFICADA = "E";

    public static final String FLD_PED_BONIF_GR_COD_BONIFICACAO = "A";
    public static final String FLD_PED_BONIF_GR_COD_GR_BONIFICADOR = "B";
    public static final String FLD_PED_BONIF_GR_COD_GR_BONIFICADO = "C";
    public static final String FLD_PED_BONIF_GR_QTD_MIN_BONIFICACAO = "D";
    public static final String FLD_PED_BONIF_GR_QTD_BONIFICADA = "E";

    /**
     * PedMotivoImp uses A to C, with a cancel flag under C.
     */
    public static final String FLD_PED_MOTIVO_IMPRESSAO_CODIGO = "A";
    public static final String FLD_PED_MOTIVO_IMPRESSAO_DESCRICAO = "B";
    public static final String FLD_PED_MOTIVO_IMPRESSAO_CANCELA_NOTA_FISCAL = "C";

    /**
     * PedTitulos uses A to L, 12 keys in declaration order. It identifies a title by client A and
     * number B, and its invoice series and number take C and D.
     */
    public static final String FLD_PED_TITULOS_COD_CLIENTE = "A";
    public static final String FLD_PED_TITULOS_NUMERO = "B";
    public static final String FLD_PED_TITULOS_SERIE_NOTA_FISCAL = "C";
    public static final String FLD_PED_TITULOS_NUMERO_NOTA_FISCAL = "D";
    public static final String FLD_PED_TITULOS_DATA_VENCIMENTO = "E";
    public static final String FLD_PED_TITULOS_VALOR = "F";
    public static final String FLD_PED_TITULOS_COD_MEIO_PAGAMENTO = "G";
    public static final String FLD_PED_TITULOS_NOSSO_NUMERO = "H";
    public static final String FLD_PED_TITULOS_JUROS = "I";
    public static final String FLD_PED_TITULOS_MULTA = "J";
    public static final String FLD_PED_TITULOS_DESCONTO = "K";
    public static final String FLD_PED_TITULOS_VALOR_COM_DESCONTO = "L";

    /**
     * Variaveis extras
     */
    public static final String TAB_EXTRA_NOTICIA = "ExtraNoticia";
    /**
     * The IDs from 600 to 611 are each used once by the Extra tables declared from here, though
     * ExtraEspecie (611) is declared before ExtraMetas (602).
     */
    public static final short TAB_EXTRA_NOTICIA_ID = (short) 600;

    /**
     * ExtraNoticia uses A to C. ExtraNotTexto points back through COD_NOTICIA under A and holds
     * its text under B.
     */
    public static final String FLD_EXTRA_NOTICIA_CODIGO = "A";
    public static final String FLD_EXTRA_NOTICIA_TITULO = "B";
    public static final String FLD_EXTRA_NOTICIA_NAO_LIDA = "C";

    public static final String TAB_EXTRA_NOTICIA_TEXTO = "ExtraNotTexto";
    public static final short TAB_EXTRA_NOTICIA_TEXTO_ID = (short) 601;

    public static final String FLD_EXTRA_NOTICIA_TEXTO_COD_NOTICIA = "A";
    public static final String FLD_EXTRA_NOTICIA_TEXTO_CORPO = "B";

    /**
     * ExtraEspecie, ExtraPesquisa, ExtraMaterial, ExtraEstadoConservacao and ExtraTipoDespesa all
     * use the plain code/description pair on A and B.
     */
    public static final String TAB_EXTRA_ESPECIE = "ExtraEspecie";
    public static final short TAB_EXTRA_ESPECIE_ID = (short) 611;

    public static final String FLD_EXTRA_ESPECIE_CODIGO = "A";
    public static final String FLD_EXTRA_ESPECIE_DESCRICAO = "B";

    public static final String TAB_EXTRA_METAS = "ExtraMetas";
    public static final short TAB_EXTRA_METAS_ID = (short) 602;

    /**
     * ExtraMetas keys on period A and product B; C to F hold planned and reached pairs for weight
     * and value.
     */
    public static final String FLD_EXTRA_METAS_PERIODO = "A";
    public static final String FLD_EXTRA_METAS_COD_PRODUTO = "B";
    public static final String FLD_EXTRA_METAS_PESO = "C";
    public static final String FLD_EXTRA_METAS_PESO_ATINGIDA = "D";
    public static final String FLD_EXTRA_METAS_VALOR = "E";
    public static final String FLD_EXTRA_METAS_VALOR_ATINGIDA = "F";

    public static final String TAB_EXTRA_COMISSAO = "ExtraComissao";
    public static final short TAB_EXTRA_COMISSAO_ID = (short) 603;

    /**
     * ExtraComissao uses A to D, keyed by period under A.
     */
    public static final String FLD_EXTRA_COMISSAO_PERIODO = "A";
    public static final String FLD_EXTRA_COMISSAO_VALOR_VENDA = "B";
    public static final String FLD_EXTRA_COMISSAO_CONFIRMADA = "C";
    public static final String FLD_EXTRA_COMISSAO_NAO_CONFIRMADA = "D";

    public static final String TAB_EXTRA_PESQUISA = "ExtraPesquisa";
    public static final short TAB_EXTRA_PESQUISA_ID = (short) 604;

    public static final String FLD_EXTRA_PESQUISA_CODIGO = "A";
    public static final String FLD_EXTRA_PESQUISA_DESCRICAO = "B";

    public static final String TAB_EXTRA_PESQ_PERGUNTA = "ExtraPesqPergunta";
    public static final short TAB_EXTRA_PESQ_PERGUNTA_ID = (short) 605;

    /**
     * ExtraPesqPergunta links to a survey through A and orders its questions by B.
     * ExtraPesqResposta has its own code A and order B, and its ORDEM_PERGUNTA_DESVIO under E
     * holds another question's order value.
     */
    public static final String FLD_EXTRA_PESQ_PERGUNTA_CODIGO_PESQUISA = "A";
    public static final String FLD_EXTRA_PESQ_PERGUNTA_ORDEM = "B";
    public static final String FLD_EXTRA_PESQ_PERGUNTA_TEXTO = "C";
    public static final String FLD_EXTRA_PESQ_PERGUNTA_CODIGO_RESPOSTA = "D";

    public static final String TAB_EXTRA_PESQ_RESPOSTA = "ExtraPesqResposta";
    public static final short TAB_EXTRA_PESQ_RESPOSTA_ID = (short) 606;

    public static final String FLD_EXTRA_PESQ_RESPOSTA_CODIGO = "A";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_ORDEM = "B";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_TEXTO = "C";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_VALOR = "D";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_ORDEM_PERGUNTA_DESVIO = "E";

    public static final String TAB_EXTRA_PESQ_MENSAGEM = "ExtraPesqMensagem";
    public static final short TAB_EXTRA_PESQ_MENSAGEM_ID = (short) 607;

    /**
     * ExtraPesqMensagem links to a survey through A and pairs a value (B) with a description (C).
     */
    public static final String FLD_EXTRA_PESQ_MENSAGEM_CODIGO_PESQUISA = "A";
    public static final String FLD_EXTRA_PESQ_MENSAGEM_VALOR = "B";
    public static final String FLD_EXTRA_PESQ_MENSAGEM_DESCRICAO = "C";

    public static final String TAB_EXTRA_MATERIAL = "ExtraMaterial";
    public static final short TAB_EXTRA_MATERIAL_ID = (short) 608;

    public static final String FLD_EXTRA_MATERIAL_CODIGO = "A";
    public static final String FLD_EXTRA_MATERIAL_DESCRICAO = "B";

    public static final String TAB_EXTRA_ESTADO_CONSERVACAO = "ExtraEstadoConservacao";
    public static final short TAB_EXTRA_ESTADO_CONSERVACAO_ID = (short) 609;

    public static final String FLD_EXTRA_ESTADO_CONSERVACAO_CODIGO = "A";
    public static final String FLD_EXTRA_ESTADO_CONSERVACAO_DESCRICAO = "B";

    public static final String TAB_EXTRA_TIPO_DESPESA = "ExtraTipoDespesa";
    public static final short TAB_EXTRA_TIPO_DESPESA_ID = (short) 610;

    public static final String FLD_EXTRA_TIPO_DESPESA_CODIGO = "A";
    public static final String FLD_EXTRA_TIPO_DESPESA_DESCRICAO = "B";

    /**
     * The two merchandising tables use IDs 204 and 205 and share the same first two keys: client
     * code A and their own code B. ExtraMerchanMaterial adds a material code under C and a
     * conservation-state code under E, matching the CODIGO keys of ExtraMaterial and
     * ExtraEstadoConservacao.
     */
    public static final String TAB_EXTRA_MERCHANDISING_CAPA = "ExtraMerchanCapa";
    public static final short TAB_EXTRA_MERCHANDISING_CAPA_ID = (short) 204;

    public static final String FLD_EXTRA_MERCHANDISING_CAPA_CODIGO_CLIENTE = "A";
    public static final String FLD_EXTRA_MERCHANDISING_CAPA_CODIGO = "B";
    public static final String FLD_EXTRA_MERCHANDISING_CAPA_DATA_HORA_INICIAL = "C";
    public static final String FLD_EXTRA_MERCHANDISING_CAPA_DATA_HORA_FINAL = "D";
    public static final String FLD_EXTRA_MERCHANDISING_CAPA_DATA_RETIRADA = "E";

    public static final String TAB_EXTRA_MERCHANDISING_MATERIAL = "ExtraMerchanMaterial";
    public static final short TAB_EXTRA_MERCHANDISING_MATERIAL_ID = (short) 205;

    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_CODIGO_CLIENTE = "A";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_CODIGO = "B";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_CODIGO_MATERIAL = "C";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_NUMERO_PATRIMONIO = "D";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_CODIGO_ESTADO_CONSERVACAO = "E";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_LOCALIZACAO = "F";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_OBSERVACAO = "G";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_DATA_ENTREGA = "H";
    public static final String FLD_EXTRA_MERCHANDISING_MATERIAL_DATA_RETIRADA = "I";

    /**
     * ContagemEstoque and ContagemEstProduto both key on client code A; the product table then
     * adds a product (B), a quantity (C) and a value (D). Their IDs are 200 and 201.
     */
    public static final String TAB_EXTRA_CONTAGEM_ESTOQUE = "ContagemEstoque";
    public static final short TAB_EXTRA_CONTAGEM_ESTOQUE_ID = (short) 200;

    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_COD_CLIENTE = "A";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_DATA_HORA_INICIAL = "B";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_DATA_HORA_FINAL = "C";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_OBSERVACOES = "D";

    public static final String TAB_EXTRA_CONTAGEM_ESTOQUE_PRODUTO = "ContagemEstProduto";
    public static final short TAB_EXTRA_CONTAGEM_ESTOQUE_PRODUTO_ID = (short) 201;

    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_PRODUTO_COD_CLIENTE = "A";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_PRODUTO_COD_PRODUTO = "B";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_PRODUTO_QUANTIDADE = "C";
    public static final String FLD_EXTRA_CONTAGEM_ESTOQUE_PRODUTO_VALOR = "D";

    /**
     * ExtraPesqRetorno keys on client A and survey B, like ExtraPesqRespRetorno below, with start
     * and end times under C and D. It uses ID 202.
     */
    public static final String TAB_EXTRA_PESQUISA_RETORNO = "ExtraPesqRetorno";
    public static final short TAB_EXTRA_PESQUISA_RETORNO_ID = (short) 202;

    public static final String FLD_EXTRA_PESQUISA_RETORNO_CODIGO_CLIENTE = "A";
    public static final String FLD_EXTRA_PESQUISA_RETORNO_CODIGO_PESQUISA = "B";
    public static final String FLD_EXTRA_PESQUISA_RETORNO_DATA_HORA_INICIAL = "C";
    public static final String FLD_EXTRA_PESQUISA_RETORNO_DATA_HORA_FINAL = "D";

    public static final String TAB_EXTRA_PESQ_RESPOSTA_RETORNO = "ExtraPesqRespRetorno";
    public static final short TAB_EXTRA_PESQ_RESPOSTA_RETORNO_ID = (short) 203;

    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_CODIGO_CLIENTE = "A";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_CODIGO_PESQUISA = "B";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_ORDEM_PERGUNTA = "C";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_ORDEM_RESPOSTA = "E";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_TEXTO_RESPOSTA = "F";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_CODIGO_RESPOSTA = "D";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_INDEX_RESPOSTA = "G";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_VALOR_RESPOSTA = "H";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_ORDEM_PERGUNTA_ANTERIOR = "I";
    public static final String FLD_EXTRA_PESQ_RESPOSTA_RETORNO_ORDEM_PERGUNTA_DESVIO = "J";

    /**
     * ExtraDespesas uses A to F, with its own code under A and document number under B. Its ID is
     * 206.
     */
    public static final String TAB_EXTRA_DESPESAS = "ExtraDespesas";
    public static final short TAB_EXTRA_DESPESAS_ID = (short) 206;

    public static final String FLD_EXTRA_DESPESAS_CODIGO = "A";
    public static final String FLD_EXTRA_DESPESAS_NUMERO_DOCUMENTO = "B";
    public static final String FLD_EXTRA_DESPESAS_DATA = "C";
    public static final String FLD_EXTRA_DESPESAS_VALOR = "D";
    public static final String FLD_EXTRA_DESPESAS_FORNECEDOR = "E";
    public static final String FLD_EXTRA_DESPESAS_OBSERVACAO = "F";

    /**
     * The last three tables take IDs 700, 701 and 702. CamposPedEmail is a name/value pair on A
     * and B.
     */
    public static final String TAB_CAMPOS_PEDIDO_EMAIL = "CamposPedEmail";
    public static final short TAB_CAMPOS_PEDIDO_EMAIL_ID = (short) 700;
    public static final String FLD_CAMPOS_PEDIDO_EMAIL_NOME = "A";
    public static final String FLD_CAMPOS_PEDIDO_EMAIL_VALOR = "B";

    /**
     * TipoDocumento uses A to E: a code, then spacing, line count, column count and a character
     * type.
     */
    public static final String TAB_TIPO_DOCUMENTO = "TipoDocumento";
    public static final short TAB_TIPO_DOCUMENTO_ID = (short) 701;
    public static final String FLD_TIPO_DOCUMENTO_CODIGO = "A";
    public static final String FLD_TIPO_DOCUMENTO_ESPACAMENTO = "B";
    public static final String FLD_TIPO_DOCUMENTO_QUANTIDADE_LINHAS = "C";
    public static final String FLD_TIPO_DOCUMENTO_QUANTIDADE_COLUNAS = "D";
    public static final String FLD_TIPO_DOCUMENTO_TIPO_CARACTERES = "E";

    /**
     * GabaritoImpressao uses A to G. A row places a field (B) of a given size (C) at a line (D)
     * and column (E), with alignment and format under F and G.
     */
    public static final String TAB_GABARITO_IMPRESSAO = "GabaritoImpressao";
    public static final short TAB_GABARITO_IMPRESSAO_ID = (short) 702;
    public static final String FLD_GABARITO_IMPRESSAO_CODIGO = "A";
    public static final String FLD_GABARITO_IMPRESSAO_CAMPO = "B";
    public static final String FLD_GABARITO_IMPRESSAO_TAMANHO = "C";
    public static final String FLD_GABARITO_IMPRESSAO_LINHA = "D";
    public static final String FLD_GABARITO_IMPRESSAO_COLUNA = "E";
    public static final String FLD_GABARITO_IMPRESSAO_ALINHAMENTO = "F";
    public static final String FLD_GABARITO_IMPRESSAO_FORMATACAO = "G";
}
