package br.com.selvinia.lidamob.constants;

/**
 * Keys into the configuration table and fixed limits. Key strings are stored in the database, so
 * changing one detaches existing saved values.
 */
public class ConfiguracoesConstants {
	
    /** 
     * Usuario logado
     */
    public static final String USUARIO_LOGADO = "AA";

    /** 
     * Empresa logada
     */
    public static final String EMPRESA_LOGADA = "AB";    
    
    /**
     * Indicador de que o usuario possui licença 
     */
    public static final String AUT_POSSUI_LICENCA = "DA";
    
    /**
     * Número de consultas realizadas
     */
    public static final String AUT_NUM_COM_REALIZADAS = "DB";
    
    /**
     * Número de consultas permitidas
     */
    public static final byte NUM_COM_AUTENTICAR = 5;    

    /**
     * Número de retentativas para obtenção da licença
     */
    public static final byte NUM_RETENT_LICENCA = 3; // número de retentativas para obter licença
    
    /**
     * Tempo entre retentativas para obter a licença
     */
    public static final byte TEMPO_ENTRE_RETENT_LICENCA = 2; // tempo entre retentativas para obter licença
    
    /**
     * Número de retentativas para fazer backup e restore do banco de dados
     */
    public static final byte NUM_RETENT_FTP = 2;
    
    /**
     * Tempo de espera entre retentativas para fazer backup e restore
     */
    public static final byte TEMPO_ENTRE_RETENT_FTP = 2;
    
    /**
     * Data da última comunicação.
     */
    public static final String DATA_ULTIMA_COMUNICACAO = "BH";
        
    /**
     * Variável de controle para informar se deve ser enviado o backup automaticamente.
     */
    public static final String BACKUP_CARTAO_AUTOMATICO = "BL";
    
    /**
     * Valor 0 - Padrão de comunicação por FTP.
     */
    public static final String SERVICO_FTP = "0";
    
    /**
     * Valor 1 - Padrão para comunicação por HTTPS
     */
    public static final String SERVICO_HTTPS = "1";
    
    /**
     * Tipo de comunicação local
     */
    public static final String TIPO_COMM_LOCAL = "L";
    
    /**
     * Tipo de comunicação remota
     */
    public static final String TIPO_COMM_REMOTO = "R";
    
    /**
     * Variável com o nome utilizado para acessar o protocolo de comunicação atual.
     */
    public static final String SERVICO_COMM = "BC";
    
     /**
     * Timestamp HTTP
     */
    public static final String TIMESTAMP_HTTP = "BN";
    
    /**
     * Número inicial da nota fiscal
     */
    public static final String NUMERO_INICIAL_NOTA_FISCAL = "BR";
    
    /**
     * Constante que determina como falso.
     */
    public static final String NAO = "N";
    
    /**
     * Constante que determina como verdadeiro.
     */
    public static final String SIM = "S";
    
    public static final String SENHA_MASTER = "BE";
    
    public static final String SENHA_PLAIN = "BJ";
    
    /**
     * Versão da base de dados
     */
    public static final String CONF_VERSAO_BASE_DADOS = "BM";
    
    /**
     * IP de servidor de sincronismo
     */
    public static final String IP_SINCRONISMO = "BU";
    
    public static final String CAMINHO = "BF";
    
    /**
     * Usar IP na comunicação.
     */
    public static final String USAR_IP_NA_COMUNICACAO = "BV";
    
    /**
     * Usar IP no Check do Gatekeeper.
     */
    public static final String USAR_IP_NO_CHECK_GK = "BX";
    
    /**
     * IP do Check do Gatekeeper.
     */
    public static final String IP_CHECK_GK = "BW";
    
    /**
     * Valor vazio para configuração
     */
    public static final String VAZIO = "";
    
    /**
     * Próximo movimento
     */
    public static final String PROXIMO_MOVIMENTO = "GA";
    
    /**
     * Número da licença do usuario.
     */
    public static final String NUMERO_LICENCA = "EG";
        
    /**
     * Data da última sicronização de clientes 
     */
    public static final String DATA_CLI_POSITIVADO = "CB";
    
    /**
     * Data da última atualização da situação financeira dos clientes 
     */
    public static final String DATA_ULT_SIT_FIN  = "CA";
    
    /**
     * Data util para comparações
     */
    public static final String DATA_CLI_POSITIVADO_DEFAULT = "20000101";
    
    /**
     * Data util para comparações
     */
    public static final String DATA_ULT_SIT_FIN_DEFAULT = "20000101";
        
    /**
     * Current schema version of the local database.
     */
    public static final int VERSAO_BASE_DADOS = 46;

    /**
     * Configuration keys holding HTTP cache validators.
     */
    public static final String IF_MODIFIED_SINCE = "BP";
    public static final String LAST_MODIFIED = "BO";

    
    public static final String PROXIMO_CLIENTE = "BK";
    
    public static final String PROXIMO_PEDIDO = "BG";
    public static final String COD_EMPRESA = "BD";
    
    /**
     * States of the communication state machine stored under MAQUINA_ESTADOS_COMUNICACAO; the
     * values are stored as strings "0" to "5".
     */
    public static final String MEE_NAO_INICIADO = "0";
    public static final String MEE_PREPARADO = "1";
    public static final String MEE_RET_ENVIADO = "2";
    public static final String MEE_SISTEMA_ATUALIZADO = "3";
    public static final String MEE_DOWNLOAD_BDR = "4";
    public static final String MEE_BDR_PROCESSADO = "5";
    
    public static final String MAQUINA_ESTADOS_COMUNICACAO = "BI";
    public static final String TIPO_COMM = "BB";
    
    public static final String PROXIMO_NUMERO_NOTA_FISCAL = "BQ";
      
    public static final String CODIGO_VENDEDOR = "EA";
    
    public static final String SERVIDOR_FTP_1 = "EB";
    
    public static final String USUARIO_FTP = "EC";
    public static final String SENHA_FTP = "ED";
    public static final String PORTA_FTP = "EF";
    
    public static final String SENHA_LOGIN_HTTPS = "BT";
    
    public static final String SERVIDOR_FTP_2 = "EH";
    
    public static final String AVISO_ROTA = "IA";
    
    public static final String IMPRESSORA_BT_ADDRESS = "HA";
    
    public static final String UTILIZA_TIPO_PEDIDO_TABELA_PRECO = "FA";
    public static final String AVISA_TROCA_NUM_NOTA_FISCAL = "BS";
    public static final String ENVIAR_BACKUP = "BA";

}
