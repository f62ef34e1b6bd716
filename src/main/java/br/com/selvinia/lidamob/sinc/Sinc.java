package br.com.selvinia.lidamob.sinc;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import br.com.selvinia.lidamob.db.AbstractDao;
import br.com.selvinia.lidamob.exception.DaoException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.FactoryModel;
import br.com.selvinia.lidamob.parser.AbstractParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class Sinc {

    /**
     * Reads a CSV where a line with no ';' gives a table number and the lines that follow hold
     * that table's rows; an empty line stops reading. Returns false when the load stopped on an
     * error.
     */
    public static boolean inicializaBancos(Context context) {

        try {

            InputStreamReader isr = new InputStreamReader(new FileInputStream(context.getExternalFilesDir(null) + "/aquitem/dados_reais.csv"), Charset.forName("ISO-8859-1"));

            BufferedReader reader = new BufferedReader(isr);
            String line = "";
            line = reader.readLine();
            while (line != null && line.length() != 0) {

                // 59 is the code of ';'.
                int pos = line.indexOf(59); //codigo char de ;
                if (pos < 0) {
                    // A number with no entity gives a null entity and a NullPointerException,
                    // which the outer catch turns into false, ending the whole load.
                    AbstractEntity entity = FactoryModel.getEntity(Integer.valueOf(line));
                    AbstractDao dao = entity.createDao(context);
                    AbstractParser parser = entity.createParser();

                    dao.open();

                    line = reader.readLine();

                    // A table's rows end at the first line without ';', which is then read as the
                    // next table number.
                    while (line != null && line.indexOf(';') >= 0) {
                        AbstractEntity insert = parser.parseEntity(line.split(";", -1));

                        if(insert != null){
                            try {
                                dao.insert(insert);
                            } catch (DaoException e) {
                                if(e.getCause() instanceof SQLiteConstraintException){
                                    // A repeated key is written as an update; an error from that
                                    // update is not caught here and ends the load.
                                    dao.update(insert);
                                } else {
                                    Log.e("inicializaBancos", e.getMessage());
                                }
                            }
                        }

                        line = reader.readLine();
                    }
                    dao.close();

                } else {
                    line = reader.readLine();
                }

            }

            reader.close();
            isr.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
