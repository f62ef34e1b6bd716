/*
 * Builds a ProdutoTabelaPreco entity from an eleven-column string record. After the mandatory
 * codes and description, it merges optional date and time columns into a start and end of
 * validity, then reads three optional columns. The parser is shared through a static field until
 * releaseInstance clears it. Failures are rethrown as ParserException carrying the entityId and a
 * 1-based column counter.
 */
package br.com.selvinia.lidamob.parser.produto;

import android.text.TextUtils;

import br.com.selvinia.lidamob.exception.ParserException;
import br.com.selvinia.lidamob.model.AbstractEntity;
import br.com.selvinia.lidamob.model.produto.ProdutoTabelaPreco;
import br.com.selvinia.lidamob.parser.AbstractParser;

public class ProdutoTabelasPrecosParser extends AbstractParser {

	public static ProdutoTabelasPrecosParser uniqueInstance;

	public static ProdutoTabelasPrecosParser getInstance() {

		if (uniqueInstance == null) {
			uniqueInstance = new ProdutoTabelasPrecosParser();
		}

		return uniqueInstance;
	}

	@Override
	public void releaseInstance() {
		uniqueInstance = null;
	}

	@Override
	public AbstractEntity parseEntity(String[] vetor) throws ParserException {

		// 1-based column counter. The four date and time columns share one stretch of code: after
		// vetor[7] is read the counter is 8, so a bad date or time is reported as Campo 8.
		// Afterwards vetor[8], vetor[9] and vetor[10] report 9, 10 and 11.
		int field = 1;
		ProdutoTabelaPreco produtoTabelaPreco = new ProdutoTabelaPreco();

		try {

			/*
			 ---------- Coluna --------- | ---- Tipo --- | Nulavel | String |
			 ---------- Código da Empresa--- Inteiro -------   Não       Numerica
	 		 ----------- Código ---------- Inteiro ------- 	 Não       Numerica
	 		 ---------- Descrição -------- String ------- 	 Não       Nenhuma   
			*/

			isMandatoryInt(vetor[0]);
			field++;

			produtoTabelaPreco.setCodigoEmpresa(isMandatoryLong(vetor[1]));
			field++;
			
			produtoTabelaPreco.setCodigo(isMandatoryLong(vetor[2]));
			field++;
			
			produtoTabelaPreco.setDescricao(isMandatoryString(vetor[3]));
			field++;
            
            // Date and time columns are read raw, with no mandatory check, so null or empty values
            // are allowed here.
            String dataIni = vetor[4];
            field++;
            String dataFim = vetor[5];
            field++;
            String horaIni = vetor[6];
            field++;
            String horaFim = vetor[7];
            
            // A time is appended only when a date is present, and a start with no time gets 0000.
            // An 8-character date joined by a hyphen to a 4-character time gives a 13-character
            // string.
            if(!TextUtils.isEmpty(dataIni)) {
                if(!TextUtils.isEmpty(horaIni)) {
                    dataIni += "-" + horaIni;
                } else {
                    dataIni += "-0000";
                }
            }
            
            // An end with no time gets 2359, so the period covers the rest of that day rather than
            // only its first minute.
            if(!TextUtils.isEmpty(dataFim)) {
                if(!TextUtils.isEmpty(horaFim)) {
                    dataFim += "-" + horaFim;
                } else {
                    dataFim += "-2359";
                }
            }
            
            // The string's length picks the converter: 8 characters for a date alone, 13 for a
            // date plus time. Any other length leaves the start of validity unset and raises no
            // error.
            if(!TextUtils.isEmpty(dataIni)) {
                long timeMill = 0;
                if(dataIni.length() == 8) {
                	timeMill = convertDate_TimeMillis(dataIni);
                    produtoTabelaPreco.setDataIniVigencia(timeMill);
                } else if(dataIni.length() == 13) {
                    timeMill = convertDateTime_TimeMillis(dataIni);
					produtoTabelaPreco.setDataIniVigencia(timeMill);
                }
            }
            // The end of validity follows the same length rule as the start.
            if(!TextUtils.isEmpty(dataFim)) {
                long timeMill = 0;
                if(dataFim.length() == 8) {
                	timeMill = convertDate_TimeMillis(dataFim);
                    produtoTabelaPreco.setDataFinalVigencia(timeMill);
                } else if(dataFim.length() == 13) {
                    timeMill = convertDateTime_TimeMillis(dataFim);
                    produtoTabelaPreco.setDataFinalVigencia(timeMill);
                }
            }
			field++;
			
			// The last three columns use the isNull helpers instead of the mandatory ones.
			produtoTabelaPreco.setCodigoPrazoPagamento(isNullLong(vetor[8]));
			field++;
			
			produtoTabelaPreco.setValorMinimoVenda(isNullDouble(vetor[9]));
			field++;
			
			produtoTabelaPreco.setPermiteVenda(isNullInt(vetor[10]));
			
			return produtoTabelaPreco;

		} catch (ParserException e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoTabelaPreco.entityId + " - Campo: " + field);
		} catch (Exception e) {
			throw new ParserException("\n" + e.getMessage() + ": Tabela: "
					+ produtoTabelaPreco.entityId + " - Campo: " + field);
		}
	}

}
