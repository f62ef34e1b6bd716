package br.com.selvinia.lidamob;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "br.com.selvinia.lidamob";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "producao";
  public static final int VERSION_CODE = 151;
  public static final String VERSION_NAME = "2.17.4";
  public static final boolean HOMOLOGACAO = false;
  public static final int HOMOLOGACAO_VERSAO = 1;
}
