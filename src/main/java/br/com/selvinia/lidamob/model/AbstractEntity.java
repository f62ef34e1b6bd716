/*
 * Base for stored record types: each subclass gives a numeric entity id, builds a column-to-value
 * map for one row, and supplies its DAO, its parser, a display name from resources and its table
 * name.
 */
package br.com.selvinia.lidamob.model;

import android.content.ContentValues;
import android.content.Context;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.parser.AbstractParser;

public abstract class AbstractEntity {

    public int entityId;
    protected int recordStatus;
    public static final char ATIVO = 'A';
    public static final char INATIVO = 'I';
    public static final char EXCLUIDO = 'E';

    public abstract AbstractParser createParser();

    public abstract ContentValues createContentValues();

    public abstract AbstractDao createDao(final Context poContext);

    public abstract String getNameTable(Context poContext);

    public abstract String getDBNameTable();

}
